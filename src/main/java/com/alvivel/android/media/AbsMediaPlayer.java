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
import videoplayer.UserUtils;
import videoplayer.VideoSource;

/**
 * Base player on JzvdStd. Subclasses supply getPlayerClass, which every setup path passes to L or
 * N, and handlePlayError, which receives exceptions thrown by a start click.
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
        Jzvd.U = false;
        Jzvd.d0 = false;
        Jzvd.V = 0;
        // C0 dereferences loadingLayout, so p(Context) must already have assigned it before this
        // call.
        C0(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.VISIBLE,
                View.INVISIBLE, View.INVISIBLE);
        // c starts as a source with one empty-string entry under URL_KEY_DEFAULT, so it is
        // non-null before setUp.
        LinkedHashMap<String, Object> header = new LinkedHashMap<>();
        header.put("URL_KEY_DEFAULT", "");
        c = new VideoSource(header);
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
     * n0 is always made visible whatever the arguments are. The loading argument drives
     * loadingLayout.
     */
    @Override
    public void C0(int chapter, int replayText, int clarity, int loading, int thumbImage,
                   int bottomProgress, int battery) {
        r.setVisibility(chapter);
        s.setVisibility(replayText);
        l.setVisibility(clarity);
        n0.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(loading);
        p0.setVisibility(thumbImage);
        m0.setVisibility(bottomProgress);
        y0.setVisibility(battery);
    }

    /**
     * R0 is refreshed only after more than 30 000 ms. If R0 is 10 s old, D0 runs. If it is 31 s
     * old, R0 is reset and D0 is skipped.
     */
    @Override
    public void E0() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = new Date();
        String time = sdf.format(date);
        t0.setText(time);
        if (System.currentTimeMillis() - R0 > 30 * 1000) {
            R0 = System.currentTimeMillis();
        } else {
            D0();
        }
    }

    /**
     * hideBottomBar never clears bottomBarShown, so once showBottomBar has run, J makes l0 visible
     * again after any hide.
     */
    @Override
    public void J() {
        super.J();
        if (bottomBarShown) {
            l0.setVisibility(VISIBLE);
        }
    }

    /**
     * Each step has its own guard, so T is still cleared when F throws.
     */
    public void releaseAllVideos() {
        try {
            Jzvd.F();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Jzvd.T.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void L(String url, String title, int state, Class imp) {
        super.L(url, title, state, imp);
    }

    public void hideRetryLayout() {
        n.setVisibility(GONE);
    }

    @Override
    public void M(VideoSource dataSourceObjects, int screen) {
        // The caller's class is ignored. The subclass's player class is always used.
        super.N(dataSourceObjects, screen, getPlayerClass());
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
    public void N(VideoSource dataSourceObjects, int screen, Class mediaInterfaceClass) {
        super.N(dataSourceObjects, screen, mediaInterfaceClass);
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
     * Does nothing when b is already 1.
     */
    public void switchToTinyWindow() {
        if (b == 1) {
            return;
        }
        m();
    }

    public void hideBottomBar() {
        l0.setVisibility(INVISIBLE);
    }

    public void pauseIfPlaying() {
        // Only states 5 and 6 pause. z runs before g.pause, and errors are printed.
        if (g == null) {
            return;
        }
        try {
            if (a == 5 || a == 6) {
                z();
                g.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void S() {
        c();
        // Runs B on a new Timer with no initial delay, every positionChangeInterval ms (20 by
        // default). Timer rejects an interval of zero or less.
        x = new Timer();
        B = new Jzvd.b_2();
        x.schedule(B, 0, positionChangeInterval);
    }

    public void exitFullscreen() {
        if (b != 1) {
            return;
        }
        Jzvd.b();
    }

    @Override
    public void T() {
        // g is prepared before super.T whenever it exists.
        if (g != null) {
            g.prepare();
        }
        super.T();
    }

    public void setUp(String url, String title) {
        setUpWithSubtitle(url, title, null);
    }

    /**
     * Initialize video player; if subtitle exists, it will be shown automatically
     */
    public void setUpWithSubtitle(String url, String title, subtitleparser.Subtitles subtitle) {
        this.url = url;
        // A null title becomes "". The subtitle is applied after L, and passing null clears any
        // earlier subtitle.
        this.title = title == null ? "" : title;
        this.L(url, this.title, 0, getPlayerClass());

        setSubtitle(subtitle);
    }

    public void showBottomBar() {
        bottomBarShown = true;
        l0.setVisibility(VISIBLE);
    }

    public void setSubtitleEnabled(boolean enabled) {
        this.subtitleEnabled = enabled;
    }

    @Override
    public void c0(int width) {
        // The single value is applied to both height and width, making l square.
        ViewGroup.LayoutParams lp = l.getLayoutParams();
        lp.height = width;
        lp.width = width;
    }

    @Override
    public void d(VideoSource dataSourceObjects, long defaultSeekTime) {
        super.d(dataSourceObjects, defaultSeekTime);
        // After super.d, n0 and the loading layout are forced visible.
        n0.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(loadingLayout.VISIBLE);
    }

    @Override
    public void e() {
        super.e();

        if (mediaScreenListener != null) {
            mediaScreenListener.onScreenModeChanged(b);
        }
    }

    @Override
    public void f0() {
        super.f0();
    }

    @Override
    public void g0() {
        // For b from -1 to 2 this class's own visibility set and H0 are used. Other values defer
        // to super.
        if (b == -1 || b == 0 ||
                b == 1 || b == 2) {
            C0(View.VISIBLE, View.INVISIBLE, View.INVISIBLE,
                    View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
            H0();
        } else {
            super.g0();
        }
    }

    @Override
    public long getCurrentPositionWhenPlaying() {
        // Returns 0 without g, so subtitle lookup then uses position 0.
        if (g == null) {
            return 0;
        }
        return super.getCurrentPositionWhenPlaying();
    }

    @Override
    public long getDuration() {
        if (g == null) {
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
    public void h(ViewGroup viewGroup) {
        try {
            // getConstructor finds only public constructors, so a subclass needs a public
            // (Context) constructor. On any reflection failure nothing is added.
            Constructor<Jzvd> constructor = (Constructor<Jzvd>) getClass().getConstructor(Context.class);
            Jzvd jzvd = constructor.newInstance(getContext());
            // The copy takes this view's id, which the fallback in o() searches for.
            jzvd.setId(getId());
            // savedChildIndex is the slot m() recorded in the original parent.
            viewGroup.addView(jzvd, savedChildIndex);
            jzvd.N(c.copy(), 0,f);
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
    public void m() {
        // When detached nothing happens. Params and index are captured before super.m so o() can
        // put the view back in the same slot.
        if (getParent() != null) {
            this.savedLayoutParams = getLayoutParams();
            this.savedChildIndex = ((ViewGroup) getParent()).indexOfChild(this);
            super.m();
            if (mediaScreenListener != null) {
                mediaScreenListener.onScreenModeChanged(b);
            }
        }
    }

    @Override
    public void m0() {
        if (b != -1) {
            super.m0();
        } else {
            C0(View.VISIBLE, View.INVISIBLE, View.INVISIBLE,
                    View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
            H0();
        }
    }

    @Override
    public void o() {
        v = System.currentTimeMillis();
        ((ViewGroup) UserUtils.getActivity(getContext()).getWindow().getDecorView()).removeView(this);
        ViewGroup vp = (ViewGroup) Jzvd.T.getLast();
        // getChildAt returns null at childCount, so this branch needs an existing child at the
        // saved index to replace.
        if (savedChildIndex >= 0 &&
                savedChildIndex <= vp.getChildCount() &&
                vp.getChildAt(savedChildIndex) != null) {
            vp.removeViewAt(savedChildIndex);
            vp.addView(this, savedChildIndex, savedLayoutParams);
            Jzvd.T.pop();
        } else {
            // Fallback: replace the view that has this view's id. T is popped only when a
            // replacement happened.
            final View oldF = vp.findViewById(getId());
            if (oldF != null) {
                int index = vp.indexOfChild(oldF);
                vp.removeView(oldF);
                vp.addView(this, index);
                Jzvd.T.pop();
            }
        }
        J();
        UserUtils.showStatusBar(getContext());
        // Restores the orientation saved in Jzvd.W.
        UserUtils.setRequestedOrientation(getContext(), Jzvd.W);
        UserUtils.showSystemUI(getContext());
        if (mediaScreenListener != null) {
            mediaScreenListener.onScreenModeChanged(b);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.fullscreen) {
            // Fullscreen clicks are ignored in states -1, 1, 7 and 8, or when there is no current
            // url.
            if (a == -1 ||
                    a == 1 ||
                    a == 8 ||
                    a == 7 ||
                    c == null || c.getCurrentUrl() == null) {
                return;
            }
            if (b == 1) {
                //quit fullscreen
                exitFullscreen();
            } else {
                m();
            }
        } else if (i == R.id.back) {
            // When Jzvd.b() returns true the back click is consumed. Otherwise the Activity's back
            // handling runs.
            if (Jzvd.b()) {
                return;
            }
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        } else if (i == R.id.back_tiny) {
            e();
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
                F0();
                if (fullscreenTouchEnabled) {  // 需要全屏点击屏幕操作
                    if (G) {
                        long duration = getDuration();
                        // This is a percentage, with duration 0 treated as 1. L = 30000 with
                        // duration 120000 gives 25.
                        long progress = L * 100 / (duration == 0 ? 1 : duration);
                        m0.setProgress((int) progress);
                    }
                    if (!G && !F) {
                        A0();
                    }
                } else {  // 不需要全屏点击屏幕操作
                    A0();
                }
            }
        } else if (v.getId() == cn.jzvd.R.id.bottom_seek_progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    b0();
                    break;
                case MotionEvent.ACTION_UP:
                    F0();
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
    public void p(Context context) {
        super.p(context);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
    }

    @Override
    public void r(int what, int extra) {
        Log.e(tag, "MediaPlayer onError what: " + what +  " extra: " + extra);

        // these error codes re-prepare the current source instead of reporting the error
        if (what == 38 || extra == -38 || what == -38 || extra == 38 || extra == -19) {
            x();
            g.prepare();
        }   else {
            super.r(what, extra);
        }
    }

    /**
     * 是否点击屏幕可以使进度条变化
     */
    public void setEnableFullscreenTouchAction(boolean enable) {
        fullscreenTouchEnabled = enable;
    }

    /**
     * Ignored when c is null. It affects only the current source.
     */
    public void setLooping(boolean loop) {
        if (c != null) {
            c.looping = loop;
        }
    }

    /**
     * t() applies only values above 0 and then resets this to -1, so it affects one prepare.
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
     * Takes effect the next time S schedules the timer.
     */
    public void setPositionChangeCallBackInterval(long intervalInMillisecond) {
        positionChangeInterval = intervalInMillisecond;
    }

    public void setSeekable(boolean seekable) {
        m.setEnabled(seekable);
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
        p0.setImageBitmap(bitmap);
    }

    public void setThumbImageDrawable(Drawable drawable) {
        p0.setImageDrawable(drawable);
    }

    public void setThumbImageResource(int id) {
        p0.setImageResource(id);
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
                    .into(p0);
        } catch (Exception e) {

        }
    }

    @Override
    public void t() {
        if (positionToSeekAfterPrepared > 0) {
            k = positionToSeekAfterPrepared;
        }
        positionToSeekAfterPrepared = -1;
        if (mediaPreparedListener != null) {
            // The prepared listener runs before super.t, after k may have been set.
            mediaPreparedListener.onMediaPrepared(this);
        }
        super.t();
    }

    @Override
    public void u(int state, long currentPosition, long duration) {
        super.u(state, currentPosition, duration);
    }

    @Override
    public void v() {
        super.v();
    }

    @Override
    public void w() {
        super.w();
        // The completion listener runs after super.w.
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
         * Receives the current value of b.
         */
        void onScreenModeChanged(int screenMode);
    }
}
