/*
 * Paged grid of audio albums for the intent's tag, reached through the "/global/audio/albums"
 * route. loadAlbums requests page currentPage, advances it on success and passes the data to
 * appendAlbums. Pull-to-refresh callbacks from the base class drive the loads and share
 * currentPage, refreshLayout and loadMoreDisabled with it. A title-bar icon follows audio playback
 * and opens the audio detail screen when tapped. Page begin and end are logged with whether that
 * icon is visible.
 */
package com.alvivel.android.student.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AlbumAdapter;

import app.audio.AudioServiceActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.android.student.audio.activity.AudioItemDetailActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.MediaAlbum;
import com.alvivel.android.student.util.AppUtil;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;

import common.LoadingTransformer;
import common.ToastUtil;

import event.PlayingStatusChangedNamedHolder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.page.PullRefreshActivity;

import playback.AudioUtils;
import playback.PlaybackEvent;

import subscriber.ActionSubscriber;

import ui.ViewUtils;

@Route(path = "/global/audio/albums")
public class AudioAlbumListActivity extends AudioServiceActivity implements ItemClickListener {
    String tag;

    private AlbumAdapter albumAdapter;
    private Alo7RecyclerView recyclerView;
    private ImageView playingIcon;
    private AnimationDrawable playingAnimation;

    @Override
    public void onRefreshStarted() {
        loadAlbums(false, true);
    }

