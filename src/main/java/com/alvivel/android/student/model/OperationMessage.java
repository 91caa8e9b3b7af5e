/*
 * Read-only record of an operation pop-up, mapped by OrmLite onto one table row per message. The
 * FIELD_ constants name the table's columns, and each annotated field is stored under one of them,
 * with id as the primary key. Some getters are named differently from the fields they read.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A pop-up message of an operation activity, kept in the OperationMessage table until shown. It
 * either opens a page (pageUrl, shown in-app when destination is empty) or a link handled by its
 * destination (e.g. a WeChat mini program at path).
 */
@DatabaseTable(tableName = "OperationMessage")
public class OperationMessage extends BaseJsonModel {

    private static final long serialVersionUID = 4183262426001788011L;

    /**
     * Column names used by the annotations below and by any query that filters on them; renaming
     * one changes the table schema, so existing rows no longer map onto the field.
     */
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_PAGE_URL = "page_url";
    public static final String FIELD_CONTENT = "content";
    public static final String FIELD_BUTTON_TEXT = "button_text";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_IMAGE = "image";
    public static final String FIELD_OPERATION_ACTIVITY_ID = "operation_activity_id";
    public static final String FIELD_IS_INAPP_SHARE = "is_inapp_share";
    public static final String FIELD_DESTINATION = "destination";
    public static final String FIELD_WX_MINI_APP_ID = "wx_mini_app_id";
    public static final String FIELD_PATH = "path";

    /**
     * id = true makes this string the primary key, so no two stored messages can share an id.
     */
    @DatabaseField(id = true, dataType = DataType.STRING)
    private String id;

    @DatabaseField(columnName = FIELD_TITLE, dataType = DataType.STRING)
    private String title;

    @DatabaseField(columnName = FIELD_PAGE_URL, dataType = DataType.STRING)
    private String pageUrl;

    @DatabaseField(columnName = FIELD_CONTENT, dataType = DataType.STRING)
    private String content;

    @DatabaseField(columnName = FIELD_BUTTON_TEXT, dataType = DataType.STRING)
    private String buttonText;

    /**
     * Pop-up style, matched ignoring case.
     */
    @DatabaseField(columnName = FIELD_TYPE, dataType = DataType.STRING)
    private String type;

    @DatabaseField(columnName = FIELD_IMAGE, dataType = DataType.STRING)
    private String image;

    /**
     * Stored as an INTEGER column; a row without a value reads back as the int default 0.
     */
    @DatabaseField(columnName = FIELD_OPERATION_ACTIVITY_ID, dataType = DataType.INTEGER)
    private int operationActivityId;

    /**
     * The field name differs from its column name is_inapp_share; isCanShare reads it.
     */
    @DatabaseField(columnName = FIELD_IS_INAPP_SHARE, dataType = DataType.BOOLEAN)
    private boolean canShare;

    @DatabaseField(columnName = FIELD_DESTINATION, dataType = DataType.STRING)
    private String destination;

    @DatabaseField(columnName = FIELD_WX_MINI_APP_ID, dataType = DataType.STRING)
    private String wxMiniAppId;

    @DatabaseField(columnName = FIELD_PATH, dataType = DataType.STRING)
    private String path;

    /**
     * OrmLite needs a no-argument constructor to create instances when it reads rows.
     */
    public OperationMessage() {
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Returns the title column; the getter's name differs from the field's.
     */
    public String getTitleText() {
        return title;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getContent() {
        return content;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the image column.
     */
    public String getImageUrl() {
        return image;
    }

    public int getOperationActivityId() {
        return operationActivityId;
    }

    public boolean isCanShare() {
        return canShare;
    }

    public String getDestination() {
        return destination;
    }

    public String getWxMiniAppId() {
        return wxMiniAppId;
    }

    public String getPath() {
        return path;
    }
}
