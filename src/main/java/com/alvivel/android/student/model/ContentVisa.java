/*
 * Describes a content visa, a named entry with a type and start and end times, both as the
 * content_visas JSON:API resource and as a row in the ContentVisa table keyed by a string id. All
 * values are plain strings passed straight through the accessors; no getter parses or checks the
 * times.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Type;

import com.alvivel.android.library.model.BaseModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.SerializedName;

@Type(value = "content_visas")
@DatabaseTable(tableName = "ContentVisa")
public class ContentVisa extends BaseModel {

    /**
     * All FIELD_* names are private here, so code outside this class cannot refer to these column
     * names through them.
     */
    private static final String FIELD_TYPE = "type";
    private static final String FIELD_VISA_NAME = "visa_name";
    private static final String FIELD_START_TIME = "start_time";
    private static final String FIELD_END_TIME = "end_time";
    private static final long serialVersionUID = 329605854174939885L;

    /**
     * Stored exactly as set; nothing here checks that endTime falls after startTime or is a valid
     * time.
     */
    @DatabaseField(columnName = FIELD_END_TIME, dataType = DataType.STRING)
    @SerializedName(value = FIELD_END_TIME)
    private String endTime;

    /**
     * String primary key set through the setId override; no value is generated.
     */
    @DatabaseField(id = true, dataType = DataType.STRING)
    private String id;

    @DatabaseField(columnName = FIELD_START_TIME, dataType = DataType.STRING)
    @SerializedName(value = FIELD_START_TIME)
    private String startTime;

    @DatabaseField(columnName = FIELD_TYPE, dataType = DataType.STRING)
    private String type;

    @DatabaseField(columnName = FIELD_VISA_NAME, dataType = DataType.STRING)
    @SerializedName(value = FIELD_VISA_NAME)
    private String visaName;

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getType() {
        return type;
    }

    public String getVisaName() {
        return visaName;
    }

    public void setEndTime(final String endTime) {
        this.endTime = endTime;
    }

    @Override
    public void setId(final String id) {
        this.id = id;
    }

    public void setStartTime(final String startTime) {
        this.startTime = startTime;
    }

    public void setType(final String type) {
        this.type = type;
    }

    public void setVisaName(final String visaName) {
        this.visaName = visaName;
    }

    @Override
    public String getId() {
        return id;
    }
}
