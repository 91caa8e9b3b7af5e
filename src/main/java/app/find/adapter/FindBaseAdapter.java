/*
 * Contract for one row type: create a holder, then bind an item to it; by default a bind with
 * payloads falls back to a full bind.
 */
package app.find.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class FindBaseAdapter {

    public abstract RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent);

    public void bindWithPayloads(RecyclerView.ViewHolder viewHolder, Object item, List payloads) {
        bind(viewHolder, item);
    }

    public abstract void bind(RecyclerView.ViewHolder viewHolder, Object item);

}
