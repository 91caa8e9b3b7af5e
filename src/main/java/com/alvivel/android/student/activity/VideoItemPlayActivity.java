/*
 * Plays one video passed as the serializable "media" extra, together with an "album_name" extra.
 * On create, it raises the item's play count in the background and logs "page.begin". On destroy,
 * it logs "page.end", and both events carry the video id, video name and album name. Without a
 * media item, the count and both log events are skipped.
 */
package com.alvivel.android.student.activity;

import android.os.Bundle;

import com.alvivel.android.commonlib.activity.VideoPlayActivity;
import com.alvivel.android.media.AbsMediaPlayer;
import com.alvivel.android.student.helper.PlayCountHelper;
import com.alvivel.android.student.model.MediaItem;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import common.LoadingTransformer;
import common.SchedulerProvider;

public class VideoItemPlayActivity extends VideoPlayActivity {
    private MediaItem mediaItem;
    private String albumName;

    @Override
    public void onMediaPrepared(AbsMediaPlayer mp) {
        super.onMediaPrepared(mp);
    }

    private void fetchPlayRecord() {
        if (mediaItem == null) return;

        // No loading dialog is shown, and the result is consumed by an empty observer, so success
        // and failure are both invisible to the user.
        PlayCountHelper.getInstance().increasePlayCount(mediaItem.getId())
                .compose(LoadingTransformer.withCompletableLoading(this, false))
                .subscribe(SchedulerProvider.emptyObserver());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mediaItem = (MediaItem) getIntent().getSerializableExtra("media");
        albumName = getIntent().getStringExtra("album_name");

        fetchPlayRecord();

        logPageBegin();
    }

    @Override
    protected void onDestroy() {
        // Logging happens before super.onDestroy, while the item and album name are still in use.
        logPageEnd();
        super.onDestroy();
    }

    private void logPageBegin() {
        if (mediaItem == null) return;
        LogDataMap dataMap = new LogDataMap();
        dataMap.put("video_id", mediaItem.getId());
        dataMap.put("video_nm", mediaItem.getName());
        dataMap.put("album_name", albumName);
        LogCollector.event("page.begin", pageName, dataMap);
    }

    private void logPageEnd() {
        if (mediaItem == null) return;
        LogDataMap dataMap = new LogDataMap();
        dataMap.put("video_id", mediaItem.getId());
        dataMap.put("video_nm", mediaItem.getName());
        dataMap.put("album_name", albumName);
        LogCollector.event("page.end", pageName, dataMap);
    }
}
