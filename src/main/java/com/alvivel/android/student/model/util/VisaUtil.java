/*
 * isUserHasVisa checks the cheapest sources first: the course's own permission flag, then the
 * account visa type from UserSession, and only then the ContentVisa rows read from the local
 * database. The visa names a course accepts come from its accessible and add-on lists, merged into
 * one list. Database access goes through the UserService found via ARouter. An SQLException or
 * runtime exception there gives an empty list, so the check then returns false instead of
 * throwing.
 */
package com.alvivel.android.student.model.util;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.serviceprovider.UserService;
import com.alvivel.android.student.model.ContentVisa;
import com.alvivel.android.student.model.CourseBook;
import com.alvivel.android.student.util.UserSession;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import org.joda.time.DateTime;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Decides whether the signed-in user may study a course: the server granted it, or one of the
 * user's visas (the account's visa type or a stored, unexpired content visa) is accepted by it.
 */
public final class VisaUtil {

    private VisaUtil() {
    }

    public static boolean isUserHasVisa(CourseBook courseBook) {
        if (courseBook == null) {
            return false;
        }
        if (courseBook.hasPermission()) {
            return true;
        }
        // The merged list may hold duplicates; only contains is called on it, so they change no
        // result.
        List<String> accepted = new ArrayList<String>();
        if (courseBook.getAccessibleVisas() != null) {
            accepted.addAll(courseBook.getAccessibleVisas());
        }
        if (courseBook.getAccessibleAddOnVisas() != null) {
            accepted.addAll(courseBook.getAccessibleAddOnVisas());
        }
        // With no accepted names nothing below can match, so the database is not read.
        if (accepted.isEmpty()) {
            return false;
        }
        String visaType = UserSession.getVisaType();
        if (visaType != null && visaType.length() > 0 && accepted.contains(visaType)) {
            return true;
        }
        // A content visa matches by either its type or its visa name, and an expired one is
        // skipped even when a name matches.
        for (ContentVisa visa : queryContentVisas()) {
            if (visa != null && !isExpired(visa)
                    && (accepted.contains(visa.getType()) || accepted.contains(visa.getVisaName()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing or unparsable end time counts as not expired, so such a visa never lapses. An
     * ISO-8601 end time in the past returns true.
     */
    private static boolean isExpired(ContentVisa visa) {
        String endTime = visa.getEndTime();
        if (endTime == null || endTime.length() == 0) {
            return false;
        }
        try {
            return DateTime.parse(endTime).isBeforeNow();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static List<ContentVisa> queryContentVisas() {
        try {
            UserService userService = ARouter.getInstance().navigation(UserService.class);
            if (userService == null) {
                return new ArrayList<ContentVisa>();
            }
            ConnectionSource connectionSource = userService.obtainConnectionSource();
            // Creates the table on first use, so a fresh install queries an empty table instead of
            // failing.
            TableUtils.createTableIfNotExists(connectionSource, ContentVisa.class);
            Dao<ContentVisa, String> dao = DaoManager.createDao(connectionSource, ContentVisa.class);
            return dao.queryForAll();
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
            return new ArrayList<ContentVisa>();
        }
    }
}
