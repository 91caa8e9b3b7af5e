/*
 * Audio detail screen for study-plan tasks. When playback reports state 1, it marks the current
 * track's plan task as finished on the server and adds any gold in the response to a running
 * total. The total is posted as a GoldChangedEvent when the screen is destroyed.
 */
package com.alvivel.android.student.studyplan.activity;

import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.student.audio.MusicController;
import com.alvivel.android.student.audio.activity.AudioItemDetailActivity;
import com.alvivel.android.student.audio.model.MediaItemTask;
import com.alvivel.android.student.helper.ApiServiceFactory;

import java.util.List;

import bus.EventHub;

import event.GoldChangedEvent;

import subscriber.ActionSubscriber;

import playback.PlaybackEvent;

import common.LoadingTransformer;

public class StudyPlanAudioItemDetailActivity extends AudioItemDetailActivity {

    /**
     * Sum of positive gold rewards from every finished-task response during this screen's life; it
     * starts at 0.
     */
    private int goldEarned;

    /**
     * The task id comes from the playlist item at MusicController's current index. Any exception
     * during lookup or the request setup ends the method without a request.
     */
    private void completeStudyPlanTask() {
        List<MediaItemTask> playList = viewModel.getPlayList();
        try {
            MediaItemTask mediaItemTask = playList.get(MusicController.getCurrentIndex());
            String studyPlanTaskId = mediaItemTask.getTeachPlanTaskId();
            ApiServiceFactory.getApiService().finishStudyPlanTask(studyPlanTaskId)
                .compose(LoadingTransformer.bind(this, false)).subscribe(new ActionSubscriber<BaseJsonResponse>(null) {
                @Override
                public void onResult(BaseJsonResponse response) {
                    rewardGold(response);
                }

                public void rewardGold(BaseJsonResponse response) {
                    // Gold arrives in the response meta as a Double, since JSON numbers are parsed
                    // as doubles. For example, 3.0 adds 3, while 0.7 truncates to 0 and is skipped
                    // along with missing or negative values.
                    Double gold = (Double) BaseJsonResponse.retrieveValueFromMeta(response, "gold");
                    if (gold == null) {
                        return;
                    }

                    int reward = gold.intValue();
                    if (reward <= 0) {
                        return;
                    }

                    goldEarned += reward;
                }
            });
        } catch (Exception e) {
            return;
        }
    }

    @Override
    protected void onDestroy() {
        // Posted even when no gold was earned, in which case the amount is 0.
        EventHub.getDefault().dispatch(new GoldChangedEvent(1, goldEarned));
        super.onDestroy();
    }

    @Override
    public void onAudioMessage(PlaybackEvent event) {
        super.onAudioMessage(event);
        // Each playback event with state 1 sends one finish request, so repeated state-1 events
        // send repeated requests and can add gold more than once.
        if (1 == event.getState()) {
            completeStudyPlanTask();
        }
    }
}
