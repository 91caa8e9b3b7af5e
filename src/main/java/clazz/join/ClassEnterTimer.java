/*
 * Schedules one delayed tick on the main thread that tells a listener when a lesson's enter-class
 * state should next be refreshed. schedule picks the delay from the Lesson. Mode 1 always uses a
 * fixed 30 seconds. Otherwise the delay runs until the enter-class bar appears, until the enter
 * button turns on, or until the start, whichever comes next. Each schedule call removes the queued
 * tick before posting, so at most one is pending, and cancel removes it.
 */
package clazz.join;

import android.os.Handler;
import android.os.Looper;

import com.alvivel.android.student.model.Lesson;

import java.lang.ref.WeakReference;

/**
 * 定时对象，进入教室相关的定时操作
 */
public final class ClassEnterTimer {
    private final WeakTickRunnable tickRunnable;
    private final Handler handler;
    /**
     * Any mode other than 1 is stored as 0, which selects the live timing branch in schedule; for
     * example 2 becomes 0.
     */
    private final int mode;

    /**
     * @param mode     1 => 非直播
     *                 2 => 直播
     * @param callback 回调
     */
    private ClassEnterTimer(int mode, EnterClassCallback callback) {
        // Bound to the main looper, so onTimeUp runs on the main thread whichever thread calls
        // schedule.
        this.handler = new Handler(Looper.getMainLooper());
        this.tickRunnable = new WeakTickRunnable(callback);
        this.mode = mode == 1 ? 1 : 0;
    }

    /**
     * 构建一个倒计时器
     *
     * @param mode     1 => 非直播
     *                 2 => 直播
     * @param callback 回调
     * @return 倒计时器
     */
    public static ClassEnterTimer create(int mode, EnterClassCallback callback) {
        return new ClassEnterTimer(mode, callback);
    }

    /**
     * 开始倒计时
     *
     * @param lesson 课节实体
     */
    public void schedule(Lesson lesson) {
        // Both early returns come before removeCallbacks, so a tick posted by an earlier call
        // stays queued.
        if (lesson == null) {
            return;
        }
        if (lesson.shouldEnablePostClassContent()) {
            // 课后不开始倒计时
            return;
        }

        // 先移除
        handler.removeCallbacks(tickRunnable);

        // 计算倒计时
        long timerNeedSecond;
        // Zero or negative lesson values fall back to 3600 s for the bar and 300 s for the button.
        // With those, 4000 s left gives 4000-3600+1 = 401 s; 1000 s gives 1000-300+1 = 701 s; 200
        // s gives 200 s; -5 s gives -1 and nothing is posted. The extra second lands the tick just
        // past the threshold.
        if (mode == 0) {
            long liveShowEnterClassBarTime = lesson.getLiveShowEnterClassBarTime();
            if (liveShowEnterClassBarTime <= 0) {
                liveShowEnterClassBarTime = 3600L;
            }

            long liveEnableEnterClassButtonTime = lesson.getLiveEnableEnterClassButtonTime();
            if (liveEnableEnterClassButtonTime <= 0) {
                liveEnableEnterClassButtonTime = 300L;
            }

            long remainingSecondsToStartTime = lesson.getLiveLessonStartRemainingSeconds();

            // 即将显示进入教室栏目
            // 当倒计时长大于开启进入教室栏目时间
            if (remainingSecondsToStartTime >= liveShowEnterClassBarTime) {
                timerNeedSecond = remainingSecondsToStartTime - liveShowEnterClassBarTime;
                // 加多一秒容错
                timerNeedSecond += 1;
            } else {
                // 倒计时长小于开启点击进入教室时间
                if (remainingSecondsToStartTime < liveEnableEnterClassButtonTime) {
                    if (remainingSecondsToStartTime >= 0) {
                        // 若大于等于0秒
                        // 到开课时间再触发
                        timerNeedSecond = remainingSecondsToStartTime;
                    } else {
                        // 若小于0秒
                        // 还是可以进入教室, 不需要进行操作
                        timerNeedSecond = -1;
                    }
                } else {
                    // 当倒计时长大于等于开启点击进入教室时间
                    timerNeedSecond = remainingSecondsToStartTime - liveEnableEnterClassButtonTime;
                    // 加多一秒容错
                    timerNeedSecond += 1;
                }
            }
        } else {
            timerNeedSecond = 30L;
        }

        // Seconds are converted to milliseconds for postDelayed; a negative delay posts nothing.
        if (timerNeedSecond >= 0) {
            handler.postDelayed(tickRunnable, timerNeedSecond * 1000);
        }
    }

    public void cancel() {
        handler.removeCallbacks(tickRunnable);
    }

    private static class WeakTickRunnable implements Runnable {

        /**
         * Weak so that the queued message, which the handler keeps alive, does not also keep the
         * listener alive; a collected listener makes run a no-op.
         */
        private WeakReference callback;

        @Override
        public void run() {
            EnterClassCallback enterClassCallback = (EnterClassCallback) callback.get();
            if (enterClassCallback == null) {
                return;
            }
            enterClassCallback.onTimeUp();
        }

        private WeakTickRunnable(EnterClassCallback callback) {
            this.callback = new WeakReference(callback);
        }
    }

    /**
     * 回调
     */
    public interface EnterClassCallback {

        /**
         * 倒计时结束
         */
        void onTimeUp();
    }
}
