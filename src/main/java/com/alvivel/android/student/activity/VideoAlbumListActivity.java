/*
 * Lists the video or reading albums for a tag in a pull-to-refresh grid, one page at a time.
 * onCreate reads the tag, sets the title and the optional library button, then builds the grid,
 * which starts the first load. Initial load, pull-to-refresh and load-more all go through
 * loadAlbums and share currentPage: each successful response advances the page and showAlbums
 * appends its items. A refresh resets the page to 1 and clears the list only once new data
 * arrives. Tapping an album opens its item list.
 */
package com.alvivel.android.student.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.commonlib.R;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.MediaAlbum;
import com.alvivel.android.student.util.AppUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.adapter.AlbumAdapter;

import common.LoadingTransformer;
import common.ToastUtil;

import app.page.PullRefreshActivity;

import subscriber.ActionSubscriber;

import ui.ViewUtils;

@Route(path = "/global/video/albums")
public class VideoAlbumListActivity extends PullRefreshActivity implements ItemClickListener {

    /**
     * Selects which albums the server returns; "watching" and "reading" also change the title and
     * the right-hand button.
     */
    String tag;

    private Alo7RecyclerView recyclerView;
    /**
     * Holds the album list itself; the recycler view gets it wrapped in a HeaderAdapter, so
     * redraws are requested through recyclerView.getAdapter().
     */
    protected AlbumAdapter adapter;

    private void showAlbums(BaseJsonResponse<List<MediaAlbum>> response) {
        List<MediaAlbum> albums = response.getData();
        // Items are appended, not replaced; a refresh clears them before this runs.
        adapter.getItems().addAll(albums);
        recyclerView.getAdapter().notifyDataSetChanged();
        if (response.getMeta() != null) {
            // A non-empty title in the response meta replaces the title chosen from the tag in
            // onCreate.
            String title = (String) response.getMeta().get("title");
            if (!TextUtils.isEmpty(title)) {
                setMiddleTextValue(title);
            }
        }
        // Called on every success so a pull-to-refresh spinner stops even when the page is empty.
        refreshLayout.refreshComplete();
        // a page shorter than the page size means there is nothing more to load
        loadMoreDisabled = albums.size() < defaultPageSize;
        if (loadMoreDisabled) {
            recyclerView.showNoMoreData();
        } else {
            recyclerView.enableLoadMore();
        }
    }

    private HeaderAdapter createAdapter() {
        adapter = new AlbumAdapter(new ArrayList<MediaAlbum>());
        adapter.setOnItemClickListener(this);

        return new HeaderAdapter(adapter);
    }

    private void setupRecyclerView() {
        // Three columns on a pad, two otherwise.
        GridLayoutManager layoutManager = new GridLayoutManager(this, AppUtil.isPad() ? 3 : 2);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(createAdapter());
        recyclerView.setLoadingEndView(R.layout.no_more_footer);

        // Starts the first page load; as neither a refresh nor a load-more, it shows the blocking
        // loading indicator.
        loadAlbums(false, false);
    }

    protected void readIntentTag() {
        tag = getIntent().getStringExtra("tag");
    }

    private void onLibraryButtonClick(View v) {
        ViewUtils.preventRepeatClick(v, 1000);
        // Opened from the right-hand button, which exists only when tag is "reading".
        getNavigator().to(LibraryBookAlbumActivity.class).start();
    }

    @Override
    public void onLoadMore() {
        // Requests currentPage, already advanced past the last page that loaded successfully.
        loadAlbums(false, true);
    }

    @Override
    public void onRefreshReset(PtrFrameLayout frame) {
        super.onRefreshReset(frame);
        // Returns to the first page; the current items stay on screen until the new page arrives.
        currentPage = 1;
        loadAlbums(true, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setMiddleText and setupRecyclerView, which both depend on tag.
        readIntentTag();

        setContentView(com.anyang.android.student.R.layout.activity_album_list);

        recyclerView = (Alo7RecyclerView) findViewById(com.anyang.android.student.R.id.album_recycler_view);

        setWhiteBackground();
        // Any tag other than "watching", including null, gets the reading album title.
        setMiddleText("watching".equals(tag) ? com.anyang.android.student.R.string.video_album
                : com.anyang.android.student.R.string.reading_album);
        if ("reading".equals(tag)) {
            setRightTextWithColor(com.anyang.android.student.R.string.level_reading, R.color.alo7_blue);
            setRightClickListener(this::onLibraryButtonClick);
        }

        showDividerIfEnabled();
        bindRefreshLayout(com.anyang.android.student.R.id.ptr_layout);
        setupRecyclerView();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        ViewUtils.preventRepeatClick(view, 1000);
        // The position indexes the album list directly.
        MediaAlbum album = (MediaAlbum) adapter.getItems().get(position);
        getNavigator().to(VideoItemListActivity.class)
                .putExtra("entityId", album.getId())
                .putExtra("PAGE_TITLE", album.getName())
                .start();
    }

    private void loadAlbums(final boolean isRefresh, final boolean isLoadMore) {
        ApiServiceFactory.getApiService().getVideoAlbumList(tag, currentPage, defaultPageSize)
                .compose(LoadingTransformer.withLoading(this, !isLoadMore && !isRefresh))
                .subscribe(new ActionSubscriber<BaseJsonResponse<List<MediaAlbum>>>(this) {
                    @Override
                    public void onFailure(ApiError error) {
                        // Stops the refresh spinner on failure too, so it cannot spin forever.
                        refreshLayout.refreshComplete();
                        // An invalid album type gets its own toast; every other error goes to the
                        // subscriber's default handling.
                        if ("ear_exercises.invalid_album_type".equals(error.getCode())) {
                            ToastUtil.show(VideoAlbumListActivity.this.getString(com.anyang.android.student.R.string.invalid_album_type));
                        } else {
                            super.onFailure(error);
                        }
                    }

                    @Override
                    public void onSuccess(BaseJsonResponse<List<MediaAlbum>> listBaseJsonResponse) {
                        if (isRefresh) {
                            // Clearing here rather than when the refresh starts keeps the old list
                            // visible if the request fails.
                            adapter.clearItems();
                        }
                        // The page advances only on success, so a failed load-more retries the
                        // same page.
                        currentPage++;
                        showAlbums(listBaseJsonResponse);
                    }
                });
    }
}
