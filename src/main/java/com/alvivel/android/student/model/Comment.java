/*
 * Holds one comment, with text and voice fields, both as the comments JSON:API resource and as a
 * row in the Comment ORMLite table keyed by a string id. The commenter is attached only as an
 * in-memory relationship. CommentCommenterRel in the same package has columns pairing a comment id
 * with a commenter id.
 */
package com.alvivel.android.student.model;

import at.rags.morpheus.annotation.Relationship;
import at.rags.morpheus.annotation.Type;

import com.alvivel.android.library.model.BaseModel;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import com.google.gson.annotations.SerializedName;

@Type(value = "comments")
@DatabaseTable(tableName = "Comment")
public class Comment extends BaseModel {

    public static final String FIELD_TYPE = "type";
    public static final String FIELD_CREATED_AT = "created_at";

    public static final String FIELD_COMMENT_TEXT = "comment_text";
    public static final String FIELD_COMMENT_VOICE = "comment_voice";
    private static final long serialVersionUID = 2957056026895630575L;

    @DatabaseField(columnName = FIELD_COMMENT_TEXT, dataType = DataType.STRING)
    @SerializedName(value = FIELD_COMMENT_TEXT)
    private String commentText;

    @DatabaseField(columnName = FIELD_COMMENT_VOICE, dataType = DataType.STRING)
    @SerializedName(value = FIELD_COMMENT_VOICE)
    private String commentVoice;

    /**
     * Not annotated as a database field, so the commenter is not stored in this table and is null
     * on a loaded row until setCommenter is called.
     */
    @Relationship(value = "commenter")
    private Commenter commenter;

    /**
     * Kept as the raw string; nothing in this class parses or orders it.
     */
    @DatabaseField(columnName = FIELD_CREATED_AT, dataType = DataType.STRING)
    @SerializedName(value = FIELD_CREATED_AT)
    private String createdAt;

    /**
     * String primary key, assigned through the setId override rather than generated.
     */
    @DatabaseField(id = true, dataType = DataType.STRING)
    private String id;

    @DatabaseField(columnName = FIELD_TYPE, dataType = DataType.STRING)
    private String type;

    public String getCommentText() {
        return commentText;
    }

    public String getCommentVoice() {
        return commentVoice;
    }

    public Commenter getCommenter() {
        return commenter;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getType() {
        return type;
    }

    public void setCommentText(final String commentText) {
        this.commentText = commentText;
    }

    public void setCommentVoice(final String commentVoice) {
        this.commentVoice = commentVoice;
    }

    public void setCommenter(final Commenter commenter) {
        this.commenter = commenter;
    }

    public void setCreatedAt(final String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void setId(final String id) {
        this.id = id;
    }

    public void setType(final String type) {
        this.type = type;
    }

    @Override
    public String getId() {
        return id;
    }
}
