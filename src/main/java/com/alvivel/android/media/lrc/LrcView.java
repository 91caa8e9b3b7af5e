/*
 * Parses LRC text into time-sorted lines and draws them around the line whose time span holds the
 * last time given to updateTime. loadLrc fills the list, updateTime picks currentLine by binary
 * search, and onDraw lays lines out from currentLine outward. A drag only shifts the drawing
 * through dragOffset, which returns to zero when the finger lifts or the current line changes
 * outside a drag.
 */
package com.alvivel.android.media.lrc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alvivel.android.media.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scrolling lyrics view for LRC text: the line at the current play time is centred and
 * highlighted. Without lyrics it shows a label. With seeking enabled the lines can be dragged to
 * browse; a tap still counts as a click.
 */
public class LrcView extends View {

    /**
     * Matches one time tag: 1-3 digit minutes, 1-2 digit seconds and an optional 1-3 digit
     * fraction after '.' or ':', e.g. [01:05.20].
     */
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?]");

    private final List<Line> lines = new ArrayList<>();
    private final TextPaint normalPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final TextPaint currentPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    /**
     * Distance in pixels a finger must move before a touch counts as a drag.
     */
    private final int touchSlop;
    private float dividerHeight;
    private float padding;
    private String defaultLabel;
    private String label;
    private int currentLine;
    private boolean seekingEnabled;
    private boolean dragging;
    /**
     * Vertical shift in pixels added to every line while dragging; 0 keeps the current line
     * centred.
     */
    private float dragOffset;
    /**
     * Finger position and offset at ACTION_DOWN, from which each move computes the new offset.
     */
    private float downY;
    private float downOffset;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LrcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        float defaultGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        normalPaint.setTextSize(defaultTextSize);
        currentPaint.setTextSize(defaultTextSize);
        normalPaint.setColor(Color.parseColor("#99FFFFFF"));
        currentPaint.setColor(Color.WHITE);
        dividerHeight = defaultGap;
        padding = defaultGap;
        defaultLabel = getResources().getString(com.anyang.android.student.R.string.no_lrc);
        if (defaultLabel == null) {
            defaultLabel = "";
        }
        label = defaultLabel;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Loads lyrics from LRC text, or from the file when lrc is the path of an existing file. Lines
     * without a time tag are skipped.
     */
    public void loadLrc(String lrc) {
        lines.clear();
        currentLine = 0;
        dragOffset = 0;
        String text = lrc;
        // Text with no line break and no '[' cannot hold a tag, so it is tried as a file path; if
        // it is no file it is parsed as text and yields no lines.
        if (lrc != null && lrc.indexOf('\n') < 0 && lrc.indexOf('[') < 0) {
            File file = new File(lrc);
            if (file.isFile()) {
                text = readFile(file);
            }
        }
        if (text != null) {
            parse(text);
        }
        invalidate();
    }

    /**
     * Called once loading has ended; with no lyric lines the label is shown.
     */
    public void onLoadFinished() {
        // The default label comes back only when none was set, so a label given with setLabel
        // while loading is kept.
        if (lines.isEmpty() && (label == null || label.isEmpty())) {
            label = defaultLabel;
        }
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        // The label is drawn only when there are no lines, so only then is a redraw needed.
        if (lines.isEmpty()) {
            invalidate();
        }
    }

    /**
     * Clears the lyrics and restores the default label.
     */
    public void reset() {
        lines.clear();
        currentLine = 0;
        dragOffset = 0;
        dragging = false;
        label = defaultLabel;
        invalidate();
    }

    /**
     * Highlights the line shown at the given play time in ms.
     */
    public void updateTime(long time) {
        if (lines.isEmpty()) {
            return;
        }
        int line = findLine(time);
        if (line != currentLine) {
            currentLine = line;
            // During a drag the offset is kept so the lines stay under the finger.
            if (!dragging) {
                dragOffset = 0;
            }
            invalidate();
        }
    }

    public void setCurrentLineStyle(Typeface typeface) {
        currentPaint.setTypeface(typeface);
        invalidate();
    }

    public void setSeekingEnabled(boolean enabled) {
        seekingEnabled = enabled;
        if (!enabled && dragging) {
            dragging = false;
            dragOffset = 0;
            invalidate();
        }
    }

    public boolean hasLrc() {
        return !lines.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Text is laid out at the view width less padding on both sides; with no room left nothing
        // is drawn.
        float width = getWidth() - 2 * padding;
        if (width <= 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        if (lines.isEmpty()) {
            if (label != null && !label.isEmpty()) {
                StaticLayout layout = makeLayout(label, currentPaint, width);
                drawLayout(canvas, layout, centerY - layout.getHeight() / 2f);
            }
            return;
        }
        StaticLayout current = makeLayout(lines.get(currentLine).text, currentPaint, width);
        float top = centerY - current.getHeight() / 2f + dragOffset;
        drawLayout(canvas, current, top);
        float y = top;
        // Lines above are stacked upward from the current line's top and stop once one reaches the
        // top edge, so the last one drawn may be partly cut off.
        for (int i = currentLine - 1; i >= 0 && y > 0; i--) {
            StaticLayout layout = makeLayout(lines.get(i).text, normalPaint, width);
            y -= dividerHeight + layout.getHeight();
            drawLayout(canvas, layout, y);
        }
        y = top + current.getHeight();
        // Lines below start at the current line's bottom and stop at the bottom edge.
        for (int i = currentLine + 1; i < lines.size() && y < getHeight(); i++) {
            StaticLayout layout = makeLayout(lines.get(i).text, normalPaint, width);
            y += dividerHeight;
            drawLayout(canvas, layout, y);
            y += layout.getHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downOffset = dragOffset;
                dragging = false;
                // Consuming ACTION_DOWN is what lets the view receive the later moves and the up.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move counts only with seeking enabled and lyrics loaded, once the finger has
                // passed the touch slop; after that every move follows the finger.
                if (seekingEnabled && !lines.isEmpty()
                        && (dragging || Math.abs(event.getY() - downY) > touchSlop)) {
                    dragging = true;
                    dragOffset = downOffset + event.getY() - downY;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A drag springs back to the current line; a touch that never became a drag is a
                // click.
                if (dragging) {
                    dragging = false;
                    dragOffset = 0;
                    invalidate();
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Binary search for the last line whose time is at or before the given time. With times 0,
     * 5000 and 12000 and time 7000, mid 1 has 5000 ≤ 7000 < 12000 and is returned; a time before
     * the first line ends the loop and gives 0.
     */
    private int findLine(long time) {
        int low = 0;
        int high = lines.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (time < lines.get(mid).time) {
                high = mid - 1;
            } else if (mid + 1 >= lines.size() || time < lines.get(mid + 1).time) {
                return mid;
            } else {
                low = mid + 1;
            }
        }
        return 0;
    }

    private void parse(String text) {
        for (String raw : text.split("\\r?\\n")) {
            Matcher matcher = TIME_TAG.matcher(raw);
            List<Long> times = new ArrayList<>();
            int end = 0;
            // Tags are read only while they follow each other from the start of the line; the text
            // after the last one is the lyric.
            while (matcher.find() && matcher.start() == end) {
                long minutes = Long.parseLong(matcher.group(1));
                long seconds = Long.parseLong(matcher.group(2));
                String fraction = matcher.group(3);
                long millis = 0;
                if (fraction != null) {
                    millis = Long.parseLong(fraction);
                    // The fraction is scaled to ms by its digit count, so .5, .50 and .500 all
                    // give 500.
                    if (fraction.length() == 1) {
                        millis *= 100;
                    } else if (fraction.length() == 2) {
                        millis *= 10;
                    }
                }
                // For [01:05.2]: 1×60000 + 5×1000 + 200 = 65200 ms.
                times.add(minutes * 60000 + seconds * 1000 + millis);
                end = matcher.end();
            }
            String content = raw.substring(end).trim();
            // Lines with no time tag, such as metadata tags with letters in place of digits, or
            // with no lyric text are dropped.
            if (times.isEmpty() || content.isEmpty()) {
                continue;
            }
            // A line with several tags is added once per time, e.g. [00:10][01:10]Hi gives two
            // entries.
            for (Long time : times) {
                lines.add(new Line(time, content));
            }
        }
        // The sort is stable, so lines with equal times keep their file order.
        Collections.sort(lines);
    }

    private static String readFile(File file) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            // A read failure gives null, so loadLrc parses nothing.
            return null;
        }
        return text.toString();
    }

    @SuppressWarnings("deprecation")
    private static StaticLayout makeLayout(String text, TextPaint paint, float width) {
        // A new layout is made for each line on every draw; text is centred with no extra line
        // spacing.
        return new StaticLayout(text, paint, (int) width, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }

    private void drawLayout(Canvas canvas, StaticLayout layout, float top) {
        canvas.save();
        canvas.translate(padding, top);
        layout.draw(canvas);
        canvas.restore();
    }

    private static final class Line implements Comparable<Line> {
        final long time;
        final String text;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }

        @Override
        public int compareTo(Line other) {
            // Compares the longs directly instead of casting their difference to int.
            return time < other.time ? -1 : (time == other.time ? 0 : 1);
        }
    }
}
