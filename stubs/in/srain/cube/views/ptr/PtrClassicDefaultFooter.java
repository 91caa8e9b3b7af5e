// Stands in for the unserved load-more fork of ultra-ptr (in.srain.cube.views.ptr); written from
// the app's calls, not from the library's source.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The classic load-more footer of PtrClassicFrameLayout: one line of text that follows the pull
 * up, built in code.
 */
class PtrClassicDefaultFooter extends FrameLayout implements PtrUIHandler {

    private final TextView text;

    PtrClassicDefaultFooter(Context context) {
        super(context);
        text = ClassicText.create(context);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        text.setText("Load more");
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        text.setText("Load more");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        text.setText("Pull up to load more");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        text.setText("Loading...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        text.setText("Loaded");
    }
}
