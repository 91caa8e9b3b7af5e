/*
 * Shows one audio album or entity. The activity takes the album and entity ids from the intent,
 * waits for the audio service to connect, then asks AudioViewModel to load the audio and picks a
 * fragment from the returned type. Playback events from the service then update that fragment's
 * play view or the view model's stopped flag, and load errors either close the screen or go to
 * ErrorHandler.
 */
package com.alvivel.android.student.audio.activity;

import android.content.ComponentName;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.student.audio.MusicController;
import com.alvivel.android.student.audio.NonMatchAudioIdException;
import com.alvivel.android.student.audio.fragment.AbsAudioFragment;
import com.alvivel.android.student.audio.fragment.MoListenFragment;
import com.alvivel.android.student.audio.fragment.PhonicsFragment;
import com.alvivel.android.student.audio.fragment.TalesOfChinaFragment;
import com.anyang.android.student.R;

import java.net.UnknownHostException;
import java.util.ArrayList;

import app.audio.AudioServiceActivity;

import network.ErrorHandler;

import playback.AudioUtils;
import viewmodel.AudioViewModel;
import playback.PlaybackEvent;
import media.ResourceFilter;

import com.alvivel.android.utils.NetworkUtil;
import common.ToastUtil;

@Route(path = "/global/audio/item")
public class AudioItemDetailActivity extends AudioServiceActivity {
    public AbsAudioFragment audioFragment;

    String albumId;
    /**
     * 实体id
     */
    String entityId;
    private ArrayList entityIds;
    private int entityIdsPlayPos;

    public AudioViewModel viewModel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before anything else so it is already set when onServiceConnected passes it to
        // loadData.
        viewModel = ViewModelProviders.of(this).get(AudioViewModel.class);
        super.onCreate(savedInstanceState);
        // These lines overwrite both ids with the intent extras, which are null when absent, so
        // loadData's default fallback applies when neither id is given.
        albumId = getIntent().getStringExtra("albumId");
        entityId = getIntent().getStringExtra("entityId");
        prepareAudio();
        setContentView(R.layout.activity_audio_item_detail);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        super.onServiceConnected(name, service);
        // Loading waits for the connection so that MusicController.getAlbumName, read when a
        // result arrives, comes from the bound service and not from its empty fallback.
        loadData(viewModel);
    }

    @Override
    public void onAudioMessage(PlaybackEvent audioMessage) {
        super.onAudioMessage(audioMessage);
        // Events are dropped before a fragment exists or while finishing, since most cases below
        // touch the fragment's play view.
        if (audioFragment == null || isFinishing()) {
            return;
        }
        // Types 1, 6, -1 and 5 each set a fixed play-state value on the play view, types 3 and 4
        // set the view model's stopped flag instead, and any other type is ignored.
        switch (audioMessage.getType()) {
            case 1:
                audioFragment.getMusicPlayView().updatePlayState(0);
                break;
            case 3:
            case 4:
                viewModel.getPlaybackStopped().setValue(true);
                break;
            case 6:
                // When offline, an ApiError wrapping UnknownHostException goes to ErrorHandler;
                // otherwise a load-failed toast is shown, and in both cases the play state becomes
                // -1.
                if (!NetworkUtil.isConnected()) {
                    ErrorHandler.handle(AudioItemDetailActivity.this, new ApiError(new UnknownHostException()));
                } else {
                    ToastUtil.show(getString(R.string.story_detail_voice_load_failed));
                }
                audioFragment.getMusicPlayView().updatePlayState(-1);
                break;
            case -1:
            case 5:
                audioFragment.getMusicPlayView().updatePlayState(2);
                break;
        }
    }

    private void prepareAudio() {
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    private void setAudioTitle(String title) {
        setMiddleTextValue(title == null ? "" : title);
    }

    public String getEntityId() {
        return entityId;
    }

    public void loadData(AudioViewModel viewModel) {
        // Defaults are used only when both ids are empty; if just one is empty it stays empty and
        // isParamsInvalid decides.
        if (TextUtils.isEmpty(albumId) && TextUtils.isEmpty(entityId)) {
            albumId = AudioUtils.getDefaultIds()[0];
            entityId = AudioUtils.getDefaultIds()[1];
        }
        entityIds = getIntent().getParcelableArrayListExtra("entityIds");
        // Defaults to -1 when the intent carries no position.
        entityIdsPlayPos = getIntent().getIntExtra("entityIdsPlayPos", -1);

        if (isParamsInvalid()) {
            // Finishing before showLoading means no spinner appears and no request is made.
            this.finish();
            return;
        }

        showLoading();
        viewModel.loadAudio(albumId, entityId, entityIds, entityIdsPlayPos).observe(this, new Observer<AudioViewModel.ViewModelResult>() {

            @Override
            public void onChanged(AudioViewModel.ViewModelResult result) {
                // The loading indicator is hidden on every result, including null ones.
                hideLoading();
                if (result == null) {
                    return;
                }
                if (result.getError() != null) {
                    // A NonMatchAudioIdException and any error code in
                    // ResourceFilter.resourceNotExistCodes both show the not-exist toast and close
                    // the screen, while all other errors go to ErrorHandler and leave it open.
                    if (result.getError().getThrowable() != null && result.getError().getThrowable() instanceof NonMatchAudioIdException) {
                        ToastUtil.show(AudioItemDetailActivity.this.getString(com.alvivel.android.dubbing.R.string.resource_not_exist));
                        finish();
                    } else {
                        if (ResourceFilter.resourceNotExistCodes.contains(result.getError().getErrorCode())) {
                            ToastUtil.show(AudioItemDetailActivity.this.getString(com.alvivel.android.dubbing.R.string.resource_not_exist));
                            finish();
                        } else {
                            ErrorHandler.handle(getActivity(), result.getError());
                        }
                    }
                    return;
                }
                // An empty type adds no fragment, so audioFragment stays null and onAudioMessage
                // ignores events.
                if (!TextUtils.isEmpty(result.getType())) {
                    switch (result.getType()) {
                        case "tales":
                            audioFragment = TalesOfChinaFragment.newInstance();
                            break;
                        case "phonics":
                            audioFragment = PhonicsFragment.newInstance();
                            break;
                        // Both "default" and any unrecognised type get MoListenFragment.
                        case "default":
                        default:
                            audioFragment = MoListenFragment.newInstance();
                            break;
                    }
                    // Using replace swaps out an earlier fragment if the observer fires again.
                    getSupportFragmentManager().beginTransaction().replace(R.id.audio_container, audioFragment).commit();
                    setAudioTitle(MusicController.getAlbumName());
                }
            }
        });
    }

    private boolean isParamsInvalid() {
        // albumId is required, but entityId may be empty when an entityIds list is supplied; for
        // example, albumId "a" with an empty entityId is invalid when entityIds is null and valid
        // when it is not.
        if (TextUtils.isEmpty(albumId)) {
            return true;
        } else if (TextUtils.isEmpty(entityId) && entityIds == null) {
            return true;
        } else return false;
    }

    @Override
    public androidx.fragment.app.FragmentActivity getActivity() {
        // Supplies this activity to ErrorHandler when a load error is handled.
        return this;
    }

}
