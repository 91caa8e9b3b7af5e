/*
 * Snapshots the signed-in user's visa type, phone number and passport id from UserSession when the
 * object is constructed. Later changes to the session are not reflected unless the setters are
 * called.
 */
package com.alvivel.android.student.feedback.model.bean;

import com.alvivel.android.student.util.UserSession;

public class DetectUserInfo {
    private String type = UserSession.getVisaType();
    private String mobile = UserSession.getMobilePhone();
    private String passportId = UserSession.getPassportId();

    public String getMobile() {
        return mobile;
    }

    public String getPassportId() {
        return passportId;
    }

    public String getType() {
        return type;
    }


    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    public void setPassportId(String passportId) {
        this.passportId = passportId;
    }


    public void setType(String type) {
        this.type = type;
    }


}
