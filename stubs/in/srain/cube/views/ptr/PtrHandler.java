// Stands in for the unserved load-more fork of ultra-ptr (in.srain.cube.views.ptr); written from
// the app's calls, not from the library's source.
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Decides whether a pull down may start a refresh, and starts it.
 */
public interface PtrHandler {

    /** True when a pull down on the frame may begin now. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** A pull down (or autoRefresh) began a refresh; end it with frame.refreshComplete(). */
    void onRefreshBegin(PtrFrameLayout frame);
}
