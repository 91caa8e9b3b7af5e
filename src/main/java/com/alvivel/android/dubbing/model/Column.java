/*
 * Holds one column deserialized through BaseJsonModel and exposes its id, name and picture URL
 * through read-only getters.
 */
package com.alvivel.android.dubbing.model;

import com.alvivel.android.library.model.BaseJsonModel;

public class Column extends BaseJsonModel {

    private static final long serialVersionUID = 7405011481098964297L;

    private String id;

    private String name;

    private String description;

    private int position;

    private String picUrl;

    @Override
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }
}
