/*
 * Shows the student's wrong-answer collection as an expandable list of courses whose units open in
 * a homework web view, plus an optional recommended-exercise entry. loadCourseBanks fills
 * courseBanks for the current filter and stamps every course and unit with a random id unique
 * within that load. Expanding a course with no units, or returning from the web view, calls
 * fetchCourseBank to refetch one course. loadRecommendExercise reads the cache or the server and
 * updates the entry button and the completed-practice count. Both web views use request code 103,
 * and onActivityResult uses sourceTag and currentCourseIndex to show a gold reward and refresh.
 */
package com.alvivel.android.student.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.adapter.ErrorBankAdapter;
import app.page.ViewBindingActivity;
import app.databinding.ErrorBankBinding;
import app.student.sync.CourseErrorBankViewModel;

import app.text.TextUtil;

import app.expandable.ExpandablePositionHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.alo7dialog.Alo7Dialog;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.model.DropBean;
import com.alvivel.android.library.view.DropDownButton;
import com.alvivel.android.student.activity.homework.HomeworkWebViewActivity;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.manager.RecommendExerciseManager;
import com.alvivel.android.student.model.CourseErrorBank;
import com.alvivel.android.student.model.RecommendExercise;
import com.alvivel.android.student.model.UnitErrorBank;
import com.alvivel.android.student.model.util.DialogVOModelUtil;
import com.alvivel.android.student.util.ASConfigUtil;
import com.alvivel.logcollector.LogCollector;
import com.anyang.android.student.R;
import com.google.common.collect.Lists;
import com.trello.rxlifecycle3.android.ActivityEvent;

import collection.CollectionUtils;
import subscriber.ActionSubscriber;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import popup.RewardDialogs;
import common.HighlightText;
import common.LoadingTransformer;
import common.ToastUtil;
import ui.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Random;

