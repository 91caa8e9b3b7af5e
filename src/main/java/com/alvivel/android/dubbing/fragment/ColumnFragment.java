/*
 * Shows a two-column grid of albums for one column id, loaded page by page from the API, and opens
 * a list screen chosen by each album's type. newInstance stores the column id in the arguments,
 * and onCreate reads it back before initView builds the grid and starts the first load.
 * Pull-to-refresh reloads from page 0, and load-more requests the current pageIndex. pageIndex,
 * pageSize, hasMore and ptrLayout are inherited fields that each load updates. The albums list is
 * shared with the adapter, so every change to it is followed by a notify call on the
 * RecyclerView's adapter.
 */
package com.alvivel.android.dubbing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.activity.AlbumVideoListActivity;
import com.alvivel.android.dubbing.activity.DubbingShowListActivity;
import com.alvivel.android.dubbing.model.Album;
import com.alvivel.android.library.fragment.BaseSupportFragment;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.BaseRecyclerAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import collection.CollectionUtils;

import subscriber.ActionSubscriber;

import common.LoadingTransformer;

import app.dubbing.list.AlbumAdapter;

import ui.ViewUtils;

import com.alvivel.android.library.view.recyclerview.GridSpacingDecoration;
import api.ApiClient;

public class ColumnFragment extends BaseSupportFragment implements ItemClickListener {

    /**
     * Assigned in initView. It is null before the view is created.
     */
    Alo7RecyclerView albumRecyclerView;

    /**
     * This exact instance is handed to AlbumAdapter, so it must be mutated in place, never
     * reassigned, or the grid stops reflecting it.
     */
    private List albums = new ArrayList();
    private String columnId;

    /**
     * The key column_id must match the one onCreate reads back.
     */
    public static ColumnFragment newInstance(String columnId) {
        ColumnFragment fragment = new ColumnFragment();
        Bundle bundle = new Bundle();
        bundle.putString("column_id", columnId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_column;
    }

    @Override
    public void onLoadMore() {
        loadAlbums(false);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        loadAlbums(true);
    }

    /**
     * pageIndex is reset only for the first page. Otherwise the current value is requested, and it
     * advances only after a non-empty page arrives.
     */
    private void loadAlbums(final boolean isFirstPage) {
        if (isFirstPage) {
            pageIndex = 0;
        }
        ApiClient.getInstance().getAlbumList(columnId, pageIndex, pageSize).compose(LoadingTransformer.create(this, false))
                .subscribe(new ActionSubscriber(this) {
                    @Override
                    public void onError(ApiError apiError) {
                        super.onError(apiError);
                        ColumnFragment.this.ptrLayout.refreshComplete();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        onAlbumsLoaded((List) result);
                    }

                    private void onAlbumsLoaded(List albums) {
                        if (isFirstPage) {
                            // Old rows are cleared when the response arrives, not when the request
                            // starts, so they stay visible while a refresh is in flight.
                            ColumnFragment.this.albums.clear();
                            albumRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                        // An empty or null page leaves pageIndex as it was and ends paging.
                        if (CollectionUtils.isNotEmpty(albums)) {
                            ColumnFragment.this.pageIndex++;
                            // With a pageSize of 20, a full page of 20 keeps hasMore true and a
                            // page of 12 sets it false, which stops further load-more calls.
                            ColumnFragment.this.hasMore = albums.size() >= BaseSupportFragment.pageSize;
                            ColumnFragment.this.albums.addAll(albums);
                            // The insert range starts at the new total minus the count just added.
                            // For example, 20 existing plus 12 new gives a size of 32, so rows 20
                            // to 31 are inserted.
                            albumRecyclerView.getAdapter().notifyItemRangeInserted(ColumnFragment.this.albums.size() - albums.size(), albums.size());
                        } else {
                            ColumnFragment.this.hasMore = false;
                        }
                        // Runs after both the empty and non-empty branches, so the refresh
                        // indicator is cleared on every successful response.
                        ColumnFragment.this.ptrLayout.refreshComplete();
                    }
                });
    }

    @Override
    public void initView(View view) {
        albumRecyclerView = (Alo7RecyclerView) view.findViewById(R.id.dubbing_album_list);
        initPtrLayout(R.id.ptr_layout);
        // The span count of 2 has to match the 2 given to GridSpacingDecoration, or the gaps would
        // be computed for the wrong number of columns.
        albumRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        albumRecyclerView.addItemDecoration(new GridSpacingDecoration(2, getResources().getDimensionPixelSize(R.dimen.common_item_gap), false, 0));
        BaseRecyclerAdapter adapter = new AlbumAdapter(albums);
        // The click listener goes on the inner adapter before HeaderAdapter wraps it, and the
        // wrapper is what the RecyclerView actually holds.
        adapter.setItemClickListener(this);
        albumRecyclerView.setAdapter(new HeaderAdapter(adapter));
        // columnId is already set here, because onCreate runs before the view is created in the
        // fragment lifecycle.
        loadAlbums(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, columnId stays null and the album request is sent with a null column
        // id.
        if (getArguments() != null) {
            columnId = getArguments().getString("column_id");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
        ViewUtils.preventDoubleClick(v, 1000);
        // Out-of-range positions are ignored, which guards against a tap arriving after a refresh
        // has cleared the list.
        if (position >= 0 && position < albums.size()) {
            Album album = (Album) albums.get(position);
            // Albums with an empty or null type do nothing. Types other than work or video also
            // fall through the switch without acting.
            if (TextUtils.isEmpty(album.getType())) {
                return;
            }
            switch (album.getType()) {
                case "work":
                    // Both targets receive the album id under the same entityId extra, and only
                    // the destination activity differs.
                    getRouter().target(DubbingShowListActivity.class).putExtra("entityId", album.getId()).jump();
                    break;
                case "video":
                    getRouter().target(AlbumVideoListActivity.class).putExtra("entityId", album.getId()).jump();
                    break;
            }
        }
    }
}
