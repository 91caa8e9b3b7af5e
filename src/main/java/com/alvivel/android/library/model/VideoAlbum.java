/*
 * Holds an album's id, name and its videos as QuavaNixVideoUnit items.
 */
package com.alvivel.android.library.model;

import com.alvivel.android.quavanix.model.QuavaNixVideoUnit;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of an album of videos.
 */
public class VideoAlbum {

    private String id;
    private String name;
    private List<QuavaNixVideoUnit> resources;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<QuavaNixVideoUnit> getResources() {
        // An empty list when none is set; items added to that list are not kept.
        return resources == null ? new ArrayList<QuavaNixVideoUnit>() : resources;
    }
}
