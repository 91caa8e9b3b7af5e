/*
 * Lists Scene values as padded TextViews built in code, one row per scene, backed by the base
 * adapter's data list. Each tap sends the holder's adapter position, read at tap time, to the
 * ItemClickListener given to the constructor. updateData swaps the list's contents in place and
 * leaves the notify call to the caller.
 */
package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.student.feedback.model.Scene;

import java.util.List;

/**
 * The list of feedback scenes, one text row each. A tap goes to the listener with the row's
 * position in the list's adapter (headers included).
 */
public class SceneAdapter extends BaseRecyclerAdapter<Scene, SceneAdapter.SceneHolder> {

    /**
     * The listener is set before any binding, so taps are delivered from the first bind onward.
     */
    public SceneAdapter(ItemClickListener listener, List<Scene> scenes) {
        super(scenes);
        setOnItemClickListener(listener);
    }

    /**
     * Replaces the rows with scenes; the caller notifies.
     */
    public void updateData(List<Scene> scenes) {
        // Clears in place so the list the base adapter holds stays the same object. A null
        // argument leaves the list empty.
        data.clear();
        if (scenes != null) {
            data.addAll(scenes);
        }
    }

    @Override
    public SceneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        TextView textView = new TextView(context);
        // 16dp on every side. At density 3.0 that is 48px.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics()));
        textView.setPadding(padding, padding, padding, padding);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SceneHolder(textView);
    }

    @Override
    public void onBindViewHolder(final SceneHolder holder, int position) {
        holder.textView.setText(data.get(position).getValue());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it stays correct after rows above this one
                // change. A tap on a holder that has left the adapter (NO_POSITION) is dropped.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION && itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder, adapterPosition);
                }
            }
        });
    }

    static final class SceneHolder extends RecyclerView.ViewHolder {

        final TextView textView;

        SceneHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
