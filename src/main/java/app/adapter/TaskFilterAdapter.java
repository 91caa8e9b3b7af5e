/*
 * Backs a list of StudentTaskType filter options. Each row shows the type's icon, loaded through
 * ImageRequests, and its text. The text color depends on whether the option is checked. Rows are
 * reused through convertView instead of being inflated each time.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import image.ImageRequests;

import com.alvivel.android.student.model.StudentTaskType;
import com.anyang.android.student.R;

import java.util.List;

public class TaskFilterAdapter extends BaseAdapter {

  private Context context;
  private LayoutInflater inflater;
  private List<StudentTaskType> items;
  private ImageRequests imageLoader;

  public TaskFilterAdapter(Context context, List<StudentTaskType> items,
      ImageRequests imageLoader) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.items = items;
    this.imageLoader = imageLoader;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public StudentTaskType getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids are not stable when items are reordered.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A new row is inflated only when no view is recycled. Otherwise the old view is reused, and
    // the icon, text and color are all reset below, so nothing from the previous item remains.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.view_task_filter_item, parent, false);
    }
    ImageView imageView = convertView.findViewById(R.id.filter_img);
    TextView textView = convertView.findViewById(R.id.filter_text);
    StudentTaskType item = getItem(position);
    // A new icon load is started on every getView call, including for recycled views.
    imageLoader.load(item.getIcon()).into(imageView);
    textView.setText(item.getText());
    // Checked items use alo7_blue from one library. Unchecked items use black_alpha_75 from
    // another.
    textView.setTextColor(
        ContextCompat.getColor(context, item.isChecked() ? com.alvivel.android.commonlib.R.color.alo7_blue
            : com.alvivel.android.dubbing.R.color.black_alpha_75));
    return convertView;
  }
}
