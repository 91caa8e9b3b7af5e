/*
 * Lists study reports in rows built in code from a LinearLayout and two TextViews. The compact
 * flag drives the view type: getItemViewType returns 1 for compact and 0 otherwise, and
 * onCreateViewHolder lays out the row from that type. setCompactMode forces a full rebind, so
 * existing rows are recreated in the new layout. bindViewHolder finds the title and time views by
 * their generated ids and fills them.
 */
package app.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.ViewHolder;
import com.alvivel.android.student.model.Report;

import util.DateUtils2;

/**
 * Rows of study reports: the report's type with its time. In compact mode each row is one line,
 * type on the left and time on the right; otherwise the time goes under the type. A tap reports
 * the row's report to the item listener.
 */
public class ReportAdapter extends BaseRecyclerAdapter<Report, ViewHolder> {

    /**
     * These ids are generated once per process and shared by every instance; bind finds the two
     * text views by them.
     */
    private static final int TITLE_ID = View.generateViewId();
    private static final int TIME_ID = View.generateViewId();

    private boolean compactMode;

    public void setCompactMode(boolean compactMode) {
        // Only a real change refreshes the list; setting the same mode again does nothing.
        if (this.compactMode != compactMode) {
            this.compactMode = compactMode;
            notifyDataSetChanged();
        }
    }

    public boolean isCompactMode() {
        return compactMode;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one type, so flipping the mode changes every view type, and rows built
        // for the old layout are not reused.
        return compactMode ? 1 : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        boolean compact = viewType == 1;
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(compact ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        row.setGravity(compact ? Gravity.CENTER_VERTICAL : Gravity.START);
        int padding = dp(parent, 12);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(parent.getContext());
        title.setId(TITLE_ID);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        TextView time = new TextView(parent.getContext());
        time.setId(TIME_ID);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        if (compact) {
            // Zero width with weight 1 lets the title take the space the time leaves, so a long
            // title is cut short with an ellipsis instead of pushing the time off the row.
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            row.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            row.addView(title);
            row.addView(time);
        }
        final ViewHolder holder = new ViewHolder(row);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // Checking against the data size guards a click that lands after the list shrank
                // but before the holder got its new position.
                if (position != RecyclerView.NO_POSITION && position < data.size() && onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder, data.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void bindViewHolder(ViewHolder holder, Report report) {
        TextView title = holder.getView(TITLE_ID);
        TextView time = holder.getView(TIME_ID);
        // A null type shows as empty text, so a recycled row never keeps the previous report's
        // type.
        title.setText(report.getReportType() == null ? "" : report.getReportType());
        time.setText(DateUtils2.formatTime(holder.itemView.getContext(), report.getReportTime(), false));
    }

    private static int dp(View view, int value) {
        // Converts dp to rounded pixels, e.g. 12 at density 2.75 gives 33.
        return Math.round(value * view.getResources().getDisplayMetrics().density);
    }
}
