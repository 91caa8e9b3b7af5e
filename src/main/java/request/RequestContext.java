package request;

import androidx.fragment.app.FragmentActivity;

/**
 * The screen a request is made for; its results and errors are shown on that screen's activity.
 */
public interface RequestContext {
    FragmentActivity getActivity();
}
