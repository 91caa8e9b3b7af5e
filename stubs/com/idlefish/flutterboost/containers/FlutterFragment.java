// Stand-in for the unserved FlutterBoost container library: a fragment that keeps the page url and params but renders no Flutter engine.
package com.idlefish.flutterboost.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FlutterFragment extends Fragment {

    private static final String ARG_URL = "url";
    private static final String ARG_PARAMS = "params";

    public String getUrl() {
        Bundle args = getArguments();
        return args != null ? args.getString(ARG_URL) : null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getUrlParams() {
        Bundle args = getArguments();
        Serializable params = args != null ? args.getSerializable(ARG_PARAMS) : null;
        return params instanceof Map ? (Map<String, Object>) params : new HashMap<String, Object>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns an empty FrameLayout, so no Flutter page is rendered; the FlutterBoost fragment
        // shows a Flutter view for the url here.
        return new FrameLayout(inflater.getContext());
    }

    /**
     * Builds a fragment for the page at url, with params handed to the page.
     */
    public static class NewEngineFragmentBuilder {

        private String url;
        private final HashMap<String, Object> params = new HashMap<>();

        public NewEngineFragmentBuilder url(String url) {
            this.url = url;
            return this;
        }

        public NewEngineFragmentBuilder params(Map<String, Object> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public FlutterFragment build() {
            FlutterFragment fragment = new FlutterFragment();
            Bundle args = new Bundle();
            args.putString(ARG_URL, url);
            args.putSerializable(ARG_PARAMS, params);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
