package state;

import com.alvivel.android.library.helper.ViewState;

/**
 * Told when a page's view state changes.
 */
public interface ViewStateListener {

    void onViewStateChanged(ViewState viewState);
}
