package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * Entry settings of a live lesson: whether the enter-class bar and button are offered, and how
 * many seconds before the start each one appears.
 */
public class AOTInteract extends BaseJsonModel {

    private static final long serialVersionUID = -1054962155359848870L;

    private boolean showEnterClassBar;
    private long showEnterClassBarTime;
    private boolean enableEnterClassButton;
    private long enableEnterClassButtonTime;

    public boolean isShowEnterClassBar() {
        return showEnterClassBar;
    }

    /**
     * Seconds before the start at which the enter-class bar shows.
     */
    public long getShowEnterClassBarTime() {
        return showEnterClassBarTime;
    }

    public boolean isEnableEnterClassButton() {
        return enableEnterClassButton;
    }

    /**
     * Seconds before the start at which the enter-class button becomes enabled.
     */
    public long getEnableEnterClassButtonTime() {
        return enableEnterClassButtonTime;
    }
}
