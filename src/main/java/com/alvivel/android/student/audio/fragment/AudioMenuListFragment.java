/*
 * Shows the MusicController playlist as a bottom sheet and lets the user switch tracks. A tap on
 * another track plays it when the controller reports it playable, then publishes the result on the
 * activity-scoped AudioViewModel's playable value. AbsAudioFragment observes that value to refresh
 * the screen or route to purchase, and this fragment observes it to move the selection. The view
 * model comes from the activity kept in onAttach, which therefore has to run before
 * onActivityCreated.
 */
package com.alvivel.android.student.audio.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.student.audio.MusicController;
import com.anyang.android.student.R;

import app.story.ui.StoryPlayAdapter;

import screen.ScreenUtil;

import viewmodel.AudioViewModel;

public class AudioMenuListFragment extends DialogFragment implements StoryPlayAdapter.OnItemClickListener {

    /**
     * The context must be a FragmentActivity; the cast in onAttach throws for any other context.
     */
    private FragmentActivity host;
    private AudioViewModel viewModel;
    /**
     * Inflated once in onCreateView and reused while attached; onDetach drops it so the next
     * attach inflates afresh.
     */
    private View contentView;

    public static AudioMenuListFragment newInstance() {
        return new AudioMenuListFragment();
    }

    @Override
    public void onItemClick(int position) {
        // Taps that arrive before the view model exists, or on the track already current, are
        // ignored.
        if (viewModel == null || MusicController.getCurrentIndex() == position) {
            return;
        }
        boolean canPlay = MusicController.isPlayableAt(position);
        if (canPlay) {
            MusicController.playEntities(
                    MusicController.getAlbumName(),
                    MusicController.getDescriptionUrl(),
                    MusicController.getPlaylist(),
                    position,
                    viewModel.getAlbumId(),
                    viewModel.getEntityId());
        }
        // Published even when the track cannot play, so AbsAudioFragment can send the user to
        // purchase. setValue needs the main thread, which click callbacks run on.
        viewModel.getPlayable().setValue(canPlay);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view_play_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(contentView.getContext()));
        StoryPlayAdapter adapter =
                new StoryPlayAdapter(
                        MusicController.getPlaylist(), MusicController.getCurrentIndex());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // A negative current index scrolls to the first row.
        recyclerView.scrollToPosition(Math.max(MusicController.getCurrentIndex(), 0));
        viewModel =
                ViewModelProviders.of(host).get(
                        AudioViewModel.class);
        viewModel.getPlayable()
                .observe(
                        getViewLifecycleOwner(),
                        new Observer<Boolean>() {
                            @Override
                            public void onChanged(Boolean playable) {
                                // Only a true value moves the highlight to the controller's
                                // current index. False or null leaves the previous selection in
                                // place, since no new track started.
                                if (playable != null && playable) {
                                    adapter.setSelectedPosition(MusicController.getCurrentIndex());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Same sizing as AudioListFragment: 70% of the screen height, anchored to the bottom.
            attributes.height = (int) (ScreenUtil.getScreenHeight() * 0.7);
            attributes.gravity = Gravity.BOTTOM;

            attributes.windowAnimations = R.style.BottomDialogAnimation;
            window.setAttributes(attributes);
            window.setBackgroundDrawable(new ColorDrawable());
        }
        if (contentView == null) {
            contentView =
                    inflater.inflate(
                            R.layout.fragment_pop_dialog_audio_list,
                            container,
                            false);
        }
        return contentView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
        contentView = null;
    }
}
