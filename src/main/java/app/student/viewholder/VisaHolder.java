/*
 * Renders a visa row with the name, an optional level line and an arrow for fund visas. For visas
 * that are not forever, it also shows a start or end time with not-started or expired markers,
 * computed against server time.
 */
package app.student.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvivel.android.library.view.recyclerview.BaseItemViewHolder;
import com.alvivel.android.student.model.Visa;
import com.anyang.android.student.R;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;

import time.ServerTime;
import config.AppConfig;

public class VisaHolder extends BaseItemViewHolder {

    private TextView name;
    private TextView level;
    private TextView startOrEndTime;
    private TextView notStartText;
    private ImageView expiredIcon;
    private ImageView endArrow;

    public VisaHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.visa_name);
        level = itemView.findViewById(R.id.visa_level);
        startOrEndTime = itemView.findViewById(R.id.visa_start_or_end_time);
        notStartText = itemView.findViewById(R.id.visa_not_start);
        expiredIcon = itemView.findViewById(R.id.visa_expired);
        endArrow = itemView.findViewById(R.id.end_arrow);
    }

    @Override
    public void bindData(Object data) {
        bindVisa((Visa) data);
    }

    public void bindVisa(Visa visa) {
        if (visa == null) {
            return;
        }
        name.setText(visa.getVisaName());
        String courseSeriesWithLevel = visa.getCourseSeriesWithLevel();

        // An empty course-series level hides the level line; otherwise the value is formatted into
        // the visa_list_level string.
        if (StringUtils.isEmpty(courseSeriesWithLevel)) {
            level.setVisibility(View.GONE);
        } else {
            level.setVisibility(View.VISIBLE);
            level.setText(itemView.getContext().getString(R.string.visa_list_level, courseSeriesWithLevel));
        }

        endArrow.setVisibility(visa.isFundVisa() ? View.VISIBLE : View.GONE);

        // A forever visa hides all three time views, since it has no time window to compare.
        if (visa.isForever()) {
            notStartText.setVisibility(View.GONE);
            startOrEndTime.setVisibility(View.GONE);
            expiredIcon.setVisibility(View.GONE);
        } else {
            DateTime startTime = null;

            if (StringUtils.isNotEmpty(visa.getStartTime())) {
                startTime = AppConfig.parseDateTime(visa.getStartTime());
            }
            AbstractInstant endTime = null;

            if (StringUtils.isNotEmpty(visa.getEndTime())) {
                endTime = AppConfig.parseDateTime(visa.getEndTime());
            }

            // A missing start falls back to epoch 0 and a missing end to DateTime.now(), so the
            // comparisons below always have two values.
            if (startTime == null) {
                startTime = new DateTime(0L);
            }
            if (endTime == null) {
                endTime = DateTime.now();
            }
            // The current instant comes from ServerTime rather than the device clock.
            AbstractInstant nowTime = ServerTime.now();
            startOrEndTime.setVisibility(View.VISIBLE);

            // Before the start, the row shows the not-started text and the formatted start time.
            // Otherwise it shows the end time and marks the visa expired when the end lies before
            // now. A start tomorrow shows not started, and an end yesterday shows the expired
            // icon.
            if (nowTime.isBefore(startTime)) {
                expiredIcon.setVisibility(View.GONE);
                notStartText.setVisibility(View.VISIBLE);
                // The start string is parsed again here for display, separately from the startTime
                // used in the comparison.
                startOrEndTime.setText(AppConfig.formatDateTime(AppConfig.parseDateTime(visa.getStartTime()), itemView.getContext().getString(R.string.visa_list_start_time)));
            } else {
                notStartText.setVisibility(View.GONE);
                startOrEndTime.setText(AppConfig.formatDateTime(AppConfig.parseDateTime(visa.getEndTime()), itemView.getContext().getString(R.string.visa_list_end_time)));
                if (endTime.isBefore(nowTime)) {
                    expiredIcon.setVisibility(View.VISIBLE);
                } else {
                    expiredIcon.setVisibility(View.GONE);
                }
            }

        }

    }
}
