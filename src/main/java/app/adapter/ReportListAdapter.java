/*
 * Keeps its own list of reports and shows each one as a vertical row, built in code, with the type
 * label over the time. setData replaces the whole list and refreshes everything, while addData
 * appends and notifies only the inserted range. Both go through addReports, which drops null
 * entries. A tap maps the adapter position back to the report in the list and hands it to the
 * listener.
 */
package app.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.OnItemClickListener;
import com.alvivel.android.library.view.recyclerview.ViewHolder;
import com.alvivel.android.student.model.Report;
import com.alvivel.android.student.model.ReportType;

import java.util.ArrayList;
import java.util.List;

import util.DateUtils2;

/**
 * Rows of the report center: each report's type label over its time; a tap hands the report to the item listener.
 */
public class ReportListAdapter extends RecyclerView.Adapter<ViewHolder> {

    private static final int TITLE_ID = View.generateViewId();
    private static final int TIME_ID = View.generateViewId();

    /**
     * The only list the adapter reads; both the item count and binding come from it.
     */
    private final List<Report> data = new ArrayList<>();
    private OnItemClickListener<Report> onItemClickListener;

    public void setData(List<Report> reports) {
        data.clear();
        // A null list simply empties the adapter.
        addReports(reports);
        notifyDataSetChanged();
    }

    public void addData(List<Report> reports) {
        int start = data.size();
        // start is taken before appending, so it is the index of the first new row; e.g. 10 rows
        // plus a list of 5 with one null gives notifyItemRangeInserted(10, 4).
        int added = addReports(reports);
        // No notification is sent when nothing is left after the null filter.
        if (added > 0) {
            notifyItemRangeInserted(start, added);
        }
    }

    public List<Report> getData() {
        // Returns the live list, not a copy; changing it directly skips the adapter's
        // notifications.
        return data;
    }

    public int getDataSize() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener<Report> listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(parent, 16);
        row.setPadding(padding, padding, padding, padding);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        title.setId(TITLE_ID);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setMaxLines(1);
        title.setEllipsize(TextUtils.TruncateAt.END);
        TextView time = new TextView(parent.getContext());
        time.setId(TIME_ID);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        row.addView(title);
        row.addView(time);
        final ViewHolder holder = new ViewHolder(row);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // Checking against the data size keeps a late tap from reading past the list after
                // setData has shrunk it.
                if (position != RecyclerView.NO_POSITION && position < data.size() && onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder, data.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Report report = data.get(position);
        TextView title = holder.itemView.findViewById(TITLE_ID);
        TextView time = holder.itemView.findViewById(TIME_ID);
        // The row shows the label that ReportType gives for the stored type, not the raw type
        // value.
        title.setText(ReportType.getReportTypeLabel(report.getReportType()));
        time.setText(DateUtils2.formatTime(holder.itemView.getContext(), report.getReportTime(), false));
    }

    private int addReports(List<Report> reports) {
        if (reports == null) {
            return 0;
        }
        int added = 0;
        for (Report report : reports) {
            // Null reports are skipped, so every stored row can be bound and the returned count
            // matches what was actually appended.
            if (report != null) {
                data.add(report);
                added++;
            }
        }
        return added;
    }

    private static int dp(View view, int value) {
        return Math.round(value * view.getResources().getDisplayMetrics().density);
    }
}