@Route(path = "/mine/errorbank")
public class ErrorBankActivity extends ViewBindingActivity<ErrorBankBinding>
        implements ErrorBankAdapter.UnitClickListener, View.OnClickListener {

    /**
     * Backing list shared with ErrorBankAdapter. It is cleared, refilled or changed in place and
     * the adapter notified; it is never reassigned.
     */
    protected List<CourseErrorBank> courseBanks = new ArrayList<>();
    protected ErrorBankAdapter errorBankAdapter;
    /**
     * Records what opened the last web view, 'error_bank' for a unit or 'error_bank_ai' for the
     * recommended exercise, and is passed to the gold reward dialog on return.
     */
    private String sourceTag;
    /**
     * Helper that tracks the expanded course row and wraps errorBankAdapter; initRecyclerView puts
     * it in single-expand mode.
     */
    private ExpandablePositionHelper courseAdapter;
    /**
     * Index of the expanded course, also set by unit clicks. The return from a web view refetches
     * it.
     */
    private int currentCourseIndex;
    /**
     * Server filter value chosen in the dropdown: 'nomal' for uncorrected items, which is the
     * default and the first option, or 'whole' for all.
     */
    private String filterType = "nomal"; // 过滤类型
    private CourseErrorBankViewModel viewModel;
    // 推荐错题练习数据
    private RecommendExercise recommendExercise;
    /**
     * Ids handed out since the last full list load. generateUniqueId rejects any value already in
     * it.
     */
    private final List<Integer> usedUniqueIds = new ArrayList<>();

    /**
     * Draws random ints until one is unused, records it and returns it widened to long.
     * nextInt(16777216) yields 0 to 16777215, so subtracting 8388608 gives -8388608 to 8388607;
     * for example, a draw of 0 gives -8388608. The method locks the activity, the same lock
     * loadCourseBanks holds while it clears and refills the set.
     */
    private synchronized long generateUniqueId() {
        int uniqueId;
        do {
            uniqueId = new Random().nextInt(16777216) - 8388608; // 生成 -2^23 到 2^23-1 的范围
        } while (usedUniqueIds.contains(uniqueId));

        usedUniqueIds.add(uniqueId);
        return uniqueId;
    }

    /**
     * Gives every unit of the course a fresh id. A null course or one without units is left
     * unchanged.
     */
    private void assignUniqueIds(CourseErrorBank bank) {
        if (bank == null) {
            return;
        }
        List<UnitErrorBank> units = bank.getUnitErrorBanks();
        if (CollectionUtils.isEmpty(units)) {
            return;
        }
        for (UnitErrorBank unit : units) {
            unit.setUniqueId(generateUniqueId());
        }
    }

    /**
     * Returns zero when no recommendation has loaded, so the count text still shows a number.
     */
    private int getPracticeCount() {
        return recommendExercise == null ? 0 : recommendExercise.getCommitTotalCount();
    }

    private void initRecyclerView() {
        setMiddleTextValue(getString(R.string.error_bank));

        courseAdapter = new ExpandablePositionHelper(null);
        courseAdapter.setMultiExpand(false);
        // Expanding a course whose units are still empty loads that course alone. The position is
        // used directly as an index into courseBanks, and currentCourseIndex is updated first.
        courseAdapter.setOnExpandListener(new ExpandablePositionHelper.OnExpandListener() {
            @Override
            public void onItemExpanded(int position, boolean checked, Object data) {
                currentCourseIndex = position;
                if (CollectionUtils.isEmpty(courseBanks.get(position).getUnitErrorBanks())) {
                    fetchCourseBank(courseBanks.get(position).getId());
                }
            }
        });
        //实例化LinearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        getBinding().errorBankRecyclerview.setLayoutManager(linearLayoutManager);
        getBinding().errorBankRecyclerview.setNestedScrollingEnabled(false);

        // Turning off change animations stops rows from cross-fading on each notifyDataSetChanged
        // after a refetch.
        RecyclerView.ItemAnimator itemAnimator = getBinding().errorBankRecyclerview.getItemAnimator();
        ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);

        errorBankAdapter = new ErrorBankAdapter(courseAdapter, courseBanks);
        errorBankAdapter.setUnitClickListener(this);
        getBinding().errorBankRecyclerview.setHasFixedSize(true);
        // The recycler shows the expandable wrapper rather than errorBankAdapter itself, and
        // attachTo links the helper to the view.
        getBinding().errorBankRecyclerview.setAdapter(courseAdapter.wrapAdapter(errorBankAdapter));
        courseAdapter.attachTo(getBinding().errorBankRecyclerview);
        getBinding().aiExerciseView.setOnClickListener(this);
        getBinding().aiExerciseInfo.setOnClickListener(this);
    }

    /**
     * Runs in doOnNext of the remote call. A null recommendation throws, which ends the stream
     * with an error instead of emitting a value.
     */
    private static void saveRecommendExercise(RecommendExercise recommendExercise) {
        if (recommendExercise == null) {
            throw new NoSuchElementException();
        }
        // 当 url 为空时，不进行缓存
        if (!TextUtil.isEmpty(recommendExercise.getUrl())) {
            RecommendExerciseManager.getInstance().createOrUpdate(recommendExercise);
        }
    }

    /**
     * Wraps the single recommendation in a one-element list so the remote source has the same type
     * as the cache source.
     */
    private static List<RecommendExercise> wrapExercise(RecommendExercise recommendExercise) {
        return Lists.newArrayList(recommendExercise);
    }

    // 缓存读取失败时改用网络数据
    private static ObservableSource<List<RecommendExercise>> passThroughError(Observable<List<RecommendExercise>> remoteList,
                                                                              Throwable ignored) {
        return remoteList;
    }

    /**
     * Renders the completed-practice sentence with the count highlighted at the recommendation
     * font size. It runs after every recommendation load, whether the load succeeds or fails.
     */
    private void updateAccomplishText() {
        getBinding().totalCountView.setText(
                HighlightText.highlight(
                        getString(R.string.total_accomplish_practice),
                        getResources().getDimensionPixelSize(R.dimen.recommend_exercise_font_size),
                        String.valueOf(getPracticeCount())
                )
        );
    }

    /**
     * Reloads all courses for filterType. Ids are assigned in doOnNext on the io thread, before
     * the results reach the main thread: the used-id set is cleared, then each course and each of
     * its units draws an id, all under one lock, so no id repeats within the load.
     */
    private void loadCourseBanks() {
        showEmptyState();
        viewModel.getErrorBankList(filterType)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext(new Consumer<List<CourseErrorBank>>() {
                    @Override
                    public void accept(List<CourseErrorBank> courseErrorBanks) throws Exception {
                        synchronized (ErrorBankActivity.this) {
                            usedUniqueIds.clear();
                            for (CourseErrorBank bank : courseErrorBanks) {
                                bank.setUniqueId(generateUniqueId());
                                assignUniqueIds(bank);
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionSubscriber<List<CourseErrorBank>>(this) {
                    @Override
                    public void onSuccess(List<CourseErrorBank> courseBanks) {
                        // refresh() is called on both success and failure, before the list is
                        // touched.
                        ErrorBankActivity.this.refresh();
                        ErrorBankActivity.this.courseBanks.clear();
                        ErrorBankActivity.this.courseBanks.addAll(courseBanks);
                        errorBankAdapter.notifyDataSetChanged();
                        // An empty result shows the default page with the empty-bank text and
                        // image, and any course at all hides it.
                        if (CollectionUtils.isNotEmpty(courseBanks)) {
                            ViewUtils.hide(getBinding().defaultPage);
                        } else {
                            ViewUtils.show(getBinding().defaultPage);
                            getBinding().defaultPage.setText(getString(R.string.error_bank_empty));
                            getBinding().defaultPage.setImageResource(com.alvivel.android.library.R.drawable.img_empty_content);
                        }
                    }

                    @Override
                    public void onFailure(ApiError apiError) {
                        ErrorBankActivity.this.refresh();
                        super.onFailure(apiError);
                    }
                });
    }

    /**
     * Dropdown positions map to filterValues by index, so position 0 is 'nomal' and position 1 is
     * 'whole'. A selection logs its event, stores the filter, resets the expandable helper, passes
     * the filter to the adapter and reloads.
     */
    private void initFilterDropDown() {
        List<DropBean> dataSource = new ArrayList<>();
        dataSource.add(new DropBean(getString(R.string.not_correct_exercise)));
        dataSource.add(new DropBean(getString(R.string.all_error_exercise)));
        List<String> filterValues = Lists.newArrayList("nomal", "whole");

        getBinding().errorBankMenuView.setData(dataSource);
        getBinding().errorBankMenuView.setOnDropItemSelectListener(new DropDownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int position) {
                String selectFilterType = filterValues.get(position);
                if ("nomal".equals(selectFilterType)) {
                    LogCollector.event("click", getPageName() + ".show_uncorrected");
                } else {
                    LogCollector.event("click", getPageName() + ".show_all");
                }
                filterType = selectFilterType;
                courseAdapter.reset();
                errorBankAdapter.setKeyword(filterType);
                loadCourseBanks();
            }
        });
    }

    /**
     * Refetches one course and puts it back in place of the listed course with the same id. It
     * keeps the course's old uniqueId, and its units get fresh ids.
     */
    private void fetchCourseBank(String bankId) {
        showEmptyState();
        viewModel.getErrorBankById(bankId, filterType)
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .doOnNext(new Consumer<CourseErrorBank>() {
                    @Override
                    public void accept(CourseErrorBank courseErrorBank) throws Exception {
                        // These draws add to usedUniqueIds without clearing it, so the new unit
                        // ids also avoid every id from the last full load.
                        assignUniqueIds(courseErrorBank);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionSubscriber<CourseErrorBank>(this, true) {
                    @Override
                    public void onSuccess(CourseErrorBank courseBank) {
                        ErrorBankActivity.this.refresh();
                        // The course is found by id rather than by currentCourseIndex, so the
                        // right slot is used even if the list was reloaded in the meantime. If no
                        // course matches, the result is dropped and only the adapter is notified.
                        for (int i = 0; i < courseBanks.size(); i++) {
                            if (bankId.equals(courseBanks.get(i).getId())) {
                                // 重新设置UniqueId
                                courseBank.setUniqueId(courseBanks.get(i).getUniqueId());
                                courseBanks.set(i, courseBank);
                                break;
                            }
                        }
                        errorBankAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ApiError apiError) {
                        ErrorBankActivity.this.refresh();
                        super.onFailure(apiError);
                    }
                });
    }

    @Override
    public void onUnitClick(UnitErrorBank unit, int courseIndex) {
        // The index is stored before the null check, so a click without a unit still updates it.
        currentCourseIndex = courseIndex;
        if (unit == null) {
            return;
        }
        sourceTag = "error_bank";
        // Request code 103 routes the result to onActivityResult, which shows the reward and
        // refreshes this course.
        navigator().to(HomeworkWebViewActivity.class).requestCode(103)
                .putExtra("sourceUrl", unit.getErrorBankUrl())
                .start();
    }

    @Override
    protected ErrorBankBinding createViewBinding2() {
        return ErrorBankBinding.inflate(getLayoutInflater());
    }

    /**
     * With useCache, the stored recommendation is read first and the remote call serves as the
     * fallback; without it, only the remote call runs. The remote path saves the result, then
     * wraps it. Example: onCreate passes true, while the return from a web view passes false so
     * fresh progress is fetched.
     */
    public void loadRecommendExercise(boolean useCache) {
        Observable<List<RecommendExercise>> remoteList = ApiServiceFactory.getApiService()
                .getRecommendExercises()
                .doOnNext(ErrorBankActivity::saveRecommendExercise)
                .map(ErrorBankActivity::wrapExercise);

        Observable<List<RecommendExercise>> repoList = useCache
                ? RecommendExerciseManager.getInstance().fetchRecommendExercise()
                .onErrorResumeNext((Throwable error) -> passThroughError(remoteList, error))
                : remoteList;

        repoList.compose(LoadingTransformer.withLoadingIndicator())
                .doFinally(this::updateAccomplishText)
                .subscribe(new ActionSubscriber<List<RecommendExercise>>(this, true) {
                    @Override
                    public void onSuccess(List<RecommendExercise> recommendExercises) {
                        // Only the first element is used, and a null one leaves the button
                        // unchanged. An empty URL gets the disabled background, which matches
                        // onClick refusing to open it.
                        recommendExercise = recommendExercises.get(0);
                        if (recommendExercise == null) {
                            return;
                        }
                        getBinding().aiExerciseView.setBackgroundResource(TextUtil.isEmpty(recommendExercise.getUrl()) ?
                                com.alvivel.android.dubbing.R.drawable.btn_small_gradient_disabled :
                                com.alvivel.android.dubbing.R.drawable.btn_small_gradient_enabled);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return with code 103 refreshes, whatever the result code. The reward dialog needs
        // data, and the gold amount defaults to 0.
        if (requestCode == 103) {
            if (data != null) {
                RewardDialogs.showGoldReward(this,
                        data.getStringExtra("actionId"),
                        data.getIntExtra("key_gold_num_earned", 0),
                        null, sourceTag);
            }
            loadRecommendExercise(false);
            // The bounds check guards against the list having shrunk since the index was stored,
            // for example after a filter change.
            if (courseBanks.size() > 0 && currentCourseIndex < courseBanks.size()) {
                fetchCourseBank(courseBanks.get(currentCourseIndex).getId());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The info icon opens an explanation dialog. The exercise button opens the recommendation
        // only when it has a URL and otherwise shows a go-study toast.
        if (v.getId() == R.id.ai_exercise_info) {
            LogCollector.event("click", getPageName() + ".description", null);
            new Alo7Dialog(this)
                    .setTopImage(R.drawable.pic_popup_notice)
                    .setTitle(getString(R.string.ai_instruction_title))
                    .setListItems(DialogVOModelUtil.getVOList(getString(R.string.ai_practise_instruction)))
                    .setMiddleButton(getString(R.string.known))
                    .show();
        } else if (v.getId() == R.id.ai_exercise_view) {
            if (recommendExercise == null || TextUtil.isEmpty(recommendExercise.getUrl())) {
                ToastUtil.show(getString(R.string.go_study));
                return;
            }

            LogCollector.event("click", getPageName() + ".to_review", null);
            // The cache is cleared before leaving, and onActivityResult then reloads with useCache
            // false, so the next recommendation comes from the server.
            RecommendExerciseManager.getInstance().clearRecommendCache();
            sourceTag = "error_bank_ai";
            navigator().to(HomeworkWebViewActivity.class).requestCode(103)
                    .putExtra("sourceUrl", recommendExercise.getUrl())
                    .start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBackground();
        initRecyclerView();
        initFilterDropDown();
        errorBankAdapter.setKeyword(filterType);
        viewModel = ViewModelProviders.of(this).get(CourseErrorBankViewModel.class);
        loadCourseBanks();
        if (ASConfigUtil.hasAiErrorBankConfig()) {
            loadRecommendExercise(true);
        } else {
            getBinding().aiExerciseLayout.setVisibility(View.GONE);
            getBinding().aiExerciseTitle.setVisibility(View.GONE);
        }
    }
}
