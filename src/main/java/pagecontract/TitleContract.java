package pagecontract;

import android.view.View;

/**
 * The right-hand side of a page's title bar.
 */
public interface TitleContract {
    void setRightClickListener(View.OnClickListener listener);

    void setRightTitleVisibility(int visibility);
}
