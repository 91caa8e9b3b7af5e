/*
 * A video player subclass that uses its own layout and start-button icons, adds a playback speed
 * picker, and reports playback position to an optional listener. Clicking the speed label opens a
 * popup with a horizontal list of five speeds. Picking one stores currentSpeed, updates the label
 * and passes the rate to mediaInterface. Position reaches the listener two ways: through the seek
 * bar in onProgressChanged, and through periodic updates in onProgress with fromUser false. The
 * popup is built lazily on first open and reused. It closes when a speed is picked, and a close is
 * also posted when the control view is dismissed.
 */
package com.alvivel.android.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.alvivel.android.library.media.Alo7MediaPlayer;
import com.anyang.android.student.R;

import java.util.Arrays;
import java.util.List;

public class AocDanMuMediaPlayer extends Alo7MediaPlayer {

    /**
     * Empty body with no super call, so nothing from the parent's changeStartButtonSize runs here.
     */
    @Override
    public void changeStartButtonSize(int seek) {

    }

    /**
     * Each constant pairs the label shown in the list and speed view with the rate passed to the
     * media interface; toString also returns the label.
     */
    private enum SPEED {
        SPEED_0_POINT_8("0.8x", 0.8f),
        SPEED_1_POINT_0("1.0x", 1.0f),
        SPEED_1_POINT_25("1.25x", 1.25f),
        SPEED_1_POINT_5("1.5x", 1.5f),
        SPEED_2_POINT_0("2.0x", 2.0f),
        ;

        private String name;
        private float value;

        SPEED(String name, float value) {
            this.name = name;
            this.value = value;
        }

        static float getValue(SPEED speed) {
            return speed.value;
        }

        static String getLabel(SPEED speed) {
            return speed.name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public interface PositionListener {
        void onPositionChanged(long position, boolean fromUser);
    }


    private TextView speedView;
    private PopupWindow speedPopup;
    private RecyclerView speedList;
    /**
     * Starts at 1.0x and marks the highlighted row each time the popup opens; mediaInterface's
     * speed is set only when the user picks one.
     */
    private SPEED currentSpeed = SPEED.SPEED_1_POINT_0;
    /**
     * List order is the row order in the popup and the index space for selectedIndex;
     * indexOf(currentSpeed) finds a row because all five constants are listed.
     */
    private List<SPEED> speeds = Arrays.asList(
        SPEED.SPEED_0_POINT_8,
        SPEED.SPEED_1_POINT_0,
        SPEED.SPEED_1_POINT_25,
        SPEED.SPEED_1_POINT_5,
        SPEED.SPEED_2_POINT_0
    );
    private PositionListener positionListener;

    public AocDanMuMediaPlayer(Context context) {
        this(context, null);
    }

    public AocDanMuMediaPlayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        speedView = findViewById(R.id.speed);
        // Clicks on the speed label come back to onClick below, which opens the popup.
        speedView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.alo7_aoc_media_player;
    }

