// Stands in for the unserved load-more fork of ultra-ptr (in.srain.cube.views.ptr); written from
// the app's calls, not from the library's source.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The classic refresh header: one line of text that follows the refresh, built in code.
 */
public class PtrClassicDefaultHeader extends FrameLayout implements PtrUIHandler {

    private final TextView text;

    public PtrClassicDefaultHeader(Context context) {
        super(context);
        text = ClassicText.create(context);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        text.setText("Pull to refresh");
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        text.setText("Pull to refresh");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        text.setText("Pull to refresh");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        text.setText("Refreshing...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        text.setText("Refresh complete");
    }
}
