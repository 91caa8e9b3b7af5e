/*
 * Renders a punch-in style activity card from a CustomItem: the title, start and end dates, a
 * progress bar, a styled count of days done over days needed, the optional introduction and a
 * status badge. bindCustomItem sets every one of these views on each bind. buildProgressText
 * builds the count text and applies its spans only to the user's own number.
 */
package app.student.viewholder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alvivel.android.commonlib.operation.model.CustomItem;
import com.alvivel.android.library.view.recyclerview.BaseViewHolder;
import com.anyang.android.student.R;

import util.DateUtils2;

/**
 * 签到等活动
 */

public class CustomItemHolder extends BaseViewHolder {

    private TextView statusView;
    private TextView titleView;
    private TextView dateView;
    private TextView signCountView;
    private TextView descriptionView;
    private View lineView;

    private ProgressBar progressBar;
    private LinearLayout progressLayout;

    public CustomItemHolder(View itemView) {
        super(itemView);
        statusView = itemView.findViewById(R.id.tv_status);
        titleView = itemView.findViewById(R.id.tv_title);
        dateView = itemView.findViewById(R.id.tv_date);
        signCountView = itemView.findViewById(R.id.tv_sign_count);
        descriptionView = itemView.findViewById(R.id.tv_description);
        progressBar = itemView.findViewById(R.id.progress_bar);
        progressLayout = itemView.findViewById(R.id.ll_progress);
        lineView = itemView.findViewById(R.id.view_line);
    }

    /**
     * Joins user, a slash, max and the day string, then colors, sizes and bolds just the first
     * user.length() characters; for user "3" and max "10" the text is "3/10" plus the day string,
     * and only the "3" is styled.
     */
    private CharSequence buildProgressText(Context context, String user, String max) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(user);
        spannableStringBuilder.append("/");
        spannableStringBuilder.append(max);
        spannableStringBuilder.append(context.getString(com.alvivel.android.aoc.R.string.day));
        spannableStringBuilder.setSpan(
                new ForegroundColorSpan(context.getResources().getColor(R.color.custom_primary_color)),
                0, user.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(
                new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.dp_30)),
                0, user.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //使用StyleSpan可以单独设置是斜体还是正常显示,Typeface.BOLD是粗体
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                0, user.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        return spannableStringBuilder;
    }

    @Override
    public void bindData(Object data) {
        bindCustomItem((CustomItem) data);
    }

    public void bindCustomItem(CustomItem customItem) {
        titleView.setText(customItem.getTitle());
        // Both dates use the yyyy/MM/dd pattern and are inserted into the star_end_time string.
        String startTime = DateUtils2.format(customItem.getStartTime(), "yyyy/MM/dd");
        String endTime = DateUtils2.format(customItem.getEndTime(), "yyyy/MM/dd");
        dateView.setText(dateView.getContext().getResources().getString(R.string.star_end_time, startTime, endTime));
        // The percentage comes from float division: 3 punched days of 10 needed gives 3 / 10f =
        // 0.3, times 100 is 30, and the cast truncates it to an int.
        progressBar.setProgress((int) (customItem.getUserPunchDays() / (float) customItem.getNeedPunchDays() * 100));
        signCountView.setText(buildProgressText(signCountView.getContext(),
                String.valueOf(customItem.getUserPunchDays()), String.valueOf(customItem.getNeedPunchDays())));

        // TextUtils.isEmpty treats null and "" alike, so the description row is hidden for both.
        descriptionView.setVisibility(TextUtils.isEmpty(customItem.getIntroduction()) ? View.GONE : View.VISIBLE);
        descriptionView.setText(customItem.getIntroduction());

        // The sign of the activity status picks the badge: negative selects the bg_sign_will
        // background with activity_is_staring text, zero the ongoing pair, and positive the ended
        // pair.
        if (customItem.getActivityStatus() < 0) {
            statusView.setBackgroundResource(R.drawable.bg_sign_will);
            statusView.setText(statusView.getContext().getString(R.string.activity_is_staring));
        } else if (customItem.getActivityStatus() == 0) {
            statusView.setBackgroundResource(R.drawable.bg_signing);
            statusView.setText(statusView.getContext().getString(R.string.activity_is_going));
        } else {
            statusView.setBackgroundResource(R.drawable.bg_sign_over);
            statusView.setText(statusView.getContext().getString(R.string.activity_is_end));
        }

        // Activities with zero or negative required days hide the progress row and divider with
        // INVISIBLE, which keeps their space in the layout, instead of GONE.
        if (customItem.getNeedPunchDays() <= 0) {
            progressLayout.setVisibility(View.INVISIBLE);
            lineView.setVisibility(View.INVISIBLE);
        } else {
            progressLayout.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }
    }

}
