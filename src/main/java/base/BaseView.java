/*
 * Base view contract combining MvpView, ViewContract and RequestContext with empty-state, title,
 * refresh and host-activity calls.
 */
package base;

import androidx.fragment.app.FragmentActivity;

import contract.ViewContract;
import mvp.MvpView;

public interface BaseView extends MvpView, ViewContract, request.RequestContext {

    void showEmptyState();

    String getTitle2();

    void refresh();

    FragmentActivity getActivity();

    void setTitle3(String title);

}
