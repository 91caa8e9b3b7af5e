/*
 * Extends the general video detail screen so that, when playback is prepared, a study-plan task
 * whose id came in the intent is reported finished. A positive whole-number gold reward from the
 * server is then posted on the event bus.
 */
package com.alvivel.android.student.studyplan.activity;

import android.text.TextUtils;

import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.media.AbsMediaPlayer;
import com.alvivel.android.student.activity.VideoItemDetailActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

import event.GoldChangedEvent;

import org.greenrobot.eventbus.EventBus;

public class StudyPlanVideoItemDetailActivity extends VideoItemDetailActivity {

    /**
     * Reports the task without a loading indicator. A missing "gold" meta value, or one that
     * truncates to zero or less, posts no event; 3.9 posts 3.
     */
    private void finishPlanTask(String taskId) {
        ApiServiceFactory.getApiService().finishStudyPlanTask(taskId)
                .compose(LoadingTransformer.observableTransformer(this, false))
                .subscribe(new ActionSubscriber<BaseJsonResponse>(null) {
                    @Override
                    public void handleResponse(BaseJsonResponse response) {
                        Double gold = (Double) BaseJsonResponse.retrieveValueFromMeta(response, "gold");
                        if (gold == null) {
                            return;
                        }

                        int incomeGold = gold.intValue();
                        if (incomeGold <= 0) {
                            return;
                        }

                        EventBus.getDefault().post(new GoldChangedEvent(3, incomeGold));
                    }
                });
    }

    @Override
    public void onMediaPrepared(AbsMediaPlayer mp) {
        // The parent's prepared handling runs first. Each prepared callback that finds a task id
        // reports that task.
        super.onMediaPrepared(mp);
        String taskId = getIntent().getStringExtra("key_clazz_teach_plan_task_id");
        if (!TextUtils.isEmpty(taskId)) {
            finishPlanTask(taskId);
        }
    }
}
