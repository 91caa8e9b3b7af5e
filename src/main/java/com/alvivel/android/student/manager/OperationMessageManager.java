/*
 * Stores the operation messages most recently passed to saveMessages and serves them one at a
 * time. Read marks are a comma-joined id list kept in preferences under KEY_READ_IDS. saveMessages
 * replaces the table and removes read marks for ids it no longer lists. getCurrentMessage returns
 * the first unread row in insertion order, and markRead adds an id to the marks. The public
 * methods hold the instance monitor, and the static helpers hold the class monitor, so updates to
 * the marks do not interleave.
 */
package com.alvivel.android.student.manager;

import com.alvivel.android.student.model.OperationMessage;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import prefs.PrefsUtil;

/**
 * Keeps the fetched operation pop-up messages in the OperationMessage table of the current
 * user's database, in fetch order, and remembers (in the user's preferences) which were shown.
 */
public class OperationMessageManager {

    private static final String KEY_READ_IDS = "operation_message_read_ids";

    private static volatile OperationMessageManager instance;

    private OperationMessageManager() {
    }

    public static OperationMessageManager getInstance() {
        if (instance == null) {
            synchronized (OperationMessageManager.class) {
                if (instance == null) {
                    instance = new OperationMessageManager();
                }
            }
        }
        return instance;
    }

    private static Dao<OperationMessage, String> getDao() throws SQLException {
        return UnitManager.dao(OperationMessage.class);
    }

    /**
     * Example: stored "a,b" gives the set {a, b} in that order. An empty or absent value gives an
     * empty set.
     */
    private static synchronized Set<String> readIds() {
        Set<String> ids = new LinkedHashSet<String>();
        String stored = PrefsUtil.getString(KEY_READ_IDS, "");
        if (stored != null && stored.length() > 0) {
            ids.addAll(Arrays.asList(stored.split(",")));
        }
        return ids;
    }

    /**
     * Joins the set in iteration order with commas. An empty set writes an empty string, which
     * readIds reads back as no marks.
     */
    private static synchronized void writeReadIds(Set<String> ids) {
        StringBuilder builder = new StringBuilder();
        for (String id : ids) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(id);
        }
        PrefsUtil.putString(KEY_READ_IDS, builder.toString());
    }

    /**
     * Makes the stored messages the given ones (other entries are skipped), in list order. Read
     * marks of messages no longer listed are dropped. Failures are printed.
     */
    public synchronized void saveMessages(List<?> messages) {
        if (messages == null) {
            return;
        }
        try {
            Dao<OperationMessage, String> dao = getDao();
            // Deleting every row first leaves the table holding only this list. Because the rows
            // are re-inserted in list order, the rowid order used by getCurrentMessage follows the
            // list. A duplicate id updates the earlier row and keeps that row's position.
            dao.deleteBuilder().delete();
            Set<String> listedIds = new LinkedHashSet<String>();
            for (Object item : messages) {
                // The list is untyped, so anything that is not an OperationMessage, or has a null
                // id, is skipped.
                if (item instanceof OperationMessage && ((OperationMessage) item).getId() != null) {
                    OperationMessage message = (OperationMessage) item;
                    dao.createOrUpdate(message);
                    listedIds.add(message.getId());
                }
            }
            Set<String> readIds = readIds();
            // Example: marks {a, b} with listed ids {b, c} become {b}. A message that comes back
            // later therefore starts unread if it was absent from an earlier list.
            readIds.retainAll(listedIds);
            writeReadIds(readIds);
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first stored message not yet marked read, or null.
     */
    public synchronized OperationMessage getCurrentMessage() {
        try {
            Set<String> readIds = readIds();
            // Ordering by rowid returns rows in insertion order, which is the order saveMessages
            // received them in.
            List<OperationMessage> messages = getDao().queryBuilder().orderByRaw("rowid").query();
            for (OperationMessage message : messages) {
                if (message != null && !readIds.contains(message.getId())) {
                    return message;
                }
            }
        } catch (SQLException | RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Marks the message read when subscribed, so getCurrentMessage moves on to the next one.
     */
    public Completable markRead(final OperationMessage message) {
        return Completable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                if (message != null && message.getId() != null) {
                    // Locks the same instance monitor as saveMessages and getCurrentMessage, so
                    // this read-modify-write of the marks cannot interleave with their
                    // read-modify-write.
                    synchronized (OperationMessageManager.this) {
                        Set<String> ids = readIds();
                        ids.add(message.getId());
                        writeReadIds(ids);
                    }
                }
                // The return value is ignored by Completable. A null message or id completes
                // without changing anything.
                return Boolean.TRUE;
            }
        });
    }
}
