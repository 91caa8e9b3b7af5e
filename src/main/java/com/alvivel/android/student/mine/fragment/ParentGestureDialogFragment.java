/*
 * Shows a parental check dialog that asks for a fling in a randomly chosen direction. bindView
 * picks expectedDirection from 0 to 3, writes the tip with that direction's name from
 * R.array.gesture_direction, and sends touches on the gesture area to a GestureDetector. onFling
 * takes the dominant axis and, if both distance and speed are large enough, reports a direction; a
 * match logs an event and calls the host's listener, and any reported fling closes the dialog. A
 * touch lifted within one second also closes it. The host context must implement
 * OnGestureCompletedListener, or onAttach throws.
 */
package com.alvivel.android.student.mine.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alvivel.android.library.dialog.BaseDialogFragment;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;

import java.util.Random;

import com.alvivel.android.aoc.utils.DisplayUtils;

import viewholder.DialogViewHolder;

public class ParentGestureDialogFragment extends BaseDialogFragment implements View.OnTouchListener {

  // minimum fling distance, in pixels
  private static final int SWIPE_DISTANCE_THRESHOLD = DisplayUtils.dpToPx(100.0F);
  /**
   * The caller's tip text, placed in the guide before the direction sentence.
   */
  private String gestureTips;

  private String controlSource;

  /**
   * Sent with both the impression and the slide events.
   */
  private LogDataMap logMeta;

  private GestureDetector gestureDetector;

  private OnGestureCompletedListener listener;

  /**
   * Set on each ACTION_DOWN and read on ACTION_UP to measure how long the finger stayed down.
   */
  long touchDownTime = 0;

  // 0 = up, 1 = right, 2 = down, 3 = left
  private int expectedDirection;

  private class GestureFlingListener extends GestureDetector.SimpleOnGestureListener {

    @Override
    public boolean onDown(MotionEvent e) {
      // Returning true for the down event keeps the detector, and so the touch listener, receiving
      // the rest of the gesture; without it onFling is never reached.
      return true;
    }

    @Override
    public boolean onFling(
        MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY) {
      boolean handled = false;
      try {
        // Example: a move from (100, 500) to (400, 520) gives distanceX 300 and distanceY 20, so
        // the horizontal branch runs and, if 300 px is above the threshold and the speed is over
        // 100 px/s, direction 1 (right) is reported.
        float distanceY = motionEvent2.getY() - motionEvent1.getY();
        float distanceX = motionEvent2.getX() - motionEvent1.getX();
        // When both distances are equal the vertical branch decides.
        if (Math.abs(distanceX) > Math.abs(distanceY)) {
          if (Math.abs(distanceX) > SWIPE_DISTANCE_THRESHOLD
              && Math.abs(velocityX) > 100.0F) {
            onGestureDetected(distanceX > 0 ? 1 : 3);
          }
        } else {
          if (Math.abs(distanceY) > SWIPE_DISTANCE_THRESHOLD
              && Math.abs(velocityY) > 100.0F) {
            onGestureDetected(distanceY > 0 ? 2 : 0);
          }
        }
        // Counts as handled even when the fling was too short or slow; only an exception makes it
        // return false.
        handled = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
      return handled;
    }
  }

  public interface OnGestureCompletedListener {
    void onGestureCompleted();
  }

  /**
   * The array must list its four names in the order up, right, down, left to match the indexes; an
   * index outside it gives an empty name.
   */
  private String getGestureDirectionName(int directionIndex) {
    String[] gestureDirections = getResources().getStringArray(R.array.gesture_direction);
    if (directionIndex >= 0 && directionIndex < gestureDirections.length) {
      return gestureDirections[directionIndex];
    } else {
      return "";
    }
  }

  /**
   * The bundle keys here are read back in onCreate.
   */
  public static ParentGestureDialogFragment newInstance(
      String gestureTips, String controlSource, LogDataMap logMeta) {
    ParentGestureDialogFragment fragment = new ParentGestureDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putString("gesture_tips", gestureTips);
    bundle.putString("control_source", controlSource);
    bundle.putSerializable("log_meta", logMeta);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * There is one attempt per dialog: a wrong direction still closes it, but without logging or
   * notifying the listener.
   */
  private void onGestureDetected(int direction) {
    if (expectedDirection == direction) {
      LogCollector.event("parental_control_slide", (controlSource), logMeta);
      if (null != listener) {
        listener.onGestureCompleted();
      }
    }
    dismiss();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_parent_gestures;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnGestureCompletedListener) {
      // The listener comes only from the host context; it is cleared again in onDetach.
      listener = (OnGestureCompletedListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement OnFillingCloseListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      gestureTips = getArguments().getString("gesture_tips");
      controlSource = getArguments().getString("control_source");
      logMeta = (LogDataMap) getArguments().getSerializable("log_meta");
    }
  }

  @Override
  public void bindView(DialogViewHolder holder, BaseDialogFragment dialogFragment) {
    View gestureView = holder.findView(R.id.fl_gestures);
    TextView gestureGuide = (TextView) holder.findView(R.id.tv_parent_guide);
    // A fresh direction is drawn each time the view is bound, so the expected gesture can change
    // when the dialog is rebuilt.
    expectedDirection = new Random().nextInt(4);
    gestureGuide.setText(
        getString(
            R.string.gesture_guide_placeholder,
            gestureTips,
            getString(R.string.gesture_guide, getGestureDirectionName(expectedDirection))));
    gestureDetector = new GestureDetector(getContext(), new GestureFlingListener());
    gestureView.setOnTouchListener(this);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Clearing the listener stops a late gesture from calling into a host that is gone;
    // onGestureDetected checks for null.
    listener = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Logged on every resume, so one dialog can log several impressions.
    LogCollector.event("parental_control_impression", (controlSource), logMeta);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // Every event goes to the detector first, so the down and up events that make up a fling reach
    // it before the tap check below.
    boolean result = gestureDetector.onTouchEvent(event);
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      touchDownTime = System.currentTimeMillis();
    } else if (event.getAction() == MotionEvent.ACTION_UP) {
      v.performClick();
      long duration = System.currentTimeMillis() - touchDownTime;
      // a short tap closes the dialog
      if (duration < 1000L) {
        dismiss();
      }
    }
    return result;
  }
}
