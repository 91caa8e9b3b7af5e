/*
 * Represents one class activity message both as a JSON:API resource (the morpheus @Type) and as a
 * row in the ClazzActivityMessage ORMLite table, with Gson names on most fields. Integer type
 * codes drive two lookups: getTypeName turns a code into a localized label, and
 * getLogCollectorEventValue turns it into a fixed event string. The payload string lives only in
 * memory and is parsed on each getCertificateUrl call to pull out one key. sortMessages orders a
 * list newest first by comparing createdAt strings.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Relationship;
import at.rags.morpheus.annotation.Type;

import com.alvivel.android.library.model.BaseModel;
import com.alvivel.android.student.App;
import com.anyang.android.student.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.SerializedName;

import text.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Type(value = "clazz_activity_messages")
@DatabaseTable(tableName = "ClazzActivityMessage")
public class ClazzActivityMessage extends BaseModel {
    //新Buddy消息类型定义
    public static final String MESSAGE_TYPE_SYSTEM = "system";            //系统类型
    public static final String MESSAGE_TYPE_COURSE = "course";            //课程类型
    public static final String MESSAGE_TYPE_INTERACTIVE = "interactive";  //互动类型

    /**
     * Integer codes for the type field, spread from 4 to 12. Only 4, 5 and 6 have labels in
     * getTypeName, while 4 to 9 have event values in getLogCollectorEventValue.
     */
    public static final int TYPE_HOMEWORK = 7;
    public static final int TYPE_VIDEO_HOMEWORK = 8;
    public static final int TYPE_AI_REPORT = 9;

    /**
     * Codes 10 to 12 are matched by neither getTypeName nor getLogCollectorEventValue, so they
     * fall to the defaults: the not-supported label and an empty string.
     */
    public static final int TYPE_CUSTOM_TASK_PUBLISH = 10;  //自定义作业推送
    public static final int TYPE_CUSTOM_TASK_URGE = 11;  //自定义作业催学生做
    public static final int TYPE_CUSTOM_TASK_CORRECTING = 12;  //自定义作业批改中

    public static final int TYPE_COMMENTED = 4;
    public static final int TYPE_MARKED = 5;
    public static final int TYPE_URGE_HOMEWORK = 6;
    /**
     * Key that getCertificateUrl looks up in the payload JSON object.
     */
    private static final String CERTIFICATE_URL = "certificate_url";

    public static final String FIELD_TYPE = "type";
    public static final String FIELD_CREATED_AT = "created_at";
    public static final String FIELD_CONTENT = "content";

    private static final String FIELD_TITLE = "title";
    private static final long serialVersionUID = 4335297923982340618L;
    private static final String FIELD_AWJ_LESSON_ID = "awj_lesson_id";
    private static final String FIELD_HOMEWORK_ID = "homework_id";
    private static final String FIELD_SOURCE_ID = "source_id";
    private static final String FIELD_READ = "read";
    private static final String FIELD_MAIN_TYPE = "main_type";

    @DatabaseField(columnName = FIELD_AWJ_LESSON_ID, dataType = DataType.INTEGER)
    @SerializedName(value = FIELD_AWJ_LESSON_ID)
    private int awjLessonId;

    @DatabaseField(columnName = FIELD_CONTENT, dataType = DataType.STRING)
    private String content;

    @DatabaseField(columnName = FIELD_CREATED_AT, dataType = DataType.STRING)
    @SerializedName(value = FIELD_CREATED_AT)
    private String createdAt;

    @DatabaseField(columnName = FIELD_HOMEWORK_ID, dataType = DataType.INTEGER)
    @SerializedName(value = FIELD_HOMEWORK_ID)
    private int homeworkId;

    /**
     * String primary key, assigned through the BaseModel setId override rather than generated.
     */
    @DatabaseField(id = true, dataType = DataType.STRING)
    private String id;

    /**
     * Holds a TYPE_* code. Any other integer still stores, but it gets the default label and an
     * empty event value.
     */
    @DatabaseField(columnName = FIELD_TYPE, dataType = DataType.INTEGER)
    private int type;

    @DatabaseField(columnName = FIELD_TITLE, dataType = DataType.STRING)
    @SerializedName(value = FIELD_TITLE)
    private String title;

    @DatabaseField(columnName = FIELD_SOURCE_ID, dataType = DataType.STRING)
    @SerializedName(value = FIELD_SOURCE_ID)
    private String sourceId;

    /**
     * Not a database field, so the related homework is never written to or read from this table;
     * only homeworkId is stored.
     */
    @Relationship(value = "homework")
    private Homework homework;

    @DatabaseField(columnName = FIELD_READ, dataType = DataType.BOOLEAN)
    @SerializedName(value = FIELD_READ)
    private boolean read;

    @DatabaseField(columnName = FIELD_MAIN_TYPE, dataType = DataType.STRING)
    @SerializedName(value = FIELD_MAIN_TYPE)
    private String mainType;

    /**
     * Has no database or serialization annotation, so ORMLite never stores it. It stays null until
     * setPayload is called, and getCertificateUrl is its only reader.
     */
    private String payload;

    public int getAwjLessonId() {
        return awjLessonId;
    }

    /**
     * Parses payload on every call. It returns the certificate_url value only when payload is a
     * JSON object holding that key. It returns null for a payload StringUtils.isEmpty accepts, for
     * a non-object such as an array, for a missing key, and for any parse or conversion failure,
     * which is also printed as a stack trace.
     */
    public String getCertificateUrl() {
        if (StringUtils.isEmpty(payload)) return null;
        try {
            final JsonParser parser = new JsonParser();
            final JsonElement element = parser.parse(payload);
            if (element.isJsonObject()) {
                final JsonObject object = element.getAsJsonObject();
                if (object.has(CERTIFICATE_URL)) {
                    // getAsString throws on a JSON null or a nested object, and the catch below
                    // turns that into null.
                    return object.get(CERTIFICATE_URL).getAsString();
                }
            } else {
                return null;
            }
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
        // Reached when the JSON object lacks the certificate_url key.
        return null;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Homework getHomework() {
        return homework;
    }

    public int getHomeworkId() {
        return homeworkId;
    }

    public String getMainType() {
        return mainType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    /**
     * Only codes 4, 5 and 6 get their own label; every other code, including 7 to 12, yields the
     * not_supported_message string. Each call reads the string resource through the context
     * returned by App.getAppContext().
     */
    public String getTypeName() {
        switch (type) {
            case TYPE_MARKED:
                return App.getAppContext().getString(R.string.homework_marked);
            case TYPE_COMMENTED:
                return App.getAppContext().getString(R.string.homework_commented);
            case TYPE_URGE_HOMEWORK:
                return App.getAppContext().getString(R.string.urge_homework);

            default:
                return App.getAppContext().getString(R.string.not_supported_message);
        }
    }

    public boolean isRead() {
        return read;
    }

    public void setAwjLessonId(final int awjLessonId) {
        this.awjLessonId = awjLessonId;
    }

    public void setContent(final String content) {
        this.content = content;
    }

    public void setCreatedAt(final String createdAt) {
        this.createdAt = createdAt;
    }

    public void setHomework(final Homework homework) {
        this.homework = homework;
    }

    public void setHomeworkId(final int homeworkId) {
        this.homeworkId = homeworkId;
    }

    @Override
    public void setId(final String id) {
        this.id = id;
    }

    public void setMainType(final String mainType) {
        this.mainType = mainType;
    }

    public void setPayload(final String payload) {
        this.payload = payload;
    }

    public void setRead(final boolean read) {
        this.read = read;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setType(final int type) {
        this.type = type;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Maps a type code to a fixed event name: for example, 5 (TYPE_MARKED) gives subjective_mark
     * and 4 gives objective_mark. Codes 10 to 12 and any unknown code give an empty string. Being
     * static, it works from a bare code with no message instance.
     */
    public static String getLogCollectorEventValue(final int type) {
        switch (type) {
            case ClazzActivityMessage.TYPE_MARKED:
                return "subjective_mark";
            case ClazzActivityMessage.TYPE_COMMENTED:
                return "objective_mark";
            case ClazzActivityMessage.TYPE_URGE_HOMEWORK:
                return "homework_alert";
            case TYPE_HOMEWORK:
                return "new_homework";
            case TYPE_VIDEO_HOMEWORK:
                return "new_awj_homework";
            case TYPE_AI_REPORT:
                return "ai_report";
            default:
                return "";
        }
    }

    /**
     * Sorts the given list in place, newest first, by swapping the arguments in the comparison.
     */
    public static void sortMessages(final List<ClazzActivityMessage> messageList) {
        Collections.sort(messageList, new Comparator<ClazzActivityMessage>() {
            @Override
            public int compare(final ClazzActivityMessage firstMessage, final ClazzActivityMessage secondMessage) {
                // This is a plain string comparison, so the order matches time only when every
                // createdAt shares one fixed-width format. A null createdAt on either message
                // throws NullPointerException out of the sort.
                return secondMessage.getCreatedAt().compareTo(firstMessage.getCreatedAt());
            }
        });
    }
}
