/*
 * Opens the album list at "/global/video/albums/watching" with the tag fixed to "watching" instead
 * of taken from the intent.
 */
package com.alvivel.android.student.activity;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/global/video/albums/watching")
public class WatchingAlbumListActivity extends VideoAlbumListActivity {
    @Override
    protected void readIntentTag() {
        tag = "watching";
    }
}
