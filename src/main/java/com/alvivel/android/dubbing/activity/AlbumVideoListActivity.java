/*
 * Shows an album's videos in a two-column grid and pages them in from DubbingServices as the user
 * scrolls. onCreate reads the album id and source from the intent unless they are already set,
 * then loads page 0 with a loading indicator. The scroll listener asks for later pages without
 * one. The loading and loadEnd flags, set by loadVideos and its subscriber, keep at most one
 * request in flight and stop requests once a short or empty page arrives.
 */
package com.alvivel.android.dubbing.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.DubbingBaseActivity;
import com.alvivel.android.dubbing.model.Album;
import com.alvivel.android.dubbing.model.Video;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

import app.dubbing.DubbingServices;
import app.dubbing.binding.SpecialAlbumListBinding;
import app.dubbing.list.VideoListAdapter;
import common.LoadingTransformer;
import subscriber.ActionSubscriber;

/**
 * Lists the videos of one album ("entityId" extra) in a grid; tapping a video opens its detail page.
 */
public class AlbumVideoListActivity extends DubbingBaseActivity<SpecialAlbumListBinding> implements ItemClickListener {

    /**
     * Items requested per page; a page with fewer than this marks the end of the album.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * A subclass that sets these before this onCreate runs keeps its values; only null ones are
     * read from the intent extras.
     */
    protected String albumId;
    protected String albumSourceType;
    protected String albumSourceId;

    private final List<Video> videos = new ArrayList<>();
    private VideoListAdapter adapter;
    /**
     * Zero-based index of the next page to fetch.
     */
    private int currentPage;
    private boolean loading;
    private boolean loadEnd;

    /**
     * Subclasses may return another activity to open on tap; it receives the video id as the
     * "entityId" extra.
     */
    protected Class getDetailClass() {
        return DubbingVideoDetailActivity.class;
    }

    @Override
    protected SpecialAlbumListBinding createViewBinding() {
        return SpecialAlbumListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (albumId == null) {
            albumId = getIntent().getStringExtra("entityId");
        }
        if (albumSourceType == null) {
            albumSourceType = getIntent().getStringExtra("sourceType");
        }
        if (albumSourceId == null) {
            albumSourceId = getIntent().getStringExtra("sourceId");
        }
        // Without an album id there is nothing to request, so the page closes before any view
        // setup.
        if (TextUtils.isEmpty(albumId)) {
            finish();
            return;
        }
        adapter = new VideoListAdapter(videos);
        adapter.setOnItemClickListener(this);
        final RecyclerView recyclerView = binding.recyclerViewAlbum;
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Loads when scrolling down with the last visible item within the final two, e.g.
                // at position 18 or later with 20 videos; dy > 0 ignores upward scrolls and layout
                // passes with no movement.
                if (dy > 0 && !loading && !loadEnd
                        && layoutManager.findLastVisibleItemPosition() >= videos.size() - 2) {
                    loadVideos(false);
                }
            }
        });
        binding.toolBar.setNavigationOnClickListener(this::goBack);
        loadVideos(true);
    }

    private void goBack(View view) {
        onBackPressed();
    }

    private void loadVideos(boolean showLoading) {
        // Set before the request so scroll events during it do not start a second one.
        loading = true;
        DubbingServices.getService()
                .getAlbumWithVideos(albumId, "manual", currentPage, PAGE_SIZE, albumSourceType, albumSourceId)
                .compose(LoadingTransformer.create(this, showLoading))
                .subscribe(new ActionSubscriber<BaseJsonResponse<Album>>(this) {
                    @Override
                    public void onSuccess(BaseJsonResponse<Album> response) {
                        // Cleared first so that every return path below lets the scroll listener
                        // load again, unless loadEnd is also set.
                        loading = false;
                        Album album = response.getData();
                        // A response without album data ends paging, and the list keeps what it
                        // already has.
                        if (album == null) {
                            loadEnd = true;
                            return;
                        }
                        // The title is taken from the first page only.
                        if (currentPage == 0) {
                            binding.toolBar.setTitle(album.getName());
                        }
                        List page = album.getVideos();
                        if (page == null || page.isEmpty()) {
                            loadEnd = true;
                            return;
                        }
                        // Items go into the same list the adapter holds, so notifying the adapter
                        // afterwards shows them.
                        for (Object video : page) {
                            videos.add((Video) video);
                        }
                        // A full page of 20 keeps paging open, while a page of, e.g., 13 items
                        // marks the last one.
                        loadEnd = page.size() < PAGE_SIZE;
                        // The page advances only here, after a non-empty page is added, so a
                        // failed request is retried with the same page on the next qualifying
                        // scroll.
                        currentPage++;
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ApiError error) {
                        // Clearing the flag before the base handler lets a later scroll retry;
                        // loadEnd keeps its value.
                        loading = false;
                        super.onFailure(error);
                    }
                });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Positions outside the list are ignored.
        if (position < 0 || position >= videos.size()) {
            return;
        }
        getLauncher()
                .putString("entityId", videos.get(position).getId())
                .to(getDetailClass())
                .start();
    }
}
