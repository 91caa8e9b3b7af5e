package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * An operation activity listed in the activity center.
 */
public class OperationEvent extends BaseJsonModel {

    private static final long serialVersionUID = -2290716853693262271L;

    private String id;
    private String name;
    private String introduction;
    private String coverUrl;
    private String url;
    /**
     * State of the activity: 1 ongoing, 2 over, anything else not started yet.
     */
    private int stat;
    /**
     * Whether the activity page still opens; only matters once it is over.
     */
    private boolean clickable;
    private boolean shareable;
    private String shareTitle;
    private String shareIconUrl;
    private String shareContent;

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getUrl() {
        return url;
    }

    public int getStat() {
        return stat;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isShareable() {
        return shareable;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareIconUrl() {
        return shareIconUrl;
    }

    public String getShareContent() {
        return shareContent;
    }
}
