package base;

import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;

import app.page.ViewBindingActivity;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler2;

/**
 * A page that is one paged list, counting pages from 0. The page is also the handler of its
 * pull-to-refresh layout: a pull down goes to onRefreshReset, which starts again from page 0; a
 * pull up goes to onRefreshTrigger and so to onRefreshStarted, which loads currentPage.
 */
public abstract class BaseListActivity<B extends ViewBinding> extends ViewBindingActivity<B> implements PtrHandler2 {

    /**
     * Starts the list again from page 0, with more pages allowed.
     */
    protected void prepareList() {
        currentPage = 0;
        loadMoreDisabled = false;
    }

    /**
     * A full page (pageSize items or more) moves currentPage on and keeps loading more; a shorter
     * one is the last page.
     */
    protected void onPageLoaded(int count, Alo7RecyclerView list) {
        if (count < pageSize) {
            showLoadEnd(list);
            return;
        }
        currentPage += 1;
        loadMoreDisabled = false;
        list.loadMoreComplete();
    }

    /**
     * No more pages: loading more stops and the list shows its end footer.
     */
    protected void showLoadEnd(Alo7RecyclerView list) {
        loadMoreDisabled = true;
        list.showLoadingEnd();
    }

    /**
     * A pull down starts the list again from page 0.
     */
    @Override
    public void onRefreshReset(PtrFrameLayout frame) {
        prepareList();
        onRefreshTrigger(frame);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) && canPullRefresh();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onRefreshReset(frame);
    }

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return PtrDefaultHandler2.checkContentCanBePulledUp(frame, content, footer) && canLoadMore();
    }

    @Override
    public void onLoadMoreBegin(PtrFrameLayout frame) {
        onRefreshTrigger(frame);
    }
}