    @Override
    public void updateStartImage() {
        super.updateStartImage();

        // These checks run after super.updateStartImage(), so they are the last settings applied
        // to startButton. Any other value of state keeps startButton's visibility and shows the
        // play icon.
        if (state == 5) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.aoc_btn_pause);
        } else if (state == 8) {
            startButton.setVisibility(INVISIBLE);
        } else if (state == 7) {
            startButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.aoc_btn_play);
        } else {
            startButton.setImageResource(R.drawable.aoc_btn_play);
        }
    }


    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();


        // Runs after super.onClickUiToggle(), and only when state is 7.
        if (state == 7) {
            if (bottomContainer.getVisibility() == VISIBLE) {
                changeUiToPauseClear();
            } else {
                changeUiToPauseShow();
            }
        }
    }

    public void updateSpeedViewMargin() {
        if (speedView == null) {
            return;
        }
        // Moves the speed label in from the end edge by a dimension resource; returns early if the
        // label was not found.
        int rightSpace = getResources().getDimensionPixelOffset(R.dimen.aoc_meida_player_left_space_size);
        final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)speedView.getLayoutParams();
        if (lp != null) {
            lp.setMarginEnd(rightSpace);
            speedView.setLayoutParams(lp);
        }
    }

    public void releaseVideo() {
        // Static call that releases every Jzvd player, not only this instance.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onClick(View v) {
        // Only the speed label is handled here; all other clicks keep the parent behavior.
        if (v == speedView) {
            showSpeedPopup(speedView);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);

        if (positionListener != null) {
            // Multiplies by 100 before dividing by the bar's max to keep precision in long
            // arithmetic. With duration 60000 ms, max 1000 and progress 250: 60000*100/1000 =
            // 6000, then 6000*250/100 = 15000 ms.
            long currentDuration = getDuration() * 100 / seekBar.getMax();
            long currentPosition = currentDuration * progress / 100;
            positionListener.onPositionChanged(currentPosition, fromUser);
        }
    }

    public void setAocMediaPositionListener(PositionListener listener) {
        positionListener = listener;
    }

    @Override
    public void onProgress(int mBufferingPercent, long position, long duration) {
        super.onProgress(mBufferingPercent, position, duration);

        if (positionListener != null) {
            // Periodic progress is always reported as not from the user.
            positionListener.onPositionChanged(position, false);
        }
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();

        // Posted, so the popup is dismissed after super.dissmissControlView() has returned.
        post(this::dismissSpeedPopup);
    }

    private void dismissSpeedPopup() {
        if (speedPopup != null && speedPopup.isShowing()) {
            speedPopup.dismiss();
        }
    }

    private void showSpeedPopup(View anchor) {
        // First open only: the popup, list, adapter and select listener are created once and
        // reused.
        if (speedPopup == null) {
            View root = LayoutInflater.from(getContext()).inflate(R.layout.aoc_media_player_speed_pop, null);
            // The list id comes from a different R package than the popup layout, which must still
            // hold a RecyclerView with that id.
            speedList = root.findViewById(com.singsound.sdk.R.id.content);
            SpeedAdapter adapter = new SpeedAdapter(speeds);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            speedList.setLayoutManager(layoutManager);
            speedList.setAdapter(adapter);
            adapter.setSelectListener(this::onSpeedSelected);
            speedPopup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        ((SpeedAdapter)speedList.getAdapter()).setSelectedIndex(speeds.indexOf(currentSpeed));

        // Measured by hand because the content has not been laid out yet, and its size is needed
        // for the offsets.
        speedPopup.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = speedPopup.getContentView().getMeasuredWidth();
        int height = speedPopup.getContentView().getMeasuredHeight();

        // Aligns the popup's right edge with the anchor's right edge and lifts it by its own
        // height plus the anchor parent's height. Popup 300x80, anchor 60 wide, parent 100 high: x
        // = -300+60 = -240, y = -(80+100) = -180.
        speedPopup.showAsDropDown(anchor,  -width + anchor.getMeasuredWidth(), -(height + ((ViewGroup) anchor.getParent()).getHeight()), Gravity.START);
    }

    private void onSpeedSelected(View view, int position) {
        // The speed is read from the tag that onItemClicked set on the view just before calling
        // back; position is not used.
        SPEED speed = (SPEED) view.getTag();
        setSpeed(speed);
        speedPopup.dismiss();

    }

    private void setSpeed(SPEED speed) {
        currentSpeed = speed;
        speedView.setText(SPEED.getLabel(speed));
        // mediaInterface comes from the parent player and must exist when a speed is picked.
        mediaInterface.setSpeed(SPEED.getValue(speed));
    }

    private static class SpeedAdapter extends RecyclerView.Adapter {
        private List<SPEED> speeds;
        /**
         * -1 means no row highlighted until setSelectedIndex runs as the popup opens.
         */
        private int selectedIndex = -1;
        private SpeedSelectListener selectListener;

        SpeedAdapter(List<SPEED> speeds) {
            this.speeds = speeds;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View onView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.simple_list_item_text, parent, false);
            return new SpeedViewHolder(onView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((SpeedViewHolder)holder, position);
        }

        public void setSelectedIndex(int selectedIndex) {
            // Notifies only the row at the new index.
            if (this.selectedIndex != selectedIndex) {
                this.selectedIndex = selectedIndex;
                notifyItemChanged(selectedIndex);
            }
        }

        private void onItemClicked(int position, SPEED speed, View view) {
            // A click on a new row rebinds all rows so the old highlight clears. The listener is
            // called even when the row was already selected, so reselecting still sets the speed
            // and closes the popup.
            if (position != selectedIndex) {
                selectedIndex = position;
                notifyDataSetChanged();
            }
            if (selectListener != null) {
                // The chosen speed travels on the clicked view's tag.
                view.setTag(speed);
                selectListener.onItemSelected(view, position);
            }
        }


        public void setSelectListener(SpeedSelectListener selectListener) {
            this.selectListener = selectListener;
        }

        private void bindItem(SpeedViewHolder holder, int position) {
            final SPEED speed = speeds.get(position);
            holder.textView.setText(SPEED.getLabel(speed));
            // The selected row is green, all others white.
            if (selectedIndex == position) {
                holder.textView.setTextColor(holder.textView.getResources().getColor(R.color.aoc_media_player_text_green));
            } else {
                holder.textView.setTextColor(holder.textView.getResources().getColor(com.alvivel.android.utils.R.color.white));
            }
            // The lambda captures this bind's position and speed; the list never changes, so they
            // stay matched.
            holder.textView.setOnClickListener((v)-> onItemClicked(position, speed, v));
        }

        @Override
        public int getItemCount() {
            return speeds.size();
        }

        private static class SpeedViewHolder extends RecyclerView.ViewHolder {

            TextView textView;

            public SpeedViewHolder(View root) {
                super(root);
                textView = root.findViewById(android.R.id.text1);
            }
        }

        private interface SpeedSelectListener {
            void onItemSelected(View view, int position);
        }
    }
}
