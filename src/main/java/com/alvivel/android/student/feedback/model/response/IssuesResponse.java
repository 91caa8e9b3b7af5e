/*
 * Maps a single issue entry from the server's JSON. Gson renames two keys, project_id and
 * descriptionurl, and fills every other field by its own name. The two negative id constants sit
 * outside the range of ids the server would assign, for entries the app builds locally.
 */
package com.alvivel.android.student.feedback.model.response;

import com.google.gson.annotations.SerializedName;

public class IssuesResponse {
    public static final int DATA_FIX_ID = -100;
    public static final int LOG_PUSH_ID = -101;
    private int id;
    /**
     * iid, upVotes, downVotes, updateTime and createTime have no setters, so only deserialisation
     * fills them.
     */
    private int iid;
    @SerializedName(value = "project_id")
    private int projectId;
    private String title;
    /**
     * The JSON key descriptionurl fills this field, so the text read back through getDescription
     * is whatever the server sends under that key.
     */
    @SerializedName(value = "descriptionurl")
    private String description;
    private String state;
    private int upVotes;
    private int downVotes;
    private String updateTime;
    private String createTime;
    /**
     * Nothing here sets viewType except setViewType or a JSON key named viewType, so when neither
     * applies it stays 0.
     */
    private int viewType;

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public int getDownVotes() {
        return downVotes;
    }

    public int getId() {
        return id;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public int getUpVotes() {
        return upVotes;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getViewType() {
        return viewType;
    }



    public void setDescription(String description) {
        this.description = description;
    }


    public void setId(int id) {
        this.id = id;
    }


    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setState(String state) {
        this.state = state;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