    @Override
    public void onRefreshReset(PtrFrameLayout frame) {
        super.onRefreshReset(frame);
        // Paging restarts at page 1, and isFirstPage=true makes the response replace the current
        // albums.
        currentPage = 1;
        loadAlbums(true, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void albumIdChanged(PlayingStatusChangedNamedHolder holder) {
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // tag must be injected before setupRecyclerView triggers loadAlbums, which reads it.
        ARouter.getInstance().inject(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        recyclerView = findViewById(R.id.album_recycler_view);

        setWhiteBackground();
        setMiddleText(R.string.audio_album);

        findTitleView(R.layout.view_video_playing);
        showDividerIfEnabled();
        // The refresh layout is bound before the first load starts, because the load callbacks
        // call refreshLayout.refreshComplete().
        bindRefreshLayout(R.id.ptr_layout);
        setupRecyclerView();

        playingIcon = findViewById(R.id.iv_video_playing);
        if (AudioUtils.isPlaying()) {
            playingIcon.setVisibility(View.VISIBLE);
        } else {
            playingIcon.setVisibility(View.INVISIBLE);
        }

        playingAnimation = (AnimationDrawable) playingIcon.getDrawable();

        playingIcon.setOnClickListener(this::onPlayVideoClicked);
        // Logged after the icon's visibility is set, because the event records it.
        logPageBegin();
    }

    private void onPlayVideoClicked(View view) {
        ViewUtils.preventDoubleClick(view, 1000);

        getNavigator()
                .to(AudioItemDetailActivity.class)
                .start();

        LogCollector.event("click", pageName + "." + "play_video_button");
    }


    /**
     * mode records whether the playing icon is visible; logPageEnd sends the same flag when the
     * activity is destroyed.
     */
    private void logPageBegin() {
        LogDataMap pageBegin = new LogDataMap();
        pageBegin.put("mode", playingIcon.getVisibility() == View.VISIBLE);
        LogCollector.event("page.begin", pageName, pageBegin);
    }


    private void logPageEnd() {
        LogDataMap pageEnd = new LogDataMap();
        pageEnd.put("mode", playingIcon.getVisibility() == View.VISIBLE);
        LogCollector.event("page.end", pageName, pageEnd);
    }

    @Override
    protected void onDestroy() {
        logPageEnd();
        super.onDestroy();
    }

    private HeaderAdapter createAlbumAdapter() {
        albumAdapter = new AlbumAdapter(new ArrayList<>());
        albumAdapter.setOnItemClickListener(this);
        // albumAdapter is kept for item access while the RecyclerView holds the HeaderAdapter
        // wrapper, so change notices go through recyclerView.getAdapter().
        return new HeaderAdapter(albumAdapter);
    }

    private void setupRecyclerView() {
        // Three columns when AppUtil.isPad() is true, otherwise two. This first load passes false
        // for both flags, the only combination that shows the loading indicator.
        recyclerView.setLayoutManager(new GridLayoutManager(this, AppUtil.isPad() ? 3 : 2));
        recyclerView.setAdapter(createAlbumAdapter());
        recyclerView.setLoadingEndView(com.alvivel.android.commonlib.R.layout.no_more_footer);
        loadAlbums(false, false);
    }


    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        ViewUtils.preventDoubleClick(view, 1000);

        // position indexes albumAdapter's items directly to pick the album whose id is sent as
        // entityId.
        MediaAlbum album = (MediaAlbum) albumAdapter.getItems().get(position);
        getNavigator()
                .to(AudioItemListActivity.class)
                .putExtra("entityId", album.getId())
                .start();
    }

    private void loadAlbums(boolean isFirstPage, boolean isRefresh) {
        ApiServiceFactory.getApiService()
                .getAudioAlbumList(tag, currentPage, PullRefreshActivity.defaultPageSize)
                .compose(LoadingTransformer.create(this, !isRefresh && !isFirstPage))
                .subscribe(new ActionSubscriber<BaseJsonResponse<List<MediaAlbum>>>(this) {
                    @Override
                    public void onFailure(ApiError error) {
                        // The refresh spinner is stopped on failure too. The invalid-album-type
                        // code gets its own toast instead of the default error handling.
                        refreshLayout.refreshComplete();

                        if ("ear_exercises.invalid_album_type".equals(error.getCode())) {
                            ToastUtil.show(getString(R.string.invalid_album_type));
                        } else {
                            super.onFailure(error);
                        }
                    }

                    @Override
                    public void onSuccess(BaseJsonResponse<List<MediaAlbum>> response) {
                        handleAlbumResponse(response);
                    }

                    public void handleAlbumResponse(BaseJsonResponse<List<MediaAlbum>> response) {
                        if (isFirstPage) {
                            // 第一页的时候，刷新列表数据
                            albumAdapter.clear();
                        }
                        // currentPage moves past the page just received: after a reset it goes
                        // from 1 to 2, so the next load asks for page 2.
                        currentPage++;
                        appendAlbums(response);
                    }
                });
    }

    private void appendAlbums(BaseJsonResponse<List<MediaAlbum>> response) {
        List<MediaAlbum> albums = response.getData();
        albumAdapter.getItems().addAll(albums);
        recyclerView.getAdapter().notifyDataSetChanged();
        refreshLayout.refreshComplete();

        // A page shorter than defaultPageSize counts as the last one, which disables further
        // loading and shows the no-more footer. A full page keeps loading enabled.
        loadMoreDisabled = albums.size() < PullRefreshActivity.defaultPageSize;
        // 根据情况来设置标题
        if (response.getMeta() != null) {
            // A non-empty "title" in the response meta replaces the header title.
            String title = (String) response.getMeta().get("title");
            if (!TextUtils.isEmpty(title)) {
                setMiddleTextValue(title);
            }
        }

        if (loadMoreDisabled) {
            recyclerView.showLoadingEnd();
        } else {
            recyclerView.hideLoadingEnd();
        }
    }

    @Override
    public void onAudioMessage(PlaybackEvent s) {
        super.onAudioMessage(s);

        // The icon and its animation are assigned late in onCreate, and events arriving before
        // that are ignored.
        if (playingAnimation == null) {
            return;
        }


        // Any playback event makes the icon visible. State 1 starts the animation, every other
        // state stops it, and nothing here hides the icon again.
        playingIcon.setVisibility(View.VISIBLE);
        if (s.getState() == 1) {
            playingAnimation.start();
        } else {
            playingAnimation.stop();
        }
    }
}
