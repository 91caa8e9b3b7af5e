/*
 * Shows the ranking for a check-in activity: a header card with the user's own work, rank, like
 * count and a share or sign-now button, above a list of ranked works. onCreate builds the list and
 * header from the launch extras, then loadRanking fetches the ranking. handleRanking binds the
 * user's entry to the header and fills the adapter. When there are no ranked works, an empty page
 * is added as a second header and removed once works arrive. Pull-to-refresh reloads and replaces
 * the list, and clicks open work details, the album's videos or sharing.
 */
package com.alvivel.android.dubbing.sign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.activity.AlbumVideoListActivity;
import com.alvivel.android.dubbing.activity.DubbingWorkDetailActivity;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.dubbing.sign.model.DubbingSignRanking;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.AvatarView;
import com.alvivel.android.library.view.behavior.Alo7Toolbar;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.ItemClickListener;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import app.adapter.DubbingSignRankingAdapter;
import api.ApiClient;
import collection.CollectionUtils;
import app.dubbing.binding.DubbingSignRankingBinding;
import com.alvivel.android.student.util.ImageLoader;
import app.locale.ShareHelper;
import app.page.ViewBindingActivity;
import subscriber.ActionSubscriber;
import util.GenderFormatter;
import common.LifecycleTransformers;

public class DubbingSignRankingActivity extends ViewBindingActivity<DubbingSignRankingBinding> implements ItemClickListener {
    Alo7RecyclerView recyclerView;
    Alo7Toolbar toolbar3;
    private DubbingSignRankingAdapter adapter;
    private TextView rankText;
    private TextView workNameText;
    private TextView thumbCountText;
    private Button shareButton;
    private View cardView;
    private View headerView;
    /**
     * Activity id from the "entityId" extra, sent with every request, navigation and log event.
     */
    private String entityId;
    /**
     * Empty-state view that is added as an extra header only while the ranking is empty.
     */
    private View defaultPageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = binding.recyclerView;
        toolbar3 = binding.toolbar;
        applyStatusBarStyle();
        setAppBarVisibility(View.GONE);
        bindRefreshLayout(R.id.ptr_layout);
        entityId = getIntent().getStringExtra("entityId");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DubbingSignRankingAdapter(new ArrayList<>());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.addHeaderView(createHeaderView());
        recyclerView.setLoadingEndView(R.layout.no_more_footer);

        toolbar3.setTitle(getString(R.string.ranking));
        toolbar3.setNavigationOnClickListener((view) -> onBackClick(view));
        toolbar3.setupWithHeader(headerView);

