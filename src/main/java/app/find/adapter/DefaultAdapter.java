/*
 * Fallback row type: it inflates the default layout and binds nothing, so each row shows the
 * layout exactly as inflated.
 */
package app.find.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.anyang.android.student.R;

public class DefaultAdapter extends FindBaseAdapter {

    private String message = "请检查你注册的类型是否与接收的类型一致，并且当有多数据类型时，是否通过function转换的类型与注册的类型一致";

    @Override
    public DefaultViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.find_fragment_item_default, parent, false);
        return new DefaultViewHolder(itemView);
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, Object item) {
        // The item is passed on without a cast because bindItem accepts any Object and leaves the
        // holder untouched, so an item of any type can be bound here without a ClassCastException.
        bindItem((DefaultViewHolder) viewHolder, item);
    }

    public void bindItem(DefaultViewHolder holder, Object item) {
    }

    static class DefaultViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        private DefaultViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.default_text);
        }
    }

}
