// Stands in for the unserved load-more fork of ultra-ptr (in.srain.cube.views.ptr); written from
// the app's calls, not from the library's source.
package in.srain.cube.views.ptr;

import android.view.View;

/**
 * A PtrHandler that also handles a pull up at the bottom of the content (load more).
 */
public interface PtrHandler2 extends PtrHandler {

    /** True when a pull up on the frame may begin now. */
    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    /** A pull up began loading more; end it with frame.refreshComplete(). */
    void onLoadMoreBegin(PtrFrameLayout frame);
}
