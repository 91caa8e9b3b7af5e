/*
 * A JSON model of one visa, keyed by its activation code, with a period length, a period type and
 * descriptive and time strings. getPeriodTypeString turns the period type and length into a
 * localized phrase, while isForever and isFundVisa test the type strings. Times stay as the
 * strings they were set with; nothing here parses them.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;
import com.alvivel.android.student.App;
import com.anyang.android.student.R;

public class Visa extends BaseJsonModel {

    public static final String PERIOD_TYPE_YEAR = "YEAR";
    public static final String PERIOD_TYPE_MONTH = "MONTH";
    public static final String PERIOD_TYPE_DAY = "DAY";
    public static final String PERIOD_TYPE_FOREVER = "FOREVER";

    private static final String MACER_VISA = "macerVisa";
    /**
     * isFundVisa compares with this exactly, case included, unlike the period type checks, which
     * ignore case.
     */
    private static final String FUND_VISA = "fundVisa";

    private String activateCode;
    private String courseSeriesWithLevel;
    private String defaultActivateTime;
    private String description;
    private String endTime;
    private String lastRechargeTime;
    private int period;
    private String periodType;
    private String startTime;
    private String visaName;
    private String visaType;

    public String getActivateCode() {
        return activateCode;
    }

    public String getCourseSeriesWithLevel() {
        return courseSeriesWithLevel;
    }

    public String getDefaultActivateTime() {
        return defaultActivateTime;
    }

    public String getDescription() {
        return description;
    }

    public String getEndTime() {
        return endTime;
    }

    @Override
    public String getId() {
        // Uses activateCode as the identity, so two visas with the same code share an id and a
        // visa with no code has a null id.
        return activateCode;
    }

    public String getLastRechargeTime() {
        return lastRechargeTime;
    }

    public int getPeriod() {
        return period;
    }

    @PeriodType
    public String getPeriodType() {
        return periodType;
    }

    public String getPeriodTypeString() {
        int res;
        // Matches the type ignoring case and formats the chosen string with period; FOREVER, null
        // and unknown types give an empty string. Example: periodType month and period 3 format
        // visa_duration_by_month with 3.
        if (PERIOD_TYPE_YEAR.equalsIgnoreCase(periodType)) {
            res = R.string.visa_duration_by_year;
        } else if (PERIOD_TYPE_MONTH.equalsIgnoreCase(periodType)) {
            res = R.string.visa_duration_by_month;
        } else if (PERIOD_TYPE_DAY.equalsIgnoreCase(periodType)) {
            res = R.string.visa_duration_by_day;
        } else {
            // Generated Android resource ids are positive, so -1 marks no match for the check
            // below.
            res = -1;
        }
        if (res > 0) {
            return App.getAppContext().getString(res, period);
        } else {
            return "";
        }
    }

    public String getStartTime() {
        return startTime;
    }

    public String getVisaName() {
        return visaName;
    }

    public String getVisaType() {
        return visaType;
    }

    public boolean isForever() {
        // Case-insensitive, so forever and FOREVER both count.
        return PERIOD_TYPE_FOREVER.equalsIgnoreCase(periodType);
    }

    public boolean isFundVisa() {
        return FUND_VISA.equals(visaType);
    }

    public void setActivateCode(String activateCode) {
        this.activateCode = activateCode;
    }

    public void setCourseSeriesWithLevel(String courseSeriesWithLevel) {
        this.courseSeriesWithLevel = courseSeriesWithLevel;
    }

    public void setDefaultActivateTime(String defaultActivateTime) {
        this.defaultActivateTime = defaultActivateTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setLastRechargeTime(String lastRechargeTime) {
        this.lastRechargeTime = lastRechargeTime;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setPeriodType(@PeriodType String periodType) {
        this.periodType = periodType;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setVisaName(String visaName) {
        this.visaName = visaName;
    }

    public void setVisaType(String visaType) {
        this.visaType = visaType;
    }

    /**
     * Declares no members and only tags the period type getter and the setter parameter.
     */
    @interface PeriodType {
    }
}
