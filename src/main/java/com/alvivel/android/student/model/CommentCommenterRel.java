/*
 * Join row that links a comment id to a commenter id in the CommentCommenterRel table, with a
 * generated integer key as its own identity.
 */
package com.alvivel.android.student.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "CommentCommenterRel")
public class CommentCommenterRel extends BaseRel {

    /**
     * The Constant FIELD_COMMENTER_ID.
     */
    public static final String FIELD_COMMENTER_ID = "commenter_id";

    /**
     * The Constant FIELD_COMMENT_ID.
     */
    public static final String FIELD_COMMENT_ID = "comment_id";

    /**
     * ORMLite fills this in on insert. There is no accessor, so callers can only tell rows apart
     * by the two id columns.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = FIELD_COMMENT_ID, dataType = DataType.STRING)
    private String commentId;

    @DatabaseField(columnName = FIELD_COMMENTER_ID, dataType = DataType.STRING)
    private String commenterId;

    /**
     * ORMLite needs this no-argument constructor to build objects from rows it reads.
     */
    public CommentCommenterRel() {
        super();
    }

    public String getCommentId() {
        return commentId;
    }

    public String getCommenterId() {
        return commenterId;
    }

    public void setCommentId(final String commentId) {
        this.commentId = commentId;
    }

    public void setCommenterId(final String commenterId) {
        this.commenterId = commenterId;
    }

    /**
     * The comment id comes first, then the commenter id.
     */
    public CommentCommenterRel(final String commentId, final String commenterId) {
        this.commentId = commentId;
        this.commenterId = commenterId;
    }
}
