/*
 * Lists Work items as recommended-user rows, and RecommendUserViewHolder.bindWork does the
 * binding. Unlike the position-based adapters, a row tap hands the clicked Work itself to the base
 * onItemDataClickListener.
 */
package app.dubbing.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;

import app.dubbing.holder.RecommendUserViewHolder;

import java.util.List;

public class RecommendUserAdapter extends BaseRecyclerAdapter {

  public RecommendUserAdapter(List items) {
    super(items);
  }

  @Override public void onBindViewHolder(
      RecyclerView.ViewHolder s, Object t) {
    // These casts assume rows come from onCreateViewHolder and list entries are Work objects.
    bindWork((RecommendUserViewHolder) s, (Work) t);
  }

  public void bindWork(RecommendUserViewHolder holder, Work work) {
    holder.bindWork(work);
  }

  @Override public RecommendUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View view = inflater.inflate(R.layout.item_recommend_user, parent, false);
    RecommendUserViewHolder holder = new RecommendUserViewHolder(view);
    view.setOnClickListener(v->onItemClick(holder, view, v));
    return holder;
  }

  private void onItemClick(RecommendUserViewHolder holder, View view, View clicked) {
    int position = holder.getAdapterPosition();
    // The -1 guard stops items.get from being called with an invalid index while the holder has no
    // adapter position.
    if (onItemDataClickListener != null && position != -1) {
      onItemDataClickListener.onItemDataClick(view, holder, items.get(position));
    }
  }
}
