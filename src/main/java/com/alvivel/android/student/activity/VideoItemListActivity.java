/*
 * Shows the paged list of videos in one album identified by entityId. The header shows the cover
 * and an optional description button, and the list supports pull-to-refresh and load-more.
 * loadAlbum requests page currentPage. On success, showAlbum stores or appends the items, advances
 * currentPage and decides whether more pages exist. On failure, handleLoadResult stops the refresh
 * and may show a retry header. Tapping an item opens either a player or a detail page, depending
 * on its module type.
 */
package com.alvivel.android.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.AlbumHeader;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.MediaAlbum;
import com.alvivel.android.student.model.MediaItem;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;

import router.AppRouter;

import app.adapter.VideoListAdapter;
import app.databinding.VideoItemListBinding;
import app.page.PullRefreshActivity;
import app.page.ViewBindingActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

import ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/global/video/album")
public class VideoItemListActivity extends ViewBindingActivity<VideoItemListBinding> implements ItemClickListener,
        AlbumHeader.OnSubViewClickListener {
    /**
     * This holds the most recently loaded page's album, used for the title, cover, description
     * link and item navigation.
     */
    private MediaAlbum album;
    private AlbumHeader header;
    /**
     * The error header is inflated on first failure and reused afterwards.
     */
    private View errorView;
    private VideoListAdapter adapter;
    /**
     * This field is package-private so the generated ARouter injector can assign it from the
     * intent.
     */
    String entityId;

    private void showErrorView() {
        if (null == errorView) {
            errorView = getLayoutInflater().inflate(R.layout.error_view_china_story, binding.theatreList, false);
            errorView.findViewById(R.id.btn_story_refresh).setOnClickListener(this::onRetryClick);
        }
        // The header is added only if it is not already present, so repeated failures never stack
        // error views.
        final int index = binding.theatreList.indexOfHeader(errorView);
        if (index == -1) {
            binding.theatreList.addHeaderView(errorView);
        }
    }

    /**
     * Refresh failures only stop the spinner. Other failures also show the retry header, and a
     * reset failure clears the current items.
     */
    private void handleLoadResult(boolean reset, boolean refresh) {
        refreshLayout.refreshComplete();
        if (!refresh) {
            showErrorView();
        }
        if (reset) {
            adapter.clearItems();
            binding.theatreList.getAdapter().notifyDataSetChanged();
        }
    }

    private void showAlbum(boolean reset) {
        binding.toolbar.setTitle(album.getName());
        List<MediaItem> items = album.getResources();
        // With reset true, the old items are dropped so this page replaces the list. Otherwise the
        // page is appended.
        if (reset != false) {
            adapter.getItems().clear();
        }
        // The page counter advances only after a success, so the next request asks for the
        // following page.
        currentPage++;
        removeErrorView();
        adapter.getItems().addAll(items);
        binding.theatreList.getAdapter().notifyDataSetChanged();
        refreshLayout.refreshComplete();
        // A page shorter than defaultPageSize is taken as the last one. Load-more is then disabled
        // and the end footer shown. A full page keeps load-more on.
        if(items.size() < PullRefreshActivity.defaultPageSize) {
            loadMoreDisabled = true;
            binding.theatreList.showLoadingEnd();
        }else {
            loadMoreDisabled = false;
            binding.theatreList.hideLoadingEnd();
        }
        header.loadCover(album.pickCover(), com.alvivel.android.library.R.drawable.img_listen_spacehoder);

        // The description button is shown only when the album has a description URL.
        // onSubViewClick checks the same condition again.
        if (TextUtils.isEmpty(album.getDescriptionUrl())) {
            header.setDescriptionButtonVisibility(View.GONE);
        } else {
            header.setDescriptionButtonVisibility(View.VISIBLE);
        }
    }

    private void loadAlbum(boolean reset, boolean refresh) {
        // The loading indicator is shown only when both flags are false, which means the first
        // load and retries. Refresh and reset rely on the pull-refresh spinner instead.
        boolean loading = reset || refresh;
        ApiServiceFactory.getApiService().getSingleVideoAlbum(entityId, currentPage, defaultPageSize
        ).compose(LoadingTransformer.withLoading(this, !loading)
        ).subscribe(new ActionSubscriber<MediaAlbum>(this) {
            @Override
            public void handle(MediaAlbum album) {
                VideoItemListActivity.this.album = album;
                showAlbum(reset);
            }

            @Override
            public void onApiError(ApiError error) {
                super.onApiError(error);
                handleLoadResult(reset, refresh);
            }
        });
    }

    private HeaderAdapter createAdapter() {
        adapter = new VideoListAdapter(new ArrayList<MediaItem>());
        adapter.setOnItemClickListener(this);
        return new HeaderAdapter(adapter);
    }

    private View createHeader() {
        header = new AlbumHeader(this);
        header.setOnSubViewClickListener(this);
        return header;
    }

    /**
     * The toolbar first shows the intent's "PAGE_TITLE" extra. showAlbum replaces it with the
     * album name once data arrives.
     */
    private void initViews() {
        applyStatusBarStyle();

        bindRefreshLayout(R.id.ptr_theatre_list);

        String title = getIntent().getStringExtra("PAGE_TITLE");
        binding.theatreList.setLayoutManager(new LinearLayoutManager(this));
        binding.theatreList.setAdapter(createAdapter());
        binding.theatreList.setLoadingEndView(com.alvivel.android.commonlib.R.layout.no_more_footer);
        binding.theatreList.addHeaderView(createHeader());
        binding.toolbar.setupWithHeader(header);
        binding.toolbar.setTitle(title);
        binding.toolbar.setNavigationOnClickListener(this::onBackClick);
        binding.toolbar.setVisibility(View.VISIBLE);
    }

    private void onRetryClick(View view) {
        loadAlbum(false, false);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * The page counter returns to 1 before a reset load, so the first page replaces the whole
     * list.
     */
    private void reloadAlbum() {
        currentPage = 1;
        loadAlbum(true, false);
    }

    private void removeErrorView() {
        final int index = binding.theatreList.indexOfHeader(errorView);
        if (index != -1) {
            binding.theatreList.removeHeaderView(errorView);
        }
    }

    /**
     * This reflects the page-size check in showAlbum.
     */
    @Override
    protected boolean canLoadMore() {
        return !loadMoreDisabled;
    }

    @Override
    protected VideoItemListBinding createViewBinding() {
        return VideoItemListBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onRefreshStarted() {
        // The page counter is not reset here, so a successful refresh appends the next page. A
        // failure never shows the error header.
        loadAlbum(false, true);
    }

    @Override
    public void onRefreshReset(PtrFrameLayout frame) {
        super.onRefreshReset(frame);
        reloadAlbum();
    }

    @Override
    public void onSubViewClick() {
        // The click is logged even when there is no description URL to open.
        LogCollector.event("click", getPageName() + ".description");
        if (album != null && !TextUtils.isEmpty(album.getDescriptionUrl())) {
            navigator().to(VideoAlbumIntroductionActivity.class)
                    .putString("pageTitle", getString(R.string.little_theatre_introduce))
                    .putString("sourceUrl", album.getDescriptionUrl())
                    .requestCode(12)
                    .launch();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 12:
                if (resultCode == RESULT_OK) {
                    // A RESULT_OK from the introduction page, request code 12, triggers a
                    // pull-to-refresh.
                    refreshLayout.autoRefresh();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so entityId is set before the views are built and
        // the first load uses it.
        AppRouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);

        hideActionBar();
        initViews();

        loadAlbum(false, false);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        ViewUtils.throttleClick(view, 1000);
        // 这里得去掉header 的count
        int index = position - binding.theatreList.getHeaderCount();

        // Header rows give a negative index, and stale positions can exceed the item count. Both
        // are ignored.
        if (album != null && index >= 0 && index < adapter.getItems().size()) {
            MediaItem item = adapter.getItems().get(index);
            // Items of module type "default" open in the player with the item and album name.
            // Every other type opens the detail page, keyed by album id and item id.
            if ("default".equals(item.getModuleType())) {
                navigator().to(VideoItemPlayActivity.class)
                        .putString("sourceUrl", item.getUrl())
                        .putSerializable("media", item)
                        .putString("album_name", album.getName())
                        .launch();
            } else {
                navigator().to(VideoItemDetailActivity.class)
                        .putString("albumId", album.getId())
                        .putString("entityId", item.getId()).launch();
            }
        }
    }
}
