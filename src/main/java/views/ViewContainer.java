/*
 * Contract for registering ViewItems and passing enable, pause, resume and release calls on to
 * them.
 */
package views;

import android.view.View;
import android.view.ViewGroup;

public interface ViewContainer {
    void setEnabled(boolean enabled);
    View attachView(ViewItem viewItem, ViewGroup viewGroup);
    void releaseAll();
    void onPause();
    void onResume();
}
