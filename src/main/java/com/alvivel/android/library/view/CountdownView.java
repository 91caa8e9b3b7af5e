/*
 * Keeps the deadline on the elapsed-realtime clock and refreshes from a main-looper Handler. start
 * runs one tick at once, each tick redraws through update and reposts itself while running with
 * time left, and update alone ends the run and tells the listener. Detaching only cancels the
 * posted tick, so a started view resumes when attached again.
 */
package com.alvivel.android.library.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.Locale;

/**
 * Text that counts down to a moment: the prefix followed by the days, hours and minutes left,
 * refreshed every interval while started. When the time runs out the text shows zero and the
 * finish listener is told once.
 */
public class CountdownView extends AppCompatTextView {

    public interface OnCountDownFinishListener {
        void onCountDownFinish();
    }

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * update runs first, so on the tick that reaches zero it has already cleared running and the
     * chain ends.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update();
            if (running && remaining() > 0) {
                handler.postDelayed(this, interval);
            }
        }
    };

    private String prefix = "";
    private long interval = 1000L;
    /**
     * Stays 0 until setTimestamp, so remaining() is 0 and the text shows zero.
     */
    private long endElapsed;
    private boolean running;
    private boolean finished;
    private OnCountDownFinishListener finishListener;

    public CountdownView(Context context) {
        super(context);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The time left, in milliseconds from now.
     */
    public void setTimestamp(long millisLeft) {
        endElapsed = SystemClock.elapsedRealtime() + millisLeft;
        // Lets the listener fire again for the new deadline.
        finished = false;
        update();
    }

    public void setCountdownPrefix(String prefix) {
        this.prefix = prefix == null ? "" : prefix;
        update();
    }

    public void setCountdownTextColor(int color) {
        setTextColor(color);
    }

    /**
     * Milliseconds between refreshes; applies from the next refresh.
     */
    public void setInterval(int interval) {
        // Values below 1 become 1; the pending tick is replaced, so the next refresh comes a full
        // new interval from now.
        this.interval = Math.max(1, interval);
        if (running) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, this.interval);
        }
    }

    public void setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.finishListener = listener;
    }

    public void start() {
        running = true;
        // Dropping any pending tick keeps a single chain running; the direct run refreshes the
        // text at once and finishes straight away if no time is left.
        handler.removeCallbacks(tick);
        tick.run();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }

    private long remaining() {
        return Math.max(0L, endElapsed - SystemClock.elapsedRealtime());
    }

    private void update() {
        long left = remaining();
        long days = left / DAY;
        long hours = left % DAY / HOUR;
        // Minutes round up, so zero shows only once time is out: 90,000 ms gives (90,000 + 59,999)
        // / 60,000 = 2, shown as 00h 02m.
        long minutes = (left % HOUR + MINUTE - 1) / MINUTE;
        // Rounding up can give 60: 3,599,500 ms carries into 01h 00m, and 24 hours carry into days
        // the same way.
        if (minutes == 60) {
            minutes = 0;
            hours++;
            if (hours == 24) {
                hours = 0;
                days++;
            }
        }
        String time = days > 0
                ? String.format(Locale.US, "%dd %02dh %02dm", days, hours, minutes)
                : String.format(Locale.US, "%02dh %02dm", hours, minutes);
        setText(prefix + time);
        // Only a started view finishes, and finished limits the listener to one call per deadline.
        if (running && left == 0 && !finished) {
            finished = true;
            running = false;
            if (finishListener != null) {
                finishListener.onCountDownFinish();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(tick);
            tick.run();
        }
    }
}
