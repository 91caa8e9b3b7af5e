/*
 * Holds the data of a push message read from JSON: alert text, type, a notification flag, content,
 * a string-to-string map of entity changes, and a version. The JSON keys are public constants, and
 * most of them are reused in the field annotations so the names stay in one place.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseModel;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PushMessagePayload extends BaseModel {
    public static final String ALERT = "alert";
    public static final String TYPE = "type";
    public static final String IS_NOTIFICATION = "is_notification";
    public static final String CONTENT = "content";
    public static final String ENTITY_CHANGE = "entity_change";
    public static final String VERSION = "version";
    /**
     * ENTITY_TYPE and ENTITY_ID have no matching field in this class; they are only string
     * constants here.
     */
    public static final String ENTITY_TYPE = "entity_type";
    public static final String ENTITY_ID = "entity_id";


    /**
     * Each annotation uses a constant above, so editing a constant changes which JSON key fills
     * the field.
     */
    @SerializedName(ALERT)
    private String alert;
    @SerializedName(TYPE)
    private String type;
    /**
     * If the key is missing from the JSON, Gson leaves the field at its default of false.
     */
    @SerializedName(IS_NOTIFICATION)
    private boolean isNotification;
    @SerializedName(CONTENT)
    private String content;
    /**
     * Stays null when the payload has no entity_change object; read it with a null check.
     */
    @SerializedName(ENTITY_CHANGE)
    private Map<String,String> entityChange;
    @SerializedName(VERSION)
    private String version;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isNotification() {
        return isNotification;
    }

    public void setNotification(boolean notification) {
        isNotification = notification;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map<String, String> getEntityChange() {
        return entityChange;
    }

    public void setEntityChange(Map<String, String> entityChange) {
        this.entityChange = entityChange;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
