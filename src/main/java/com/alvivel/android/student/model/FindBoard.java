/*
 * Describes one find page section parsed from JSON. It has getters for every field and setters for
 * title, slogan and path, so boards can also be built in code. buildDubbingBoard makes such a
 * local board that carries only a localized title. Phone and tablet images are kept apart for the
 * caller to choose between.
 */
package com.alvivel.android.student.model;

import com.alvivel.android.library.model.BaseJsonModel;
import com.alvivel.android.student.App;
import com.anyang.android.student.R;

import java.util.List;

/**
 * A section of the find page: a titled category ("ALBUM") with its items, or a wide image
 * ("IMAGE"). Either one may open a route path.
 */
public class FindBoard extends BaseJsonModel {

    private static final long serialVersionUID = 5021946802434557212L;

    private String id;
    private String type;
    private String title;
    private String slogan;
    private String path;
    private String image;
    private String padImage;
    private List<ItemBean> items;

    /**
     * The header row above the hot dubbing works.
     */
    public static FindBoard buildDubbingBoard() {
        // Only the title is set. Id, type, items and both images stay null, so code reading this
        // board must tolerate null.
        FindBoard board = new FindBoard();
        // The text is read through the app-wide context from App.getAppContext().
        board.setTitle(App.getAppContext().getString(R.string.hot_dubbing));
        return board;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Wide image for phones.
     */
    public String getImage() {
        return image;
    }

    /**
     * Wide image for tablets.
     */
    public String getPadImage() {
        return padImage;
    }

    /**
     * No default is assigned, so this is null when unset, as on a board from buildDubbingBoard.
     */
    public List<ItemBean> getItems() {
        return items;
    }

    /**
     * One resource listed in a category board.
     */
    public static class ItemBean extends BaseJsonModel {

        private static final long serialVersionUID = -2393123066458848813L;

        /**
         * Ids and readingCount are primitive longs, so they read 0 rather than null when never
         * set.
         */
        private long boardId;
        private long resourceId;
        private String albumName;
        private String name;
        private String cover;
        private String path;
        private long readingCount;

        public long getBoardId() {
            return boardId;
        }

        public long getResourceId() {
            return resourceId;
        }

        public String getAlbumName() {
            return albumName;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        /**
         * The item's own route path, separate from the board-level path above.
         */
        public String getPath() {
            return path;
        }

        public long getReadingCount() {
            return readingCount;
        }
    }
}
