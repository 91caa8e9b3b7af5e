package com.alvivel.android.media;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZUtils;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alvivel.android.media.srt.SubtitleView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;

import subtitleparser.SubtitleLine;

/**
 * Base player on JzvdStd. Subclasses supply getPlayerClass, which every setup path passes to setUp,
 * and handlePlayError, which receives exceptions thrown by a start click.
 */
public abstract class AbsMediaPlayer extends JzvdStd {
    protected final String tag = getClass().getSimpleName();

    // media url of video or audio
    protected String url;
    // title of video or audio
    protected String title;

    public ImageView topRightIcon;
    public SubtitleView subtitleView;

    // loaded subtitle of the media
    protected subtitleparser.Subtitles subtitles;
    // whether subtitle is shown; only works when subtitle is loaded
    protected boolean subtitleEnabled = true;

    protected boolean bottomBarShown = false;
    protected boolean fullscreenTouchEnabled = false;

    protected long positionChangeInterval = 20;
    protected ViewGroup.LayoutParams savedLayoutParams = null;
    protected int savedChildIndex = 0;
    protected MediaScreenListener mediaScreenListener;
    protected MediaPreparedListener mediaPreparedListener;
    protected MediaCompletedListener mediaCompletedListener;
    protected long positionToSeekAfterPrepared = -1;
    public LinearLayout loadingLayout;

