package app.banner;

import java.util.List;

import app.find.adapter.FindBaseAdapter;
import app.rx.FlatMapFunction;
import io.reactivex.functions.Function;

/**
 * {@link MultiTypeAdapter} whose items of one class may be shown by several binders, the binder
 * being chosen by a key that a function reads from the item.
 */
public class KeyedTypeAdapter extends MultiTypeAdapter {

    public KeyedTypeAdapter(List items) {
        super(items);
    }

    /**
     * Items of this class whose key (as keyOf gives it) equals key are shown by binder.
     */
    public <T> KeyedTypeAdapter registerWithKey(Class<T> clazz, FindBaseAdapter binder, String key,
                                                final FlatMapFunction<T, String> keyOf) {
        super.registerWithKey(clazz, binder, key, new Function<Object, String>() {
            @Override
            @SuppressWarnings("unchecked")
            public String apply(Object item) throws Exception {
                return keyOf.apply((T) item);
            }
        });
        return this;
    }
}
