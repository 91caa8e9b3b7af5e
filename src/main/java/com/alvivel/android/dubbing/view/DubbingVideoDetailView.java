/*
 * Shows a video's detail block: an info line, the title, a row of tag chips and a description that
 * can be collapsed. The constructor runs initViews, which inflates the layout and wires a check
 * box that tapping its wrapper flips. Checking the box limits the description to descMaxLines, and
 * unchecking it lifts the limit. setVideoData is the entry point: it rebuilds the info line
 * through updateInfoText, then the tags, then measures the description off-screen to decide
 * whether the expand toggle is needed. Every binding method relies on the views that initViews
 * looks up.
 */
package com.alvivel.android.dubbing.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.locale.LanguageHelper;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Video;

import text.StringUtils;

import java.util.List;

import screen.ScreenUtil;

import util.NumberFormatUtil;

import ui.ViewUtils;

import subtitle.SubtitleInfo;

public class DubbingVideoDetailView extends FrameLayout {

    CheckBox expandCheckBox;
    TextView titleView;
    TextView keywordsView;
    TextView descView;
    LinearLayout tagLayout;
    ViewGroup checkBoxWrapper;

    /**
     * Tag padding and the collapsed line limit are read from resources at the end of initViews.
     * Only createTagView and the check listener read them later, so they are set before any use.
     */
    int tagHorizontalPadding;
    int tagVerticalPadding;
    int descMaxLines;

