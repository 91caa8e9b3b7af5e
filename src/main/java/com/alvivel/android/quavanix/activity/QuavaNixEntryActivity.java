/*
 * Home screen of the show module: a pull-to-refresh grid of popular works under a header view that
 * shows the ranked work, its video, its like count and entry buttons. onCreate injects router
 * extras, builds the views, then requests the rank and the first page of works. Refresh resets
 * paging and repeats both requests, while load-more fetches the next 24-item page. The header's
 * workUnit, filled by loadRank, is read by liking, video play, share parameters and share
 * tracking, which each check it for null. Grid positions count the header, so adapter indexes
 * subtract the header count.
 */
package com.alvivel.android.quavanix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.HotWorkAdapter;

import api.service.QuavaNixManager;

import quavanix.binding.QuavaNixEntryBinding;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.alo7share.SimpleShareEngineListener;
import com.alvivel.android.alo7share.platform.Platform;
import com.alvivel.android.quavanix.R;
import com.alvivel.android.quavanix.model.RankDTO;
import com.alvivel.android.quavanix.model.WorkUnit;
import com.alvivel.android.quavanix.model.WorkUri;
import com.alvivel.android.quavanix.share.QuavaNixShare;
import com.alvivel.android.quavanix.view.QuavaNixEntryTopView;
import com.alvivel.android.quavanix.view.QuavaNixVideoPlayView;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.AudioGridItem;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.GridSpacingDecoration;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.android.library.web.activity.UniversalWebViewActivity;

import config.AppConfig;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import model.DataHolder;

import subscriber.ActionSubscriber;

import time.ServerClock;

import tracking.ShareTracker;

import util.GenderFormatter;
import common.LoadingTransformer;
import com.alvivel.android.utils.NetworkUtil;
import common.ToastUtil;
import util.UrlConfig;

