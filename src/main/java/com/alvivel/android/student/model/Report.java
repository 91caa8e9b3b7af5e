package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * A study report of a lesson or homework, opened as a web page.
 */
public class Report extends BaseJsonModel {

    private static final long serialVersionUID = -6064306883411429643L;

    /**
     * One of the ReportType codes.
     */
    private String reportType;
    private String reportUrl;
    /**
     * Time of the report; the oldest one shown is the cursor of the next page.
     */
    private String reportTime;

    public String getReportType() {
        return reportType;
    }

    public String getReportUrl() {
        return reportUrl;
    }

    public String getReportTime() {
        return reportTime;
    }
}
