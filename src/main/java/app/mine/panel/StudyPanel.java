/*
 * Renders the study-report section in one of three states. The placeholder's title and more labels
 * lead to login, the empty view (switcher child 0) hides more, and the filled view (child 1) shows
 * learning minutes, exercise count and correct rate. Each state first removes the title, more and
 * switcher listeners, so only the current state's targets respond. The report shown last is kept
 * so a switcher tap can open its web report. hide removes the whole panel until another state
 * makes it visible again.
 */
package app.mine.panel;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alvivel.android.student.activity.LoginActivity;
import com.alvivel.android.student.mine.activity.StudyReportActivity;
import com.alvivel.android.student.model.StudyReport;
import com.anyang.android.student.R;

import java.util.Locale;

import analytics.Tracker;
import base.ActivityView;
import util.NumberFormatUtil;
import ui.ViewUtils;

public class StudyPanel implements Panel, View.OnClickListener {

    private ActivityView fragment;
    private View panel;
    private TextView titleText;
    private TextView moreText;
    private TextView durationText;
    private TextView answersText;
    private TextView correctRateText;
    private ViewSwitcher switcher;
    /**
     * Set by showReport and read by onClick; the other states leave the previous report in place.
     */
    private StudyReport report;

    public StudyPanel(ActivityView fragment, View view) {
        this.fragment = fragment;
        bindViews(view);
    }

    private void bindViews(View view) {
        panel = view.findViewById(R.id.mine_fragment_study_panel);
        titleText = view.findViewById(R.id.study_panel_title);
        moreText = view.findViewById(R.id.study_panel_more);
        switcher = view.findViewById(R.id.study_panel_switcher);
        durationText = view.findViewById(R.id.study_duration);
        answersText = view.findViewById(R.id.study_answers);
        correctRateText = view.findViewById(R.id.study_correct_rate);
    }

    /**
     * Does nothing unless both arrays exist and have equal length; each view gets the value at its
     * own index.
     */
    private void fillStats(TextView[] textViews, String[] stats) {
        if (textViews == null || stats == null || textViews.length != stats.length) {
            return;
        }
        int longestIndex = 0;
        String longestString = stats[0];
        // Ties keep the earlier index, since only a strictly longer value replaces the current
        // longest.
        for (int i = 0; i < stats.length; i++) {
            if (longestString.length() < stats[i].length()) {
                longestString = stats[i];
                longestIndex = i;
            }
        }
        // the longest value decides one text size shared by all stats
        float largestSize = 30;
        // Lengths over 8 give 12, 7 to 8 give 18, 5 to 6 give 24, and 4 or less keep 30. For
        // values "1,234", "56" and "85%" the longest length is 5, so all three use 24.
        if (stats[longestIndex].length() > 8) {
            largestSize = 12;
        } else if (stats[longestIndex].length() > 6) {
            largestSize = 18;
        } else if (stats[longestIndex].length() > 4) {
            largestSize = 24;
        }
        for (int i = 0; i < textViews.length; i++) {
            // setTextSize with a single float argument takes scaled pixels, so the sizes follow
            // the user's font scale.
            textViews[i].setTextSize(largestSize);
            textViews[i].setText(stats[i]);
        }
    }

    @Override
    public void showEmpty() {
        clearClickListener();
        panel.setVisibility(View.VISIBLE);
        moreText.setVisibility(View.INVISIBLE);
        switcher.setVisibility(View.VISIBLE);
        switcher.setDisplayedChild(0);
    }

    @Override
    public void showPlaceholder() {
        clearClickListener();
        titleText.setOnClickListener(this);
        moreText.setOnClickListener(this);
        panel.setVisibility(View.VISIBLE);
        moreText.setVisibility(View.VISIBLE);
        switcher.setVisibility(View.GONE);
    }

    @Override
    public void bindData(Object data) {
        showReport((StudyReport) data);
    }

    public void showReport(StudyReport report) {
        clearClickListener();
        this.report = report;
        // Only in this state does the switcher itself respond, opening the report page.
        switcher.setOnClickListener(this);
        panel.setVisibility(View.VISIBLE);
        moreText.setVisibility(View.VISIBLE);
        switcher.setVisibility(View.VISIBLE);
        moreText.setText(fragment.getContext().getString(R.string.detail));
        switcher.setDisplayedChild(1);
        fillStats(
                new TextView[]{durationText, answersText, correctRateText},
                new String[]{
                        NumberFormatUtil.formatNumber(report.getLearningMinutes()),
                        NumberFormatUtil.formatNumber(report.getExerciseTimes()),
                        String.format(Locale.getDefault(),"%d%%", report.getCorrectRate())
                }
        );
    }

    public void hide() {
        panel.setVisibility(View.GONE);
    }

    public void clearClickListener() {
        titleText.setOnClickListener(null);
        moreText.setOnClickListener(null);
        switcher.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        ViewUtils.preventRepeatClick(view, 1000);
        switch (view.getId()) {
            case R.id.study_panel_more:
            case R.id.study_panel_title:
                fragment.getPermissionHelper()
                        .target(LoginActivity.class)
                        .start();
                break;
            case R.id.study_panel_switcher:
                // If the report has no URL, the tap does nothing and no click is recorded.
                if (report != null && !TextUtils.isEmpty(report.getUrl())) {
                    fragment.getPermissionHelper()
                            .target(StudyReportActivity.class)
                            .putExtra("sourceUrl", report.getUrl())
                            .start();
                    Tracker.trackStudyReportClick();
                }
                break;
            default:
                break;

        }
    }
}
