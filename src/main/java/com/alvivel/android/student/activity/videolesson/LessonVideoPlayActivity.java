/*
 * Video player for lesson replays that logs viewing time. When a "lessonId" extra is present,
 * onCreate records the start time. onDestroy then logs a quit event with the elapsed milliseconds:
 * started at 1,000 and destroyed at 61,000 gives a duration of 60,000. Without the extra, nothing
 * is timed or logged.
 */
package com.alvivel.android.student.activity.videolesson;

import android.os.Bundle;

import com.alvivel.android.commonlib.activity.VideoPlayActivity;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import text.StringUtils;

public class LessonVideoPlayActivity extends VideoPlayActivity {
    private String lessonId;
    private long startTimeMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lessonId = getIntent().getStringExtra("lessonId");
        if (StringUtils.isNotEmpty(lessonId)) {
            startTimeMillis = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        if (StringUtils.isNotEmpty(lessonId)) {
            long duration = System.currentTimeMillis() - startTimeMillis;
            LogDataMap ext = new LogDataMap();
            ext.put("awj_lesson_id", lessonId);
            ext.put("duration", duration);
            LogCollector.event("quit", getPageName() + ".replay_lesson_click", ext);
        }
        super.onDestroy();
    }
}
