package com.alvivel.android.library.fragment;

import androidx.fragment.app.FragmentActivity;

import com.trello.rxlifecycle3.components.support.RxFragment;

import app.page.LoadingBaseActivity;
import loading.LoadingHost;

/**
 * Root of the app's fragments: a lifecycle-aware fragment whose loading indicator is the host
 * activity's HUD.
 */
public abstract class AbsFragment extends RxFragment implements LoadingHost {

    @Override
    public void showLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof LoadingBaseActivity) {
            ((LoadingBaseActivity) activity).showLoading("");
        }
    }

    @Override
    public void hideLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof LoadingBaseActivity) {
            ((LoadingBaseActivity) activity).hideLoading();
        }
    }
}
