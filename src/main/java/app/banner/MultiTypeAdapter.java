/*
 * A RecyclerView adapter that picks a FindBaseAdapter binder for each item from the item's class,
 * plus an optional key and selector function held in a per-class ViewRouter. getItemViewType finds
 * the binder, stores it in currentBinder and returns its hashCode as the view type. Creating and
 * binding then use whatever binder that call stored. Each bind call therefore repeats the lookup
 * for its own position first. Items with no registered class, or that no router entry matches, get
 * a new DefaultAdapter.
 */
package app.banner;

import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.find.adapter.DefaultAdapter;
import app.find.adapter.FindBaseAdapter;

import views.ViewRouter;

import java.util.List;

import io.reactivex.functions.Function;

public class MultiTypeAdapter extends RecyclerView.Adapter{

    private List items;
    private LayoutInflater inflater;
    /**
     * Keys are item classes and values are ViewRouter instances.
     */
    private ArrayMap typeBinders = new ArrayMap();

    // Binder chosen by the latest getItemViewType call, used to create and bind the view
    private FindBaseAdapter currentBinder;

    public MultiTypeAdapter(List items) {
        this.items = items;
    }

    public void register(Class clazz, FindBaseAdapter binder) {
        registerWithKey(clazz, binder, null, null);
    }

    public void registerWithKey(Class clazz, FindBaseAdapter binder, String key, Function method) {
        // Reusing the router for a class lets several binders share one class, told apart by key
        // and method.
        ViewRouter viewRouter = (ViewRouter) typeBinders.get(clazz);
        if (viewRouter == null) {
            viewRouter = new ViewRouter();
            typeBinders.put(clazz, viewRouter);
        }
        viewRouter.register(key, method, binder);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The lookup uses the item's exact runtime class, so a subclass of a registered class
        // falls back to the default.
        ViewRouter viewRouter = (ViewRouter) typeBinders.get(items.get(position).getClass());
        if (viewRouter != null) {
            currentBinder = viewRouter.route(items.get(position));
            if (currentBinder != null)
                return currentBinder.hashCode();
        }
        currentBinder = new DefaultAdapter();
        return currentBinder.hashCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The lookup runs again for this position, so currentBinder is the binder for this item
        // and not one left over from an earlier call.
        getItemViewType(position);
        currentBinder.bind(holder, items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is built once from the first parent's context and then reused.
        if (inflater == null) inflater = LayoutInflater.from(parent.getContext());
        return currentBinder.createViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        getItemViewType(position);
        currentBinder.bindWithPayloads(holder, items.get(position), payloads);
    }

}