        // The first load neither clears the list nor skips the loading indicator.
        loadRanking(false, true);
        defaultPageView = LayoutInflater.from(this)
                .inflate(R.layout.dubbing_sign_default_page, recyclerView, false);
    }

    /**
     * refresh clears the current rows before the new ones are added; showLoading only controls the
     * loading indicator.
     */
    private void loadRanking(boolean refresh, boolean showLoading) {
        ApiClient.getInstance().getPunchActivityRanking(entityId)
                .compose(LifecycleTransformers.apply(this, showLoading))
                .subscribe(new ActionSubscriber<DubbingSignRanking>(this) {
                    @Override
                    public void onError(ApiError error) {
                        super.onError(error);
                        refreshLayout.refreshComplete();
                    }

                    @Override
                    public void onNext(DubbingSignRanking dubbingSignRanking) {
                        handleRanking(dubbingSignRanking);
                    }

                    public void handleRanking(DubbingSignRanking dubbingSignRanking) {
                        // Stops the refresh spinner before binding. The header is rebound on every
                        // response, which also logs page_begin each time.
                        refreshLayout.refreshComplete();
                        bindRankingWork(dubbingSignRanking.getSelf());
                        if (refresh) {
                            adapter.clear();
                        }
                        adapter.getData().addAll(dubbingSignRanking.getRank());
                        recyclerView.getAdapter().notifyDataSetChanged();

                        // with no ranked works and only the user's own header, show the empty page
                        if (CollectionUtils.isEmpty(adapter.getData())) {
                            // With only the user's header the count is 1, so this check keeps the
                            // empty page from being added twice when repeated refreshes return
                            // nothing.
                            if (recyclerView.getHeaderCount() == 1) {
                                recyclerView.addHeaderView(defaultPageView);
                            }
                            recyclerView.hideLoadingEnd();
                        } else {
                            // Removing the empty page when works arrive brings the header count
                            // back to 1, so item positions again subtract only the user's header.
                            recyclerView.removeHeaderView(defaultPageView);
                            recyclerView.showLoadingEnd();
                        }
                    }
                });
    }

    /**
     * The share button is hidden when the caller passed the ended flag, so an ended activity
     * offers neither sharing nor signing from the header.
     */
    private View createHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.header_dubbing_sign_ranking, recyclerView, false);
        AvatarView avatarView = headerView.findViewById(R.id.avatar_view);
        TextView name = headerView.findViewById(R.id.tv_username);
        workNameText = headerView.findViewById(R.id.tv_work_name);
        thumbCountText = headerView.findViewById(R.id.tv_thumb_count);
        rankText = headerView.findViewById(R.id.tv_rank);
        shareButton = headerView.findViewById(R.id.btn_share);
        cardView = headerView.findViewById(R.id.card_view_item);

        ImageLoader.builder().url(GenderFormatter.getAvatarUrl())
                .placeholder(GenderFormatter.getDefaultAvatar(GenderFormatter.getGender()))
                .decoration(GenderFormatter.getAvatarDecoration()).into(avatarView);
        name.setText(GenderFormatter.getUserName());
        boolean isActivityEnd = getIntent().getBooleanExtra("KEY_IS_DUBBING_ACTIVITY_END", false);
        shareButton.setVisibility(isActivityEnd ? View.GONE : View.VISIBLE);
        return headerView;
    }

    /**
     * Uses the album id that the caller passed as a string under KEY_DUBBING_ALBUM_ID.
     */
    private void openAlbumVideos() {
        intentBuilder().putString("entityId", String.valueOf(getIntent().getStringExtra("KEY_DUBBING_ALBUM_ID")))
                .putString("sourceId", entityId)
                .putString("sourceType", "ACTIVITY")
                .putBoolean("IS_OPERATION_MODE", true)
                .to(AlbumVideoListActivity.class).start();
    }

    private void openWorkDetail(Work work) {
        intentBuilder().to(DubbingWorkDetailActivity.class)
                .putExtra("key_work", work)
                .putInt("from", 1)
                .putBoolean("IS_OPERATION_MODE", false)
                .putBoolean("IS_OPERATION_UI", true)
                .putString("sourceId", entityId)
                .putString("sourceType", "ACTIVITY")
                .start();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onSignNowClick(View view) {
        logShareClick(entityId, false);
        openAlbumVideos();
    }

    private void onShareClick(Work work, View view) {
        logShareClick(entityId, true);
        shareWork(work);
    }


    private void onRankingWorkClick(Work work, View view) {
        openWorkDetail(work);
    }

    private void logPageBegin(String entityId, boolean workExists) {
        LogDataMap dataMap = new LogDataMap();
        dataMap.put("activity_id", entityId);
        String parameter = workExists ? "has_works" : "no_works";
        LogCollector.event(getPageName() + ".page_begin", parameter, dataMap);
    }

    /**
     * Both header button actions log the same event, told apart by the to_share or to_dub
     * parameter.
     */
    private void logShareClick(String entityId, boolean toShare) {
        LogDataMap dataMap = new LogDataMap();
        dataMap.put("activity_id", entityId);
        String parameter = toShare ? "to_share" : "to_dub";
        LogCollector.event(getPageName() + ".to_click", parameter, dataMap);
    }


    /**
     * A null work means the user has no entry, so the header offers sign-now instead of sharing.
     * Otherwise, position 0 shows no rank, above 100 shows the over-100 label, and anything else
     * shows the number, or "-" when negative. For example, 37 shows 37 and -1 shows "-".
     */
    private void bindRankingWork(Work work) {
        logPageBegin(entityId, null != work);
        if (work == null) {
            thumbCountText.setText(getString(R.string.no_sign_work));
            shareButton.setText(getString(R.string.sign_now));
            shareButton.setOnClickListener((view) -> onSignNowClick(view));
        } else {

            if (work.getPosition() == 0)
                rankText.setText(getString(R.string.no_sign_rank));
            else if (work.getPosition() > 100) {
                rankText.setText(getString(R.string.over_100));
            } else {
                rankText.setText(getString(R.string.dubbing_sign_rank, work.getPosition() > 0
                        ? String.valueOf(work.getPosition()) : "-")
                );
            }

            shareButton.setText(getString(R.string.share_get_thumb));
            shareButton.setOnClickListener((view) -> onShareClick(work, view));
            workNameText.setVisibility(View.VISIBLE);
            workNameText.setText(getString(R.string.dubbing_work_name, work.getTitle()));
            thumbCountText.setText(getString(R.string.dubbing_sign_like_count, work.getLikeCount()));
            cardView.setOnClickListener((view) -> onRankingWorkClick(work, view));
        }
    }

    private void shareWork(Work work) {
        ShareHelper.shareWork(this, work.getId(), work.getTitle(),
                work.getCoverUrl(), entityId);
    }

    @Override
    protected DubbingSignRankingBinding createViewBinding2() {
        return DubbingSignRankingBinding.inflate(getLayoutInflater());
    }

    /**
     * Reloads with refresh on so the new ranking replaces the rows, without the loading indicator.
     */
    @Override
    public void onRefreshReset(PtrFrameLayout frame) {
        super.onRefreshReset(frame);
        loadRanking(true, false);
    }

    /**
     * position includes the header rows, so the header count is subtracted to index the data.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        final Work work = adapter.getData().get(position - recyclerView.getHeaderCount());
        openWorkDetail(work);
    }
}
