/*
 * Shows the video album list for the fixed tag "reading", set in readIntentTag.
 */
package com.alvivel.android.student.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/global/video/albums/reading")
public class ReadingAlbumListActivity extends VideoAlbumListActivity {
    @Override
    protected void readIntentTag() {
        tag = "reading";
    }
}
