/*
 * Shows a dubbing check-in activity: a header with the user's name, avatar, check-in progress and
 * a sign button, above a grid of works submitted to the activity. onCreate builds the list and
 * header. loadActivityInfo then fetches the activity, and bindActivity fills the header and calls
 * loadWorks, which fetches a page of works into the adapter. These steps share the page counter
 * currentPage, the punchActivity field and the header views, so the header must exist before any
 * response is bound. Pull-to-refresh, a DubbingChangeEvent, and like or item clicks re-enter this
 * flow or open other screens with the activity id.
 */
package com.alvivel.android.dubbing.sign;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alvivel.android.dubbing.R;
import com.alvivel.android.dubbing.activity.AlbumVideoListActivity;
import com.alvivel.android.dubbing.activity.DubbingWorkDetailActivity;
import com.alvivel.android.dubbing.activity.DubbingWorkListActivity;
import com.alvivel.android.dubbing.model.PunchActivity;
import com.alvivel.android.dubbing.model.Work;
import com.alvivel.android.dubbing.view.DubbingSignProgressBar;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.BaseJsonResponse;
import com.alvivel.android.library.view.AudioGridItem;
import com.alvivel.android.library.view.AvatarView;
import com.alvivel.android.library.view.behavior.Alo7Toolbar;
import com.alvivel.android.library.view.recyclerview.Alo7RecyclerView;
import com.alvivel.android.library.view.recyclerview.GridSpacingDecoration;
import com.alvivel.android.library.view.recyclerview.HeaderAdapter;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.adapter.DubbingWorkAdapter;
import api.ApiClient;
import app.dubbing.binding.DubbingSignBinding;
import event.DubbingChangeEvent;
import event.WorkLikedEvent;
import com.alvivel.android.student.util.ImageLoader;
import app.page.ViewBindingActivity;
import subscriber.ActionSubscriber;
import util.DateUtils2;
import util.GenderFormatter;
import common.LifecycleTransformers;
import common.ToastUtil;

@Route(path = "/punchactivity/dubbing")
public class DubbingSignActivity extends ViewBindingActivity<DubbingSignBinding> implements DubbingWorkAdapter.WorkClickListener {
    Alo7RecyclerView recyclerView;
    Alo7Toolbar toolbar2;
    private DubbingWorkAdapter adapter;
    private View headerView;
    private DubbingSignProgressBar progressBar;
    private TextView signDayText;
    private TextView activityDescriptionText;
    private ImageView rankingImage;
    private Button signButton;
    /**
     * The name must match the "entityId" extra that the generated injector reads. The field stays
     * empty until injection or onCreate sets it.
     */
    @Autowired(name = "entityId")
    String entityId = "";
    /**
     * Holds the last activity loaded by bindActivity. It is null until the first response, which
     * is why the event handler checks it before use.
     */
    private PunchActivity punchActivity;

    /**
     * Fills the header from a loaded activity and then loads works, passing showLoading and
     * refresh on so the works request uses the caller's mode. The progress maximum is set before
     * updateProgress so that the current count is measured against the required days.
     */
    private void bindActivity(PunchActivity punchActivity, boolean showLoading, boolean refresh) {
        this.punchActivity = punchActivity;
        progressBar.setMax(punchActivity.getNeedPunchDays());

        // The listener captures this activity, so each reload replaces it with one bound to the
        // newer data.
        rankingImage.setOnClickListener(v -> openRanking(punchActivity));

        progressBar.updateProgress(punchActivity.getUserPunchDays(), punchActivity.isExpired(), punchActivity.getHasPunch());
        progressBar.setEndDay(punchActivity.getNeedPunchDays());
        signDayText.setText(buildSignDayText(punchActivity.getUserPunchDays()));
        updateSignButton(punchActivity);

        // Dates are formatted once here and captured by the description click, so the introduction
        // page shows the range from the last bind.
        String startTime = DateUtils2.format(punchActivity.getStartTime(), this.getString(R.string.yyyy_MM_dd_format));
        String endTime = DateUtils2.format(punchActivity.getEndTime(), this.getString(R.string.yyyy_MM_dd_format));
        activityDescriptionText.setOnClickListener(v -> openSignIntroduce(startTime, endTime));

        // signToLimit is true only when the user's days equal the required days. For example, 7 of
        // 7 logs "completed" unless the activity has ended.
        logDubbingEvent(".to_dub_impression", entityId, punchActivity.getHasPunch(),
                punchActivity.getUserPunchDays() == punchActivity.getNeedPunchDays(), punchActivity.isExpired());
        loadWorks(showLoading, refresh);
    }

