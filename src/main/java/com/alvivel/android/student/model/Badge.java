package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;
import com.google.gson.annotations.SerializedName;

import config.AppConfig;

import org.joda.time.DateTime;

/**
 * One badge (honor) a student acquired. "changed" marks a badge the student has not seen yet.
 */
public class Badge extends BaseJsonModel {

    private static final long serialVersionUID = -8914542269203434601L;

    private String id;

    private String detail;

    @SerializedName("acquire_date")
    private String acquireDate;

    @SerializedName("is_changed")
    private boolean changed;

    @Override
    public String getId() {
        return id;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * The acquire time, parsed from its ISO-8601 text. A badge without one sorts first.
     */
    public AcquireDate getAcquireDate() {
        return new AcquireDate(acquireDate == null || acquireDate.isEmpty()
                ? null : AppConfig.parse(acquireDate));
    }

    /**
     * An acquire time that orders by instant and formats with a Joda pattern.
     */
    public static class AcquireDate implements Comparable<AcquireDate> {

        private final DateTime dateTime;

        AcquireDate(DateTime dateTime) {
            this.dateTime = dateTime;
        }

        /**
         * Formats with a Joda pattern, e.g. "yyyy-MM-dd"; "" when there is no time.
         */
        public String format(String pattern) {
            return dateTime == null ? "" : dateTime.toString(pattern);
        }

        @Override
        public int compareTo(AcquireDate other) {
            if (dateTime == null) {
                return other.dateTime == null ? 0 : -1;
            }
            if (other.dateTime == null) {
                return 1;
            }
            return dateTime.compareTo(other.dateTime);
        }
    }
}
