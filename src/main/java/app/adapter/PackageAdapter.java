/*
 * Lists Package entries through PackageHolder using the package_item layout. A click is checked
 * against the holder's position and the list size, then the view is debounced for 1000 ms. The
 * click is reported to clickListener with the Package object itself rather than its position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.model.Package;
import com.anyang.android.student.R;

import app.student.viewholder.PackageHolder;

import java.util.List;

import ui.ViewUtils;

public class PackageAdapter extends BaseRecyclerAdapter {

  public PackageAdapter(List items) {
    super(items);
  }

  @Override
  public void bindItem(RecyclerView.ViewHolder holder, Object item) {
    bindPackage((PackageHolder) holder, (Package) item);
  }

  public void bindPackage(PackageHolder holder, Package pkg) {
    holder.bindPackage(pkg);
  }

  @Override
  public PackageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.package_item, parent, false);

    PackageHolder holder = new PackageHolder(view);
    view.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int position = holder.getAdapterPosition();
            // NO_POSITION covers a detached holder, and the size check covers a position that the
            // current list no longer has.
            if (position == RecyclerView.NO_POSITION || position >= items.size()) {
              return;
            }
            ViewUtils.debounceClick(v, 1000);
            if (clickListener != null) {
              // The item is read from the current list at click time.
              clickListener.onItemClick(v, holder, (Package) items.get(position));
            }
          }
        });
    return holder;
  }
}