    public AbsMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        subtitleView = (SubtitleView) findViewById(R.id.subtitle);
        topRightIcon = (ImageView) findViewById(R.id.top_right_icon);
        // These are static Jzvd fields, so each construction resets them for every player in the
        // process.
        Jzvd.TOOL_BAR_EXIST = false;
        Jzvd.SAVE_PROGRESS = false;
        Jzvd.FULLSCREEN_ORIENTATION = 0;
        // setAllControlsVisiblity dereferences loadingLayout, so init(Context) must already have assigned it before this
        // call.
        setAllControlsVisiblity(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE,
                View.INVISIBLE, View.INVISIBLE);
        // jzDataSource starts as a source with one empty-string entry under URL_KEY_DEFAULT, so it is
        // non-null before setUp.
        LinkedHashMap<String, Object> header = new LinkedHashMap<>();
        header.put("URL_KEY_DEFAULT", "");
        jzDataSource = new JZDataSource(header);
    }

    /**
     * Returns null for a null or empty path, and also when parsing fails.
     */
    public static subtitleparser.Subtitles loadSubtitleFromPath(final String subtitlePath) {
        if (subtitlePath != null && subtitlePath.length() > 0) {
            File subtitleFile = new File(subtitlePath);
            return loadSubtitle(subtitleFile);
        }
        return null;
    }

    /**
     * Any failure, including a missing file, is printed and yields null instead of throwing.
     */
    public static subtitleparser.Subtitles loadSubtitle(final File subtitleFile) {
        subtitleparser.Subtitles subtitles = null;
        try {
            subtitles = subtitleparser.SubtitleParser.parse(new FileInputStream(subtitleFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subtitles;
    }

    protected abstract Class getPlayerClass();

    /**
     * loadingProgressBar is always made visible whatever the arguments are. The loading argument drives
     * loadingLayout.
     */
    @Override
    public void setAllControlsVisiblity(int chapter, int replayText, int clarity, int loading, int thumbImage,
                   int bottomProgress, int battery) {
        topContainer.setVisibility(chapter);
        bottomContainer.setVisibility(replayText);
        startButton.setVisibility(clarity);
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(loading);
        posterImageView.setVisibility(thumbImage);
        bottomProgressBar.setVisibility(bottomProgress);
        mRetryLayout.setVisibility(battery);
    }

    /**
     * LAST_GET_BATTERYLEVEL_TIME is refreshed only after more than 30 000 ms. If it is 10 s old, setBatteryLevel runs. If it is 31 s
     * old, it is reset and setBatteryLevel is skipped.
     */
    @Override
    public void setSystemTimeAndBattery() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        String time = sdf.format(date);
        videoCurrentTime.setText(time);
        if (System.currentTimeMillis() - LAST_GET_BATTERYLEVEL_TIME > 30 * 1000) {
            LAST_GET_BATTERYLEVEL_TIME = System.currentTimeMillis();
        } else {
            setBatteryLevel();
        }
    }

    /**
     * hideBottomBar never clears bottomBarShown, so once showBottomBar has run, setScreenNormal makes backButton visible
     * again after any hide.
     */
    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        if (bottomBarShown) {
            backButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Each step has its own guard, so CONTAINER_LIST is still cleared when Jzvd.releaseAllVideos throws.
     */
    public static void releaseAllVideos() {
        try {
            Jzvd.releaseAllVideos();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Jzvd.CONTAINER_LIST.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUp(String url, String title, int state, Class imp) {
        super.setUp(url, title, state, imp);
    }

    public void hideRetryLayout() {
        fullscreenButton.setVisibility(GONE);
    }

    @Override
    public void setUp(JZDataSource dataSourceObjects, int screen) {
        // The caller's class is ignored. The subclass's player class is always used.
        super.setUp(dataSourceObjects, screen, getPlayerClass());
    }

    /**
     * With subtitles disabled or none loaded, the current text is left unchanged rather than
     * cleared.
     */
    protected void updateSubtitleText() {
        if (subtitleEnabled && this.subtitles != null) {
            // The position is multiplied by 1000 before lookup, so 2500 becomes 2 500 000. Several
            // matching lines are joined with line separators.
            List<SubtitleLine> list = this.subtitles.getLinesAt((long) getCurrentPositionWhenPlaying() * 1000);
            if (list.size() == 0) {
                subtitleView.setText("");
            } else {
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        subtitleView.setText(list.get(i).text);
                    } else {
                        subtitleView.append(System.lineSeparator() + list.get(i).text);
                    }
                }
            }
        }
    }

    @Override
    public void setUp(JZDataSource dataSourceObjects, int screen, Class mediaInterfaceClass) {
        super.setUp(dataSourceObjects, screen, mediaInterfaceClass);
    }

    public void setMediaSeekCompleteListener(MediaSeekCompleteListener listener) {
    }

    public void setMediaPositionListener(MediaPositionListener listener) {
    }

    public void setMediaProgressListener(MediaProgressListener listener) {
    }

    public void setMediaErrorListener(MediaErrorListener listener) {
    }

    /**
     * Does nothing when screen is already 1.
     */
    public void switchToTinyWindow() {
        if (screen == 1) {
            return;
        }
        gotoFullscreen();
    }

    public void hideBottomBar() {
        backButton.setVisibility(INVISIBLE);
    }

    public void pauseIfPlaying() {
        // Only states 5 and 6 pause. onStatePause runs before mediaInterface.pause, and errors are printed.
        if (mediaInterface == null) {
            return;
        }
        try {
            if (state == 5 || state == 6) {
                onStatePause();
                mediaInterface.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startProgressTimer() {
        cancelProgressTimer();
        // Runs mProgressTimerTask on a new Timer with no initial delay, every positionChangeInterval ms (20 by
        // default). Timer rejects an interval of zero or less.
        UPDATE_PROGRESS_TIMER = new Timer();
        mProgressTimerTask = new Jzvd.ProgressTimerTask();
        UPDATE_PROGRESS_TIMER.schedule(mProgressTimerTask, 0, positionChangeInterval);
    }

    public void exitFullscreen() {
        if (screen != 1) {
            return;
        }
        Jzvd.backPress();
    }

    @Override
    public void startVideo() {
        // mediaInterface is prepared before super.startVideo whenever it exists.
        if (mediaInterface != null) {
            mediaInterface.prepare();
        }
        super.startVideo();
    }

    public void setUp(String url, String title) {
        setUpWithSubtitle(url, title, null);
    }

    /**
     * Initialize video player; if subtitle exists, it will be shown automatically
     */
    public void setUpWithSubtitle(String url, String title, subtitleparser.Subtitles subtitle) {
        this.url = url;
        // A null title becomes "". The subtitle is applied after setUp, and passing null clears any
        // earlier subtitle.
        this.title = title == null ? "" : title;
        this.setUp(url, this.title, 0, getPlayerClass());

        setSubtitle(subtitle);
    }

    public void showBottomBar() {
        bottomBarShown = true;
        backButton.setVisibility(VISIBLE);
    }

    public void setSubtitleEnabled(boolean enabled) {
        this.subtitleEnabled = enabled;
    }

    @Override
    public void changeStartButtonSize(int width) {
        // The single value is applied to both height and width, making startButton square.
        ViewGroup.LayoutParams lp = startButton.getLayoutParams();
        lp.height = width;
        lp.width = width;
    }

    @Override
    public void changeUrl(JZDataSource dataSourceObjects, long defaultSeekTime) {
        super.changeUrl(dataSourceObjects, defaultSeekTime);
        // After super.changeUrl, loadingProgressBar and the loading layout are forced visible.
        loadingProgressBar.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(loadingLayout.VISIBLE);
    }

    @Override
    public void clearFloatScreen() {
        super.clearFloatScreen();

        if (mediaScreenListener != null) {
            mediaScreenListener.onScreenModeChanged(screen);
        }
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void changeUiToError() {
        // For screen from -1 to 2 this class's own visibility set and updateStartImage are used. Other values defer
        // to super.
        if (screen == -1 || screen == 0 ||
                screen == 1 || screen == 2) {
            setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.INVISIBLE,
                    View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
            updateStartImage();
        } else {
            super.changeUiToError();
        }
    }

    @Override
    public long getCurrentPositionWhenPlaying() {
        // Returns 0 without mediaInterface, so subtitle lookup then uses position 0.
        if (mediaInterface == null) {
            return 0;
        }
        return super.getCurrentPositionWhenPlaying();
    }

    @Override
    public long getDuration() {
        if (mediaInterface == null) {
            return 0;
        }
        return super.getDuration();
    }

    @Override
    public int getLayoutId() {
        return R.layout.default_media_player;
    }

    public long getPositionChangeCallBackInterval() {
        return positionChangeInterval;
    }

    public long getPositionToSeekToAfterPrepared() {
        return this.positionToSeekAfterPrepared;
    }

    public subtitleparser.Subtitles getSubtitle() {
        return this.subtitles;
    }

    @Override
    public void cloneAJzvd(ViewGroup viewGroup) {
        try {
            // getConstructor finds only public constructors, so a subclass needs a public
            // (Context) constructor. On any reflection failure nothing is added.
            Constructor<? extends Jzvd> constructor = getClass().getConstructor(Context.class);
            Jzvd jzvd = constructor.newInstance(getContext());
            // The copy takes this view's id, which the fallback in gotoNormalScreen() searches for.
            jzvd.setId(getId());
            // savedChildIndex is the slot gotoFullscreen() recorded in the original parent.
            viewGroup.addView(jzvd, savedChildIndex);
            jzvd.setUp(jzDataSource.cloneMe(), 0,mediaInterfaceClass);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void gotoFullscreen() {
        // When detached nothing happens. Params and index are captured before super.gotoFullscreen so gotoNormalScreen() can
        // put the view back in the same slot.
        if (getParent() != null) {
            this.savedLayoutParams = getLayoutParams();
            this.savedChildIndex = ((ViewGroup) getParent()).indexOfChild(this);
            super.gotoFullscreen();
            if (mediaScreenListener != null) {
                mediaScreenListener.onScreenModeChanged(screen);
            }
        }
    }

    @Override
    public void changeUiToPreparing() {
        if (screen != -1) {
            super.changeUiToPreparing();
        } else {
            setAllControlsVisiblity(View.VISIBLE, View.INVISIBLE, View.INVISIBLE,
                    View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
            updateStartImage();
        }
    }

    @Override
    public void gotoNormalScreen() {
        gobakFullscreenTime = System.currentTimeMillis();
        ((ViewGroup) JZUtils.scanForActivity(getContext()).getWindow().getDecorView()).removeView(this);
        ViewGroup vp = (ViewGroup) Jzvd.CONTAINER_LIST.getLast();
        // getChildAt returns null at childCount, so this branch needs an existing child at the
        // saved index to replace.
        if (savedChildIndex >= 0 &&
                savedChildIndex <= vp.getChildCount() &&
                vp.getChildAt(savedChildIndex) != null) {
            vp.removeViewAt(savedChildIndex);
            vp.addView(this, savedChildIndex, savedLayoutParams);
            Jzvd.CONTAINER_LIST.pop();
        } else {
            // Fallback: replace the view that has this view's id. CONTAINER_LIST is popped only when a
            // replacement happened.
            final View oldF = vp.findViewById(getId());
            if (oldF != null) {
                int index = vp.indexOfChild(oldF);
                vp.removeView(oldF);
                vp.addView(this, index);
                Jzvd.CONTAINER_LIST.pop();
            }
        }
        setScreenNormal();
        JZUtils.showStatusBar(getContext());
        // Restores the orientation saved in Jzvd.NORMAL_ORIENTATION.
        JZUtils.setRequestedOrientation(getContext(), Jzvd.NORMAL_ORIENTATION);
        JZUtils.showSystemUI(getContext());
        if (mediaScreenListener != null) {
            mediaScreenListener.onScreenModeChanged(screen);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.fullscreen) {
            // Fullscreen clicks are ignored in states -1, 1, 7 and 8, or when there is no current
            // url.
            if (state == -1 ||
                    state == 1 ||
                    state == 8 ||
                    state == 7 ||
                    jzDataSource == null || jzDataSource.getCurrentUrl() == null) {
                return;
            }
            if (screen == 1) {
                //quit fullscreen
                exitFullscreen();
            } else {
                gotoFullscreen();
            }
        } else if (i == R.id.back) {
            // When Jzvd.backPress() returns true the back click is consumed. Otherwise the Activity's back
            // handling runs.
            if (Jzvd.backPress()) {
                return;
            }
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        } else if (i == R.id.back_tiny) {
            clearFloatScreen();
        } else if (i == R.id.start) {
            try {
                super.onClick(view);
            } catch (Exception e) {
                e.printStackTrace();
                handlePlayError(e);
            }
        } else {
            super.onClick(view);
        }
    }

    protected abstract void handlePlayError(Exception e);

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        // Subtitles are refreshed on every progress callback.
        updateSubtitleText();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.surface_container) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                startDismissControlViewTimer();
                if (fullscreenTouchEnabled) {  // 需要全屏点击屏幕操作
                    if (mChangePosition) {
                        long duration = getDuration();
                        // This is a percentage, with duration 0 treated as 1. mSeekTimePosition = 30000 with
                        // duration 120000 gives 25.
                        long progress = mSeekTimePosition * 100 / (duration == 0 ? 1 : duration);
                        bottomProgressBar.setProgress((int) progress);
                    }
                    if (!mChangePosition && !mChangeVolume) {
                        onClickUiToggle();
                    }
                } else {  // 不需要全屏点击屏幕操作
                    onClickUiToggle();
                }
            }
        } else if (v.getId() == cn.jzvd.R.id.bottom_seek_progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelDismissControlViewTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    startDismissControlViewTimer();
                    break;
            }
        }
        // super.onTouch sees events only when fullscreen touch is enabled. Otherwise the event is
        // reported unhandled.
        if (fullscreenTouchEnabled) {
            return super.onTouch(v, event);
        } else {
            return false;
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
    }

    @Override
    public void onError(int what, int extra) {
        Log.e(tag, "MediaPlayer onError what: " + what +  " extra: " + extra);

        // these error codes re-prepare the current source instead of reporting the error
        if (what == 38 || extra == -38 || what == -38 || extra == 38 || extra == -19) {
            onStateError();
            mediaInterface.prepare();
        }   else {
            super.onError(what, extra);
        }
    }

    /**
     * 是否点击屏幕可以使进度条变化
     */
    public void setEnableFullscreenTouchAction(boolean enable) {
        fullscreenTouchEnabled = enable;
    }

    /**
     * Ignored when jzDataSource is null. It affects only the current source.
     */
    public void setLooping(boolean loop) {
        if (jzDataSource != null) {
            jzDataSource.looping = loop;
        }
    }

    /**
     * onPrepared() applies only values above 0 and then resets this to -1, so it affects one prepare.
     */
    public void setPositionToSeekToAfterPrepared(long timeToSeek) {
        positionToSeekAfterPrepared = timeToSeek;
    }

    public void setMediaScreenListener(MediaScreenListener listener) {
        mediaScreenListener = listener;
    }

    public void setMediaPreparedListener(MediaPreparedListener listener) {
        mediaPreparedListener = listener;
    }

    public void setMediaCompletedListener(MediaCompletedListener listener) {
        mediaCompletedListener = listener;
    }

    /**
     * Takes effect the next time startProgressTimer schedules the timer.
     */
    public void setPositionChangeCallBackInterval(long intervalInMillisecond) {
        positionChangeInterval = intervalInMillisecond;
    }

    public void setSeekable(boolean seekable) {
        progressBar.setEnabled(seekable);
    }

    /**
     * A null path throws from new File, unlike loadSubtitleFromPath, which returns null.
     */
    public void setSubtitle(String subtitlePath) {
        setSubtitle(new File(subtitlePath));
    }

    /**
     * A failed parse replaces any loaded subtitle with null.
     */
    public void setSubtitle(File subtitleFile) {
        this.subtitles = loadSubtitle(subtitleFile);
    }

    public void setSubtitle(subtitleparser.Subtitles subtitle) {
        this.subtitles = subtitle;
    }

    public void setTopRightIconClickListener(View.OnClickListener onClickListener) {
        topRightIcon.setOnClickListener(onClickListener);
    }

    public void setTopRightIcon(int id) {
        topRightIcon.setVisibility(VISIBLE);
        // The icon is set as background, not as image content.
        topRightIcon.setBackgroundResource(id);
    }

    public void setThumbImageBitmap(Bitmap bitmap) {
        posterImageView.setImageBitmap(bitmap);
    }

    public void setThumbImageDrawable(Drawable drawable) {
        posterImageView.setImageDrawable(drawable);
    }

    public void setThumbImageResource(int id) {
        posterImageView.setImageResource(id);
    }

    /**
     * Null or empty urls are skipped, and Glide exceptions are swallowed.
     */
    public void setThumbImageUrl(String thumbImageUrl) {
        if (thumbImageUrl == null || thumbImageUrl.length() == 0) {
            return;
        }
        try {
            Glide.with(getContext())
                    .load(thumbImageUrl)
                    .into(posterImageView);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPrepared() {
        if (positionToSeekAfterPrepared > 0) {
            seekToInAdvance = positionToSeekAfterPrepared;
        }
        positionToSeekAfterPrepared = -1;
        if (mediaPreparedListener != null) {
            // The prepared listener runs before super.onPrepared, after seekToInAdvance may have been set.
            mediaPreparedListener.onMediaPrepared(this);
        }
        super.onPrepared();
    }

    @Override
    public void onProgress(int state, long currentPosition, long duration) {
        super.onProgress(state, currentPosition, duration);
    }

    @Override
    public void onSeekComplete() {
        super.onSeekComplete();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // The completion listener runs after super.onStateAutoComplete.
        if (mediaCompletedListener != null) {
            mediaCompletedListener.onMediaCompleted(this);
        }
    }

    public interface MediaPreparedListener {
        void onMediaPrepared(AbsMediaPlayer mediaPlayer);
    }

    public interface MediaCompletedListener {
        void onMediaCompleted(AbsMediaPlayer mediaPlayer);
    }

    public interface MediaSeekCompleteListener {

    }

    public interface MediaProgressListener {
    }

    public interface MediaPositionListener {
    }

    public interface MediaErrorListener {
    }

    public interface MediaScreenListener {
        /**
         * Receives the current value of screen.
         */
        void onScreenModeChanged(int screenMode);
    }
}
