package com.alvivel.android.student.model;

/**
 * Body of the request that records a share of some entity, e.g. a daily tip ("TIPS_SHARE").
 */
public class ShareRecordRequest {

    private String entityType;
    private String entityId;

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }
}
