package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;

/**
 * A channel tab of the find page, opening a route path.
 */
public class FindChannel extends BaseJsonModel {

    private static final long serialVersionUID = -1183536151470519163L;

    private String name;
    private String icon;
    private String path;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getPath() {
        return path;
    }
}