    public DubbingVideoDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DubbingVideoDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Builds one chip per tag with blue text at alo7_label_big pixel size, padded with the values
     * read in initViews, on the bg_course_label drawable. The caller supplies the layout params.
     */
    private View createTagView(String tagStr) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(ContextCompat.getColor(getContext(),
                R.color.alo7_blue));
        textView.setText(tagStr);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize
                (R.dimen.alo7_label_big));
        textView.setPadding(tagHorizontalPadding,
                tagVerticalPadding,
                tagHorizontalPadding,
                tagVerticalPadding);
        textView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable
                .bg_course_label));

        return textView;
    }

    private void initViews() {
        inflate(getContext(), R.layout.dubbing_video_detail, this);

        expandCheckBox = (CheckBox) findViewById(R.id.expand_check_box);
        titleView = (TextView) findViewById(R.id.video_title);
        keywordsView = (TextView) findViewById(R.id.video_keywords);
        descView = (TextView) findViewById(R.id.video_desc);
        tagLayout = (LinearLayout) findViewById(R.id.video_tag_layout);
        checkBoxWrapper = (ViewGroup) findViewById(R.id.video_detail_check_box_wrapper);

        checkBoxWrapper.setOnClickListener(this::onWrapperClick);
        expandCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked means collapsed, so the description is cut to descMaxLines. Unchecked
                // uses Integer.MAX_VALUE so every line shows.
                descView.setMaxLines(isChecked ? descMaxLines : Integer.MAX_VALUE);
            }
        });

        tagHorizontalPadding = (int) getResources().getDimension(R.dimen
                .compat_button_padding_horizontal_material);
        tagVerticalPadding = (int) getResources().getDimension(R.dimen
                .compat_button_padding_vertical_material);
        descMaxLines = getResources().getInteger(R.integer.video_desc_max_lines);
    }

    private void onWrapperClick(View view) {
        toggleCheckBox(view);
    }

    /**
     * Flips the check box, so the listener set in initViews collapses or expands the description.
     * The tapped view is first passed to ViewUtils.disableFor with 1_000.
     */
    void toggleCheckBox(View view) {
        ViewUtils.disableFor(view, 1_000);
        expandCheckBox.setChecked(!expandCheckBox.isChecked());
    }

    public void setVideo(Video video) {
        setVideoData(video, null);
    }

    public void setVideoData(Video video, SubtitleInfo subtitleInfo) {
        // A null video returns at once and leaves whatever was bound before on screen.
        if (video == null) {
            return;
        }

        updateInfoText(video, subtitleInfo);

        titleView.setText(video.getTitle());

        // Old chips are removed first so that rebinding does not stack them onto the tags of the
        // previous video.
        tagLayout.removeAllViews();
        List<String> tags = video.getTags();
        if (tags != null && !tags.isEmpty()) {
            tagLayout.setVisibility(VISIBLE);
            for (int index = 0; index < tags.size(); index++) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams
                        .WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // Only chips after the first get a start margin, so the row starts flush. With
                // tags A, B and C, only B and C are offset by normal_margin_length.
                layoutParams.setMarginStart(index == 0 ? 0 : getResources()
                        .getDimensionPixelSize(R.dimen.normal_margin_length));
                tagLayout.addView(createTagView(tags.get(index)), layoutParams);
            }
        } else {
            tagLayout.setVisibility(GONE);
        }

        String desc = video.getDescription();
        if (StringUtils.isNotEmpty(desc)) {
            checkBoxWrapper.setVisibility(VISIBLE);
            descView.setVisibility(VISIBLE);

            // Layout是在一个新的Layout中计算的，因此这里暂时手动设置text，计算行数
            int textWidth = ScreenUtil.getScreenWidth() - getResources().getDimensionPixelSize(R
                    .dimen.longer_margin_length) * 2;
            // The width assumes the description spans the screen minus longer_margin_length on
            // each side. The StaticLayout is never shown; it only counts how many lines the full
            // text would wrap to with descView's paint.
            StaticLayout staticLayout = new StaticLayout(
                    desc,
                    descView.getPaint(),
                    textWidth,
                    Layout.Alignment.ALIGN_NORMAL,
                    1f,
                    0f,
                    false);

            descView.setText(desc);
            // The toggle shows only when the text would exceed descMaxLines. INVISIBLE rather than
            // GONE keeps the toggle's space in the wrapper.
            expandCheckBox.setVisibility(staticLayout.getLineCount() > descMaxLines ? VISIBLE : INVISIBLE);
        } else {
            // A null or empty description hides checkBoxWrapper, and descView's previous text is
            // left as it was.
            checkBoxWrapper.setVisibility(GONE);
        }
    }

    /**
     * Builds the info line joined by " / ": the subtitle count (only when subtitleInfo is
     * non-null), then the difficulty label, then the play count.
     */
    public void updateInfoText(Video video, SubtitleInfo subtitleInfo) {
        StringBuilder stringBuilder = new StringBuilder();
        // A null difficulty, or one that no case matches, keeps the ordinary label.
        int difficultyTextId = R.string.video_difficulty_ordinary;
        if (video.getDifficulty() != null) {
            switch (video.getDifficulty()) {
                case "introduction":
                    difficultyTextId = R.string.video_difficulty_introduction;
                    break;
                case "ordinary":
                    difficultyTextId = R.string.video_difficulty_ordinary;
                    break;
                case "commonly":
                    difficultyTextId = R.string.video_difficulty_commonly;
                    break;
                case "difficulty":
                    difficultyTextId = R.string.video_difficulty_difficulty;
                    break;
                case "challenge":
                    difficultyTextId = R.string.video_difficulty_challenge;
                    break;
            }
        }

        if (subtitleInfo != null) {
            stringBuilder.append(getContext().getString(R.string.video_subtitle_number, subtitleInfo.getSubtitleNumber()));
            stringBuilder.append(" / ");
        }

        stringBuilder.append(getContext().getString(R.string.video_difficulty, getContext().getString(difficultyTextId)));
        stringBuilder.append(" / ");

        // In English the count goes through NumberFormatUtil.formatCount inside the play_count
        // string. Otherwise the bare number is appended with no surrounding string.
        if (LanguageHelper.Companion.isEnglish()) {
            stringBuilder.append(getContext().getString(R.string.play_count, NumberFormatUtil.formatCount(video.getReadingCount())));
        } else {
            // Counts below 1000 are shown as they are, and larger ones in thousands with one
            // decimal: 999 gives "999", and 1234 gives 1.234, which is written as "1.2K".
            if (video.getReadingCount() < 1000) {
                // 直接显示原数字
                stringBuilder.append(video.getReadingCount());
            } else {
                // 保留一位小数位数
                stringBuilder.append(String.format("%.1f", video.getReadingCount() / 1000.0));
                stringBuilder.append("K");
            }
        }

        keywordsView.setText(stringBuilder.toString());
    }
}
