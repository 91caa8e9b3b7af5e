/*
 * Shows a bottom sheet listing the tracks of a ListenModel supplied by the host activity, marking
 * the track at playPosition with an animation view. The host must implement ListHost. A tap writes
 * the new position into the shared model, tells the host through onListChanged and redraws the
 * list so the marker moves.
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
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.SingleTypeAdapter;
import com.alvivel.android.library.view.recyclerview.ViewHolder;
import com.alvivel.android.student.model.ListenModel;
import com.anyang.android.student.R;

import screen.ScreenUtil;

public class AudioListFragment extends DialogFragment {

    /**
     * Set only while attached to a ListHost activity and cleared in onDetach; with no such host
     * the list is never filled.
     */
    private ListHost host;
    private SingleTypeAdapter adapter;

    /**
     * Writes the tapped position into the model before notifying the host, so the host reads the
     * new value. The full redraw then moves the marker.
     */
    private void onPlayPositionSelected(ListenModel listenModel, int position, View v) {
        listenModel.playPosition = position;
        host.onListChanged();
        adapter.notifyDataSetChanged();
    }

    private void bindItem(ListenModel listenModel, ViewHolder holder, int position, ListenModel.Listen listen) {
        TextView voiceNameView = (TextView) holder.getView(R.id.tv_unit_name);
        voiceNameView.setText(listen.getTrackName());
        View lottieView = holder.getView(R.id.story_play_lottie_view);
        // Only the row equal to playPosition shows the animation. GONE also removes the view from
        // the other rows' layout.
        lottieView.setVisibility(listenModel.playPosition == position ? View.VISIBLE : View.GONE);

        holder.itemView.setOnClickListener((View.OnClickListener) (View v) -> onPlayPositionSelected(listenModel, position, v));
    }

    public static AudioListFragment newInstance() {
        return new AudioListFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // Without a ListHost or a created view the list is left empty.
        if (host == null || view == null) {
            return;
        }

        ListenModel listenModel = host.getListenModel();
        int playPosition = listenModel.playPosition;
        RecyclerView recyclerView = getView().findViewById(R.id.recycler_view_play_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SingleTypeAdapter(R.layout.story_play_list_item,
                (holder, position, item) -> bindItem(listenModel, holder, position, (ListenModel.Listen) item));
        adapter.setData(listenModel.listenList);
        recyclerView.setAdapter(adapter);
        // A negative playPosition scrolls to the top instead of to a row.
        recyclerView.scrollToPosition(playPosition < 0 ? 0 : playPosition);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ListHost) {
            host = (ListHost) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The sheet takes 70% of the screen height, anchored to the bottom; for example, 1344
            // px on a 1920 px screen.
            lp.height = (int) (ScreenUtil.getScreenHeight() * 0.7);
            lp.gravity = Gravity.BOTTOM;

            lp.windowAnimations = R.style.BottomDialogAnimation;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable());
        }
        return inflater.inflate(R.layout.fragment_pop_dialog_audio_list, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    public interface ListHost {
        void onListChanged();

        ListenModel getListenModel();
    }
}
