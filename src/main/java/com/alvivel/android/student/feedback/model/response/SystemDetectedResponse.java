package com.alvivel.android.student.feedback.model.response;

/**
 * The server's answer to a posted issue: its id and its serial number.
 */
public class SystemDetectedResponse {

    private String id;
    private String iid;

    public String getId() {
        return id;
    }

    public String getIid() {
        return iid;
    }
}
