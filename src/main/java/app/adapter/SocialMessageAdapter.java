/*
 * Binds ClazzActivityMessage items into ActivityMessageHolder rows inflated from
 * social_message_item and skips null messages. Click handling is left to the holder, which
 * receives the adapter's clickListener when it is created.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.student.model.ClazzActivityMessage;
import com.anyang.android.student.R;

import app.student.viewholder.ActivityMessageHolder;

public class SocialMessageAdapter extends BaseRecyclerAdapter {
  @Override
  public void bindItem(RecyclerView.ViewHolder holder, Object item) {
    bindMessage((ActivityMessageHolder) holder, (ClazzActivityMessage) item);
  }

  public void bindMessage(ActivityMessageHolder holder, ClazzActivityMessage message) {
    // A null message leaves the holder showing whatever it bound last.
    if (message == null) {
      return;
    }
    holder.bindMessage(message);
  }

  @Override
  public ActivityMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.social_message_item, parent, false);
    // The listener reference is passed once, so a listener set later does not reach holders that
    // already exist.
    return new ActivityMessageHolder(view, clickListener);
  }
}
