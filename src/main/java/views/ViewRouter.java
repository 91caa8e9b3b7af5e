/*
 * Maps keys to FindBaseAdapter instances and picks one for an object by applying the key extractor
 * to it. Any exception during a lookup is printed and the lookup returns null.
 */
package views;

import app.find.adapter.FindBaseAdapter;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Function;

public class ViewRouter {

    private Function keyExtractor;
    private Map routes = new HashMap();

    public FindBaseAdapter route(Object object) {
        try {
            if (keyExtractor == null) {
                return (FindBaseAdapter) routes.get(null);
            }
            Object key = keyExtractor.apply(object);
            if (key == null) {
                return null;
            }
            if (routes.containsKey(key)) {
                return (FindBaseAdapter) routes.get(key);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void register(String key, Function keyExtractor, FindBaseAdapter fragment) {
        // Each register call replaces the one shared extractor, so every lookup uses the extractor
        // from the latest call.
        this.keyExtractor = keyExtractor;
        routes.put(key, fragment);
    }
}
