/*
 * Audio detail screen for a single study-plan task. The task id comes from the intent's "taskId"
 * extra instead of the playlist. loadData is overridden to pick the player fragment from the
 * loaded audio type. Gold from finish responses is summed and posted on destroy, as in the
 * playlist variant.
 */
package com.alvivel.android.student.studyplan.activity;

import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.student.audio.NonMatchAudioIdException;
import com.alvivel.android.student.audio.activity.AudioItemDetailActivity;
import com.alvivel.android.student.audio.fragment.MoListenFragment;
import com.alvivel.android.student.audio.fragment.PhonicsFragment;
import com.alvivel.android.student.audio.fragment.TalesOfChinaFragment;
import com.alvivel.android.student.helper.ApiServiceFactory;

import bus.EventHub;

import event.GoldChangedEvent;

import subscriber.ActionSubscriber;
import network.ErrorHandler;

import viewmodel.AudioViewModel;
import playback.PlaybackEvent;
import media.ResourceFilter;

import common.LoadingTransformer;
import common.ToastUtil;

public class StudyPlanComAudioItemDetailActivity extends AudioItemDetailActivity {

    private int goldEarned;

    /**
     * Without a non-empty "taskId" extra, no finish request is sent and no gold is counted.
     */
    private void completeStudyPlanTask() {
        Intent intent = getIntent();
        String studyPlanTaskId = intent.getStringExtra("taskId");
        if (TextUtils.isEmpty(studyPlanTaskId)) {
            return;
        }
        ApiServiceFactory.getApiService().finishStudyPlanTask(studyPlanTaskId)
            .compose(LoadingTransformer.bind(this, false)).subscribe(new ActionSubscriber<BaseJsonResponse>(null) {
            @Override
            public void onResult(BaseJsonResponse response) {
                rewardGold(response);
            }

            // Meta gold is a Double. Values below 1 truncate to 0 and are ignored, so 2.0 adds 2
            // while 0.4 adds nothing.
            public void rewardGold(BaseJsonResponse response) {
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

    }

    @Override
    protected void onDestroy() {
        // Sends the accumulated gold, or 0, so listeners can update the balance after the screen
        // closes.
        EventHub.getDefault().dispatch(new GoldChangedEvent(1, goldEarned));
        super.onDestroy();
    }

    @Override
    public void onAudioMessage(PlaybackEvent event) {
        super.onAudioMessage(event);
        // State 1 from the playback event triggers the finish request, and the base class handles
        // the event first.
        if (1 == event.getState()) {
            completeStudyPlanTask();
        }
    }

    /**
     * Shows the empty state until the audio loads, then either ends the screen on a missing
     * resource or mounts a fragment for the audio type.
     */
    @Override
    public void loadData(AudioViewModel viewModel) {
        showEmptyState();
        viewModel.loadAudio(getEntityId()).observe(this, new Observer<AudioViewModel.ViewModelResult>() {
            @Override
            public void onChanged(AudioViewModel.ViewModelResult viewModelResult) {
                // refresh runs on every emission, including null and error results, before they
                // are checked.
                refresh();
                if (viewModelResult == null) {
                    return;
                }
                if (viewModelResult.getError() != null) {
                    // An audio-id mismatch and any error code listed in ResourceFilter.codes both
                    // mean the resource is gone: a toast is shown and the screen closes. Other
                    // errors go to the shared ErrorHandler.
                    if (viewModelResult.getError().getThrowable() != null && (viewModelResult.getError().getThrowable() instanceof NonMatchAudioIdException)) {
                        ToastUtil.show(getString(R.string.resource_not_exist));
                        finish();
                    } else if (ResourceFilter.codes.contains(viewModelResult.getError().getCode())) {
                        ToastUtil.show(getString(R.string.resource_not_exist));
                        finish();
                    } else {
                        ErrorHandler.handle(getActivity(), viewModelResult.getError());
                    }
                } else {
                    String type = viewModelResult.getType();
                    // "tales" and "phonics" get their own fragments. "default" and any
                    // unrecognized type fall through to the MoListen fragment.
                    switch (type) {
                        case "tales":
                            audioFragment = TalesOfChinaFragment.newInstance();
                            break;
                        case "phonics":
                            audioFragment = PhonicsFragment.newInstance();
                            break;
                        case "default":
                        default:
                            audioFragment = MoListenFragment.newInstance();
                            break;
                    }
                    // replace swaps out any fragment already in the container, so a later emission
                    // shows only the newest fragment.
                    getSupportFragmentManager().beginTransaction().replace(com.anyang.android.student.R.id.audio_container, audioFragment).commit();
                }
            }
        });
    }

}
