/*
 * Feeds a ListView with report types for a filter, reusing the filter item layout with its image
 * hidden. Each row shows the type's text, in blue when the type is checked and in translucent
 * black otherwise.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvivel.android.student.model.ReportType;
import com.anyang.android.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter for the report type filter; the checked type shows its name in blue.
 */
public class ReportTypeAdapter extends BaseAdapter {

    private final List<ReportType> reportTypes;

    public ReportTypeAdapter(List<ReportType> reportTypes) {
        // A null list becomes an empty one, so the count is 0 instead of the adapter failing.
        this.reportTypes = reportTypes != null ? reportTypes : new ArrayList<ReportType>();
    }

    public List<ReportType> getReportTypes() {
        // This is the held list itself, so changes made through it show after
        // notifyDataSetChanged.
        return reportTypes;
    }

    @Override
    public int getCount() {
        return reportTypes.size();
    }

    @Override
    public ReportType getItem(int position) {
        return reportTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_task_filter_item, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.filter_img);
        TextView textView = convertView.findViewById(R.id.filter_text);
        // A reused row gets its visibility, text and color set on every call, so nothing carries
        // over from another type.
        imageView.setVisibility(View.GONE);
        ReportType item = getItem(position);
        // Boolean.TRUE.equals treats a null checked value as unchecked.
        boolean checked = item != null && Boolean.TRUE.equals(item.isChecked());
        textView.setText(item == null ? "" : item.getText());
        textView.setTextColor(ContextCompat.getColor(parent.getContext(), checked
                ? com.alvivel.android.commonlib.R.color.alo7_blue
                : com.alvivel.android.dubbing.R.color.black_alpha_75));
        return convertView;
    }
}