@Route(path = "/quavanix/home")
public class QuavaNixEntryActivity extends BaseWorkActivity implements QuavaNixEntryTopView.EntryTopListener, HotWorkAdapter.OnWorkClickListener,
    QuavaNixVideoPlayView.OnVideoStartPlayClickListener, QuavaNixShare.ShareListener {

    Alo7RecyclerView recyclerView;
    QuavaNixEntryTopView topView;

    /**
     * Raw "isNormal" extra written by the router injector; initViews parses it once into
     * normalMode.
     */
    String normalFlag;
    /**
     * Selects the normal header layout instead of the activity one, and suppresses the
     * activity-ended banner.
     */
    private boolean normalMode;

    /**
     * Next page to request, starting at 1. It is reset to 1 on refresh and advanced only after a
     * successful load.
     */
    private int pageIndex = 1;
    /**
     * List given to HotWorkAdapter when the adapter is created.
     */
    private final List<WorkUnit> workList = new ArrayList<>();
    private HotWorkAdapter workAdapter;
    /**
     * Header work set by every successful loadRank. It is null before then, or when the rank
     * response carries no work.
     */
    private WorkUnit workUnit;
    /**
     * Video address cached by showVideo, so a later play click can restart the video without
     * reloading it.
     */
    private WorkUri workUri;



    /**
     * Appends the next page without clearing the list. Passing keepScrollPosition true keeps
     * LoadingTransformer's flag false.
     */
    @Override
    public void onLoadMore() {
        loadWorks(false, true);
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // Reset before loadWorks, which reads pageIndex when it builds the request.
        pageIndex = 1;
        loadWorks(true, false);
        loadRank();
    }

    @Override
    public void onItemClick(AudioGridItem item, int position) {
        // Adapter positions include the header view, so subtracting the header count gives the
        // index into the work data. For example, with one header, grid position 3 is work index 2.
        final int headerCount = recyclerView.getHeaderCount();
        final List<WorkUnit> works = workAdapter.getData();
        int workPosition = position - headerCount;
        WorkUnit workUnit = works.get(workPosition);

        // An already-liked work is not sent again, but the like tap is tracked either way.
        if (!workUnit.isLiked()) {
            likeWork(workUnit, workPosition);
        }
        ShareTracker.trackLike(getPageName());
    }

    /**
     * Requests page pageIndex with 24 items. The flag passed to LoadingTransformer is true only
     * when refresh and keepScrollPosition are both false, as in the first load from onCreate.
     */
    private void loadWorks(final boolean refresh, boolean keepScrollPosition) {
        QuavaNixManager.getInstance()
            .getPopularWorks2(pageIndex, 24)
            .compose(LoadingTransformer.transform(this, !refresh && !keepScrollPosition))
            .subscribe(new ActionSubscriber<List<WorkUnit>>(this) {
                @Override
                public void onFailure(ApiError apiError) {
                    super.onFailure(apiError);
                    // Stops the pull-to-refresh animation after an error. pageIndex is not
                    // advanced, so the next attempt asks for the same page.
                    refreshLayout.refreshComplete();
                }

                @Override
                public void onSuccess(List<WorkUnit> works) {
                    onWorksLoaded(works, refresh);
                }
            });
    }

    private void onWorksLoaded(List<WorkUnit> newWorks, boolean refresh) {
        refreshLayout.refreshComplete();
        if (refresh) {
            // On refresh the old items are dropped before the new first page is appended, so the
            // grid shows only the fresh page.
            workAdapter.clearData();
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        // For example, the first load requests page 1, this step makes it 2, and the next
        // load-more requests page 2.
        pageIndex++;
        // a page shorter than the page size means there is nothing more to load
        loadMoreDisabled = newWorks.size() < 24;
        workAdapter.getData().addAll(newWorks);
        recyclerView.getAdapter().notifyDataSetChanged();
        updateLoadMoreState();
    }


    /**
     * Shows the no-more footer once a short page has arrived; otherwise hides it so load-more can
     * continue.
     */
    private void updateLoadMoreState() {
        if (loadMoreDisabled) {
            recyclerView.showLoadingEnd();
        } else {
            recyclerView.hideLoadingEnd();
        }
    }

    /**
     * Fetches the ranked header work and activity metadata with LoadingTransformer's flag false,
     * then fills the header view. No failure override is given here, so failures go to
     * ActionSubscriber.
     */
    private void loadRank() {
        QuavaNixManager.getInstance()
            .getRankList2(false)
            .compose(LoadingTransformer.transform(this, false))
            .subscribe(new ActionSubscriber<BaseJsonResponse<RankDTO>>(this) {
                @Override
                public void onSuccess(BaseJsonResponse<RankDTO> response) {
                    // Replaces the shared header work even when the response holds none. A null
                    // here turns off the header's like and play actions.
                    workUnit = response.getData().getWorkUnit();
                    // The ended banner applies only in activity mode. checkActivityEnded reads
                    // activityEndTime from the meta.
                    if (checkActivityEnded(response.getMeta()) && !normalMode) {
                        topView.showActivityEnded();
                    }
                    if (workUnit != null) {
                        topView.showWorkInfo();
                        // Normal mode shows the author; activity mode marks that works exist and
                        // binds the whole work.
                        if (normalMode) {
                            topView.setAuthor(workUnit);
                        } else {
                            topView.setHaveWorks(true);
                            topView.setWorkUnit(workUnit);
                        }
                        topView.setCover(workUnit.getCover());
                        topView.setHasLikedWork(workUnit.isLiked());
                        // The header record button is typed record_other, which
                        // onRecordButtonClick tracks as recording another user's work.
                        topView.setRecordButtonType("record_other");
                    }
                }
            });
    }

    /**
     * HeaderAdapter wraps the work adapter so the top view can be added as a header. workAdapter
     * is kept so the code can reach the work data directly.
     */
    private RecyclerView.Adapter createAdapter() {
        workAdapter = new HotWorkAdapter(workList);
        workAdapter.setOnWorkClickListener(this);
        return new HeaderAdapter(workAdapter);
    }

    private void initViews() {
        setMiddleTextValue(getString(R.string.center_show_entry_title));
        setWhiteBackground();
        bindRefreshLayout(R.id.ptr_center_show_entry);
        // The column count comes from an integer resource, so it can vary by configuration. The
        // same count goes to the spacing decoration.
        int num = getResources().getInteger(com.alvivel.android.library.R.integer.card_number_one_row);
        recyclerView.setLayoutManager(new GridLayoutManager(this, num));
        recyclerView.setHasFixedSize(true);

        recyclerView.setLoadingEndView(com.alvivel.android.library.R.layout.no_more_footer);
        recyclerView.addItemDecoration(
            new GridSpacingDecoration(num, getResources().getDimensionPixelSize(com.alvivel.android.library.R.dimen.common_item_gap), true, 1));
        recyclerView.setAdapter(createAdapter());
        recyclerView.getItemAnimator().setMoveDuration(0); //disable move animations
        // The header view is built in code after the adapter is set. It spans the full width and
        // takes its own content height.
        topView = new QuavaNixEntryTopView(recyclerView.getContext());
        topView.setLayoutParams(new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
        topView.setOnViewAllClickListener(this);
        topView.setOnVideoStartClickListener(this);

        // An empty or missing flag means activity mode. Otherwise Boolean.valueOf gives true only
        // for "true", ignoring case, so a value such as "1" also means activity mode.
        normalMode = TextUtils.isEmpty(normalFlag) ? false : Boolean.valueOf(normalFlag);
        topView.setupViews();

        if (normalMode) {
            topView.showNormalEntry(false);
        } else {
            topView.showActivityEntry(true);
        }
        topView.updateViews();
        recyclerView.addHeaderView(topView);
    }

    /**
     * Compares server time, not device time, with the parsed activityEndTime entry. It returns
     * true only strictly after that moment.
     */
    private boolean checkActivityEnded(Map<String, ?> meta) {
        String endTimeStr = (String) meta.get("activityEndTime");
        return ServerClock.now().getMillis() > AppConfig.parseDate(endTimeStr).getMillis();
    }

    /**
     * Sends a like for a work. Position -1 means the header work; any other value is an index into
     * the adapter's work data. The count returned by the server becomes the displayed like total.
     */
    private void likeWork(final WorkUnit workUnit, final int position) {
        QuavaNixManager.getInstance()
            .addPraise2(Long.valueOf(workUnit.getId()))
            .compose(LoadingTransformer.transform(this, true))
            .subscribe(new ActionSubscriber<BaseJsonResponse<Map<String, Object>>>(this) {
                @Override
                public void onFailure(ApiError apiError) {
                    // A repeated-like error becomes a toast instead of going to the default error
                    // handling.
                    if ("resource.repeat.praise".equals(apiError.getCode())) {
                        ToastUtil.show(getString(R.string.like_repeat));
                    } else {
                        super.onFailure(apiError);
                    }
                }

                @Override
                public void onSuccess(BaseJsonResponse<Map<String, Object>> response) {
                    // The count is read from the meta as a Double, then narrowed to int for the
                    // header or to long for the grid item.
                    double like = (Double) response.getMeta().get("count");

                    if (position < 0) {
                        topView.setLikeCount((int) like);
                    } else {
                        workAdapter.getData().get(position).setLiked(true);
                        workAdapter.getData().get(position).setLikeCount((long) like);
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }

                    // Also marks the passed work as liked, so a repeat tap on the same object
                    // skips the request.
                    workUnit.setLiked(true);
                }
            });
    }

    @Override
    protected QuavaNixEntryBinding createViewBinding() {
        return QuavaNixEntryBinding.inflate(getLayoutInflater());
    }

    @Override
    protected PtrFrameLayout.Mode getPtrMode() {
        return PtrFrameLayout.Mode.BOTH;
    }

    /**
     * Clears the loading state so the spinner does not remain once the header video is shown as
     * invalid.
     */
    @Override
    protected void showInvalidWork() {
        topView.setInvalidWork(true);
        topView.setVideoLoading(false);
    }

    @Override
    protected void showVideo(WorkUri uri) {
        // Cached so that onStartPlayClick can replay the video without another request.
        this.workUri = uri;
        topView.setVideoUri(uri);
        topView.startVideo();
        topView.setVideoLoading(false);
    }

    /**
     * Load-more stays allowed until a short page sets loadMoreDisabled.
     */
    @Override
    protected boolean isLoadMoreEnabled() {
        return !loadMoreDisabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first, so normalFlag is set before initViews parses it.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        // The binding comes from createViewBinding, so it is read only after super.onCreate.
        recyclerView = ((QuavaNixEntryBinding) binding).recyclerView;
        initViews();
        // The rank request and the first page load run independently of each other.
        loadRank();
        loadWorks(false, false);
    }

    @Override
    protected void onPause() {
        // Stops header playback when the screen leaves the foreground.
        if (topView.isPlaying()) {
            topView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the header's player before the base teardown.
        topView.release();
        super.onDestroy();
    }

    /**
     * Every type starts recording, but tracking differs. record_other is tracked as recording
     * another user's work, record_me is not tracked, and any other type is tracked as a plain
     * record.
     */
    @Override
    public void onRecordButtonClick(String type) {
        startRecord();
        if ("record_other".equals(type)) {
            ShareTracker.trackRecordOther(getPageName());
        } else if (!"record_me".equals(type)) {
            ShareTracker.trackRecord(getPageName());
        }

    }

    @Override
    public void onPraiseClick() {
        // The header is shown as liked at once, before the request returns. Position -1 routes the
        // returned count to the header.
        if (workUnit != null && !workUnit.isLiked()) {
            topView.setHasLikedWork(true);
            likeWork(workUnit, -1);
        }
        ShareTracker.trackLike(getPageName());
    }

    /**
     * Dispatches header buttons by view id; any other id is ignored.
     */
    @Override
    public void onAllWorksClickListener(View view) {
        int viewId = view.getId();
        if (viewId == R.id.tv_all_works) {
            getNavigator().to(QuavaNixWorkListActivity.class).start();
            ShareTracker.trackAllWorks(getPageName());
        } else if (viewId == R.id.iv_prize_directions) {
            getNavigator().to(UniversalWebViewActivity.class).
                putString("pageTitle", getString(R.string.award_illustrate)).
                putString("sourceUrl", UrlConfig.getPrizeDirectionsUrl()).
                start();
            ShareTracker.trackPrizeDirections(getPageName());
        } else if (viewId == R.id.iv_ranking) {
            getNavigator().to(QuavaNixRankActivity.class).start();
            ShareTracker.trackRanking(getPageName());
        }
    }

    /**
     * Tracks which platform the header work was shared to. Nothing is tracked when no header work
     * is loaded or the platform name is not one of the three checked.
     */
    SimpleShareEngineListener shareListener = new SimpleShareEngineListener() {
        @Override
        public void onTrigger(Platform platform) {
            if (workUnit != null) {
                if (platform.getName().equals("wechatSession")) {
                    ShareTracker.trackShareWechatSession(getPageName(), workUnit.getId(), workUnit.getUserId());
                } else if (platform.getName().equals("qq")) {
                    ShareTracker.trackShareQq(getPageName(), workUnit.getId(), workUnit.getUserId());
                } else if (platform.getName().equals("wechatMoment")) {
                    ShareTracker.trackShareWechatMoment(getPageName(), workUnit.getId(), workUnit.getUserId());
                }

            }
        }
    };

    @Override
    public void onShareButtonClickListener(View view) {
        QuavaNixShare.getInstance().share(this, shareListener);
    }

    /**
     * Builds share data from the header work. Without a work or an author, the holder is returned
     * with no fields set.
     */
    @Override
    public DataHolder getShareParams() {
        DataHolder dataHolder = new DataHolder();
        if (workUnit != null && workUnit.getAuthor() != null) {
            dataHolder.setSeventh(workUnit.getId());
            dataHolder.setSecond(getResources().getString(R.string.center_show_share_img_extra_own));
            dataHolder.setThird(workUnit.getAuthor().getName());
            dataHolder.setFifth(GenderFormatter.getUserName());
            dataHolder.setFirst(GenderFormatter.getUserAvatar());
            dataHolder.setSixth(workUnit.getUrl());
            dataHolder.setFourth(workUnit.getCover());
        }
        return dataHolder;
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * PREPARE shows the empty state; any other share state triggers a refresh.
     */
    @Override
    public void onShareStateChanged(QuavaNixShare.ShareState shareState) {
        if (shareState == QuavaNixShare.ShareState.PREPARE) {
            showEmptyState();
        } else {
            refresh();
        }
    }

    /**
     * Does nothing until loadRank has set a header work. A cached uri replays at once. Otherwise,
     * on mobile data the user must confirm in a dialog before the video loads, and on other
     * networks it loads right away. The loading state stays on until showVideo or showInvalidWork
     * clears it.
     */
    @Override
    public void onStartPlayClick() {
        if (workUnit == null) {
            return;
        }
        if (workUri != null) {
            topView.setVideoUri(workUri);
            topView.startVideo();
        } else if (NetworkUtil.isMobileNetwork()) {
            NetworkUtil.showMobileDataDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    loadWorkVideo(workUnit);
                    topView.setVideoLoading(true);
                }
            });
        } else {
            topView.setVideoLoading(true);
            loadWorkVideo(workUnit);
        }

    }

    /**
     * Opens the tapped work's show page. The header count is subtracted here as in onItemClick.
     */
    @Override
    public void onWorkItemClick(View v, RecyclerView.ViewHolder vh, int position) {
        WorkUnit workUnit = workAdapter.getData().get(position - recyclerView
            .getHeaderCount());
        getNavigator().to(HotWorkShowActivity.class).putObject("WORK_SHOW_UNIT", workUnit).putString("WITCH_PAGE",
            "HOT_WORK_SHOW").start();

    }

}
