// Stands in for the unserved load-more fork of ultra-ptr (in.srain.cube.views.ptr); written from
// the app's calls, not from the library's source.
package in.srain.cube.views.ptr;

/**
 * Follows the stages of a pull, e.g. to update a header's text. Handlers added with
 * PtrFrameLayout.addPtrUIHandler follow refreshes; a footer that is a PtrUIHandler follows the
 * loads-more.
 */
public interface PtrUIHandler {

    /** Back at rest, nothing pulled. */
    void onUIReset(PtrFrameLayout frame);

    /** A pull has started. */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /** The refresh (or load more) has begun. */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /** refreshComplete() was called; the content is going back. */
    void onUIRefreshComplete(PtrFrameLayout frame);
}