    /**
     * Wraps the works adapter in a HeaderAdapter so the header view sits above the works. Click
     * positions therefore include the header and are shifted back by the header count before
     * indexing the data.
     */
    private RecyclerView.Adapter createAdapter() {
        this.adapter = new DubbingWorkAdapter(new ArrayList<>());
        this.adapter.setWorkClickListener(this);
        HeaderAdapter headerAdapter = new HeaderAdapter(adapter);
        return headerAdapter;
    }

    /**
     * Inflates the header and keeps its progress, day text, button, description and ranking views
     * in fields so bindActivity can update them on each load. The name and avatar come from the
     * current user and are set only once.
     */
    private View createHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.header_dubbing_sign, recyclerView, false);
        progressBar = headerView.findViewById(R.id.dubbing_sign_progress_bar);
        signDayText = headerView.findViewById(R.id.tv_sign_day);
        TextView name = headerView.findViewById(R.id.tv_name);
        AvatarView avatarView = headerView.findViewById(R.id.avatar_view);

        name.setText(getString(R.string.dubbing_name, GenderFormatter.getUserName()));
        ImageLoader.builder().url(GenderFormatter.getAvatarUrl())
                .placeholder(GenderFormatter.getDefaultAvatar(GenderFormatter.getGender()))
                .decoration(GenderFormatter.getAvatarDecoration()).into(avatarView);

        signButton = headerView.findViewById(R.id.btn_sign);
        activityDescriptionText = headerView.findViewById(R.id.tv_activity_description);
        rankingImage = headerView.findViewById(R.id.iv_ranking);
        headerView.findViewById(R.id.iv_my_work).setOnClickListener(this::onMyWorksClick);
        return headerView;
    }

    /**
     * Fetches the activity for entityId without a loading indicator on this request; showLoading
     * only reaches the works request made from bindActivity.
     */
    private void loadActivityInfo(boolean showLoading, boolean refresh) {
        ApiClient.getInstance().getPunchActivity(entityId)
                .compose(LifecycleTransformers.apply(this, false))
                .subscribe(new ActionSubscriber<PunchActivity>(this) {
                    @Override
                    public void onNext(PunchActivity punchActivity) {
                        bindActivity(punchActivity, showLoading, refresh);
                    }
                });
    }

    /**
     * Styles only the first place the day count appears in the formatted string, giving it the
     * sign-day color and a larger size. With 7 days, the span covers the single character "7",
     * from its index to that index plus one. EXCLUSIVE_INCLUSIVE lets text inserted right after
     * the number take the same style.
     */
    private SpannableStringBuilder buildSignDayText(int signDays) {
        String signDayTextString = getString(R.string.dubbing_sign_day, signDays);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(signDayTextString);
        ForegroundColorSpan orangeColor = new ForegroundColorSpan(getResources().getColor(R.color.sign_day_text_color));
        int colorSpanStart = signDayTextString.indexOf(String.valueOf(signDays));
        int colorSpanEnd = colorSpanStart + String.valueOf(signDays).length();
        spannableStringBuilder.setSpan(orangeColor, colorSpanStart, colorSpanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.dp_25)), colorSpanStart, colorSpanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Requests page 1 when refreshing, otherwise the page in currentPage, always with
     * defaultPageSize items.
     */
    private void loadWorks(boolean showLoading, boolean refresh) {
        ApiClient.getInstance().getPunchActivityWorks(entityId, refresh ? 1 : currentPage, defaultPageSize)
                .compose(LifecycleTransformers.apply(this, showLoading))
                .subscribe(new ActionSubscriber<List<Work>>(this) {

                    // Ends the pull-to-refresh state on failure as well, so the spinner does not
                    // stay visible.
                    @Override
                    public void onError(ApiError error) {
                        super.onError(error);
                        refreshLayout.refreshComplete();
                    }

                    @Override
                    public void onNext(List<Work> works) {
                        handleWorks(works);
                    }

                    // On refresh, the list is cleared and the counter reset before the increment.
                    // After a refresh currentPage is therefore 2, and the next non-refresh call
                    // asks for page 2.
                    public void handleWorks(List<Work> works) {
                        if (refresh) {
                            adapter.clear();
                            currentPage = 1;
                        }
                        currentPage++;
                        adapter.getData().addAll(works);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        // a page shorter than the page size means there is nothing more to load
                        loadMoreDisabled = works.size() < defaultPageSize;
                        // If the page size were 20 and 12 works came back, the end footer is
                        // shown; a full page of 20 hides it.
                        if (loadMoreDisabled) {
                            recyclerView.showLoadingEnd();
                        } else {
                            recyclerView.hideLoadingEnd();
                        }
                        refreshLayout.refreshComplete();
                    }
                });

    }

    /**
     * Passes the activity id, the album id as a string and the ended flag under the keys
     * DubbingSignRankingActivity reads, then logs the rank click after starting it.
     */
    private void openRanking(int albumId, boolean isActivityEnd) {
        intentBuilder().putString("entityId", entityId)
                .putString("KEY_DUBBING_ALBUM_ID", String.valueOf(albumId))
                .putBoolean("KEY_IS_DUBBING_ACTIVITY_END", isActivityEnd)
                .to(DubbingSignRankingActivity.class).start();
        logRankClick();
    }


    private void openRanking(PunchActivity punchActivity) {
        openRanking(punchActivity.getAlbumId(), punchActivity.isExpired());
    }


    /**
     * Opens the user's works with this activity as the source, with operation mode off and the
     * operation UI on.
     */
    private void openWorkList() {
        intentBuilder().putString("sourceId", entityId)
                .putString("sourceType", "ACTIVITY")
                .putBoolean("IS_OPERATION_MODE", false)
                .putBoolean("IS_OPERATION_UI", true)
                .to(DubbingWorkListActivity.class)
                .start();
    }

    private void openSignIntroduce(String startTime, String endTime) {
        // The range is joined by two em dashes and handed to SignIntroduceActivity, which shows it
        // as given.
        String signDate = startTime + "\u2014\u2014" + endTime;
        intentBuilder()
                .putString("dubbing_sign_date", signDate)
                .to(SignIntroduceActivity.class)
                .start();
        logDescriptionClick();
    }

    private void onMyWorksClick(View view) {
        openWorkList();
        logMyWorksClick();

    }

    /**
     * Only the sign button reaches this, and updateSignButton sets that listener only for an
     * activity that has not ended, so the ended flag is logged as false.
     */
    private void openAlbumVideoList(PunchActivity punchActivity, View v) {
        intentBuilder()
                .putString("entityId", String.valueOf(punchActivity.getAlbumId()))
                .putString("sourceId", entityId)
                .putString("sourceType", "ACTIVITY")
                .putBoolean("IS_OPERATION_MODE", true)
                .to(AlbumVideoListActivity.class)
                .start();
        logDubbingEvent(".to_dub_click", entityId, punchActivity.getHasPunch(),
                punchActivity.getUserPunchDays() == punchActivity.getNeedPunchDays(), false);
    }

    private void logPageBegin(String entityId) {
        LogDataMap dataMap = new LogDataMap();
        dataMap.put("activity_id", entityId);
        LogCollector.event(getPageName() + ".page_begin", null, dataMap);
    }


    private void logMyWorksClick() {
        LogDataMap dataMap = new LogDataMap();
        dataMap.put("activity_id", entityId);
        LogCollector.event(getPageName() + ".my_works_click", null, dataMap);
    }

    /**
     * Takes the id from the clicked work's source rather than from the field, unlike the other log
     * helpers.
     */
    private void logPopularDubClick(String entityId) {
        LogDataMap dataMap = new LogDataMap();
        dataMap.put("activity_id", entityId);
        LogCollector.event(getPageName() + ".popular_dub_click", null, dataMap);
    }

    private void logRankClick() {
        LogDataMap dataMap = new LogDataMap();
        dataMap.put("activity_id", entityId);
        LogCollector.event(getPageName() + ".rank_click", null, dataMap);
    }

    /**
     * Picks one state in priority order: ended, then all days reached, then checked in today, then
     * not yet. For example, an ended activity where the user checked in today still logs
     * "activity_end".
     */
    private void logDubbingEvent(String logEvent, String entityId, boolean isSigned, boolean signToLimit,
                                 boolean isActivityEnd) {
        String parameter;
        if (isActivityEnd) {
            parameter = "activity_end";
        } else if (signToLimit) {
            parameter = "completed";
        } else if (isSigned) {
            parameter = "today_yes";
        } else {
            parameter = "today_not";
        }

        LogDataMap dataMap = new LogDataMap();
        dataMap.put("activity_id", entityId);
        LogCollector.event(getPageName() + logEvent, parameter, dataMap);
    }

    private void logDescriptionClick() {
        LogDataMap dataMap = new LogDataMap();
        dataMap.put("activity_id", entityId);
        LogCollector.event(getPageName() + ".description_click", null, dataMap);
    }

    /**
     * Order matters. The views from the binding are read first, and injection runs before entityId
     * is used. The adapter and header are attached before the toolbar links to the header image.
     * Loading starts last so bindActivity finds the header views ready.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = binding.recyclerView;
        toolbar2 = binding.toolbar;
        // Registered here and unregistered in onDestroy, so change events reach this screen for
        // its whole lifetime.
        EventBus.getDefault().register(this);
        ARouter.getInstance().inject(this);
        applyStatusBarStyle();
        setAppBarVisibility(View.GONE);
        bindRefreshLayout(R.id.ptr_layout);
        int cardNumberOnRow = getResources().getInteger(R.integer.card_number_one_row);
        // The value read straight from the intent replaces whatever injection set, so a launch
        // without the extra leaves entityId null.
        entityId = getIntent().getStringExtra("entityId");
        recyclerView.setLayoutManager(new GridLayoutManager(this, cardNumberOnRow));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLoadingEndView(R.layout.no_more_footer);
        // Spacing uses the same column count as the grid layout manager.
        recyclerView.addItemDecoration(new GridSpacingDecoration(cardNumberOnRow, getResources()
                .getDimensionPixelSize(R.dimen.common_item_gap), true, 1));
        recyclerView.setAdapter(createAdapter());
        recyclerView.addHeaderView(createHeaderView());
        toolbar2.setupWithHeader(headerView.findViewById(R.id.iv_header));
        toolbar2.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar2.setTitle(getString(R.string.dubbing_sign));
        loadActivityInfo(true, false);
        logPageBegin(entityId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A pull loads the page in currentPage and appends it to the list. onRefreshReset, by
     * contrast, reloads the activity and replaces the works from page 1.
     */
    @Override
    public void onRefreshTrigger(PtrFrameLayout frame) {
        super.onRefreshTrigger(frame);
        loadWorks(false, false);
    }

    /**
     * Shows a toast only when the activity is loaded, the user had not checked in today and the
     * change came from an activity source. One day left means this check-in completes the
     * activity; for example, 7 needed and 6 done. The activity is reloaded in every case,
     * replacing the works list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDubbingChangeEvent(DubbingChangeEvent event) {
        if (punchActivity != null && !punchActivity.getHasPunch() && "ACTIVITY".equals(event.getSourceType())) {
            if (punchActivity.getNeedPunchDays() - punchActivity.getUserPunchDays() == 1) {
                ToastUtil.show(getResources().getString(R.string.dubbing_sign_complete));
            } else {
                ToastUtil.show(getResources().getString(R.string.dubbing_signed_today));
            }
        }
        loadActivityInfo(false, true);
    }


    /**
     * An ended activity disables the button and shows the end label; otherwise the button opens
     * the album videos for this activity. The listener is set on every bind so it uses the latest
     * data.
     */
    private void updateSignButton(PunchActivity punchActivity) {
        if (punchActivity.isExpired()) {
            signButton.setEnabled(false);
            signButton.setText(getString(R.string.activity_end));

        } else {
            signButton.setOnClickListener((view) -> openAlbumVideoList(punchActivity, view));

        }
    }

    @Override
    public void onRefreshReset(PtrFrameLayout frame) {
        loadActivityInfo(false, true);
    }

    @Override
    protected DubbingSignBinding createViewBinding2() {
        return DubbingSignBinding.inflate(getLayoutInflater());
    }


    /**
     * pos counts the header, so with one header row, pos 3 maps to index 2 of the data. An already
     * liked work returns without a request.
     */
    @Override
    public void onLikeClick(AudioGridItem audioGridItem, int pos) {
        final Work work = adapter.getData().get(pos - recyclerView.getHeaderCount());
        if (work.getHasLiked()) {
            return;
        }

        ApiClient.getInstance().likeWork(work.getId())
                .compose(LifecycleTransformers.apply(this, true))
                .subscribe(new ActionSubscriber<BaseJsonResponse>(this) {
                    @Override
                    public void onNext(BaseJsonResponse baseJsonResponse) {
                        handleLikeResponse(baseJsonResponse);
                    }

                    public void handleLikeResponse(BaseJsonResponse baseJsonResponse) {
                        // The work is marked liked with the count plus one; other screens hear of
                        // the like through the event, and this cell shows the new count.
                        work.setLikeCount(work.getLikeCount() + 1);
                        work.setHasLiked(true);
                        EventBus.getDefault().post(new WorkLikedEvent(work));
                        audioGridItem.setLikeState(true, R.drawable.home_icon_love_1,
                                R.drawable.home_icon_love_2, R.color.center_show_orange);
                        audioGridItem.setLikeCount(work.getLikeCount());
                    }
                });
    }

    /**
     * Uses the same header offset as onLikeClick and reads the ended flag from punchActivity, so
     * it relies on the activity having been bound first.
     */
    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        final Work work = adapter.getData().get(position - recyclerView.getHeaderCount());
        intentBuilder().to(DubbingWorkDetailActivity.class)
                .putExtra("key_work", work).putInt("from", 1)
                .putString("sourceId", entityId)
                .putString("sourceType", "ACTIVITY")
                .putBoolean("IS_OPERATION_MODE", false)
                .putBoolean("IS_OPERATION_UI", true)
                .putBoolean("KEY_IS_DUBBING_ACTIVITY_END", punchActivity.isExpired())
                .start();
        logPopularDubClick(work.getSourceId());
    }
}
