/*
 * Shows a lesson calendar with a list of the selected day's lessons below it. Whenever the
 * calendar moves to a new month, it fetches lesson overviews for that whole month and marks the
 * matching days with a colored decorator. Whenever the selected day changes, it fetches that day's
 * lessons into the refreshable list. selectedDate is the shared state: date taps, page changes,
 * the today button, pull-to-refresh, onRestart and tracker updates all reload lessons for it. The
 * sticky root layout switches the calendar to month mode when it expands and to week mode when it
 * collapses, and onMonthChanged chooses which day to select on each new page.
 */
package com.alvivel.android.student.activity.videolesson;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alvivel.android.aoc.helper.HelperManager;
import com.alvivel.android.library.helper.ApiError;
import com.alvivel.android.library.view.DefaultPage;
import com.alvivel.android.student.helper.ApiServiceFactory;
import com.alvivel.android.student.model.FutureAOTLesson;
import com.alvivel.android.student.model.Lesson;
import com.alvivel.android.student.model.LessonOverViewInfo;
import com.alvivel.android.student.util.NavigationUtil;
import com.alvivel.android.student.view.BorderStickyLinearLayout;
import com.alvivel.logcollector.LogCollector;
import com.alvivel.logcollector.model.LogDataMap;
import com.anyang.android.student.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import app.adapter.LessonAdapter;
import app.databinding.LessonListBinding;
import app.page.ViewBindingActivity;

import calendar.CalendarHelper;
import calendar.decor.DaySetDecorator;
import calendar.decor.TodayDecorator;
import calendar.TodayAwareDateFormatter;
import calendar.YearMonthFormatter;
import calendar.util.CalendarDates;

import clazz.join.LessonEntryPresenter;
import clazz.join.UpcomingLessonTracker;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import log.LogSource;

import org.threeten.bp.LocalDate;

import subscriber.ActionSubscriber;

import com.alvivel.android.aoc.utils.DisplayUtils;
import common.LoadingTransformer;

/**
 * AOT 课程表
 */
@Route(path = "/timetable/home")
public class AOTLessonTimeTableActivity extends ViewBindingActivity<LessonListBinding>
        implements OnDateSelectedListener, OnMonthChangedListener, LessonEntryPresenter.LessonEntryView, UpcomingLessonTracker.UpcomingLessonListener,
        View.OnClickListener {

    /**
     * Drives the year-month title shown in binding.date; updateTodayButton keeps its current date
     * in step with each new selection.
     */
    private CalendarHelper calendarHelper;
    /**
     * Set in loadInitialData, which onCreate calls last; onRestart, onRefreshReset and
     * onLessonUpdated check it for null, while the calendar callbacks read it directly.
     */
    private CalendarDay selectedDate;
    /**
     * False while today is the selected day, so the title-bar button ignores clicks;
     * updateTodayButton and its color change are the only writers.
     */
    private boolean goBackTodayEnabled = true;
    /**
     * Written only by bindLessons: false when the day's response is null or empty, true otherwise;
     * hasMoreData reports it.
     */
    private boolean hasMoreLessons = true;
    private LessonAdapter lessonAdapter;
    private LessonEntryPresenter lessonHelper;
    /**
     * Set when a page change arrives in week mode; the next page change seen in month mode then
     * reloads only the overviews, returns early and clears the flag, leaving the selection as it
     * is.
     */
    private boolean ignoreNextMonthChange = false;

    @Override
    protected boolean hasMoreData() {
        return hasMoreLessons;
    }

    @Override
    protected LessonListBinding createViewBinding2() {
        return LessonListBinding.inflate(getLayoutInflater());
    }

    /**
     * Only the refresh mode is used, so pulling the list reloads the selected day through
     * onRefreshReset instead of paging in more items.
     */
    @Override
    protected PtrFrameLayout.Mode getPtrMode() {
        return PtrFrameLayout.Mode.REFRESH;
    }

    /**
     * The order matters: setupLessonList must create lessonAdapter before loadInitialData starts
     * requests whose callbacks clear and fill it, and setupCalendar must create calendarHelper
     * before any updateTodayButton call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 内置按钮事件绑定
        binding.previous.setOnClickListener(this);
        // Both arrows go through onClick, which pages the calendar; the resulting page change
        // arrives at onMonthChanged.
        binding.next.setOnClickListener(this);

        initTitleBar();
        setupCalendar();
        setupLessonList();
        setupTodayButton();
        loadInitialData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in loadInitialData, so the tracker no longer calls back into a
        // destroyed screen.
        UpcomingLessonTracker.removeListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (selectedDate != null) {
            // Reloads the selected day without a loading dialog, so lesson state changed in
            // another screen shows on return.
            loadLessons(CalendarDates.formatStart(selectedDate), CalendarDates.formatEnd(selectedDate), false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; polled updates come back through onLessonUpdated.
        UpcomingLessonTracker.startPolling();
    }

    /**
     * Loads overviews for the month that contains the first shown day. For a page date of
     * 2024-02-04 this gives start 2024-02-01 and end 2024-02-29, since lengthOfMonth is 29. It
     * then picks a day to select. In month mode that is the 1st of the month, or today if the page
     * is the current month. In week mode it is the existing selection if that day is still
     * visible, otherwise today or the selection shifted by one week. The chosen day is then
     * highlighted and its lessons are loaded without a dialog.
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
        CalendarDay start = CalendarDay.from(date.getYear(), date.getMonth(), 1);
        CalendarDay end = CalendarDay.from(start.getYear(), start.getMonth(), start.getDate().lengthOfMonth());
        loadLessonOverviews(CalendarDates.formatStart(start), CalendarDates.formatEnd(end));

        if (binding.calendar.getCalendarMode().equals(CalendarMode.MONTHS)) {
            if (ignoreNextMonthChange) {
                ignoreNextMonthChange = false;
                return;
            }

            CalendarDay today = CalendarDay.today();
            if (start.getYear() == today.getYear() && start.getMonth() == today.getMonth()) {
                start = today;
            }
        } else {
            // Set before the early return below, so it also applies when the selection stays
            // inside the new week.
            ignoreNextMonthChange = true;

            // 如果当前选中的天还在本周，则不处理任何事情
            if (selectedDate.isInRange(date, CalendarDay.from(date.getDate().plusDays(6)))) {
                return;
            }

            // 如果今天即本周则指定今天就可以了
            start = CalendarDay.today();
            if (!start.isInRange(date, CalendarDay.from(date.getDate().plusDays(6)))) {
                // 如果今天不在本周则以用户自己选中的为准
                if (date.isBefore(selectedDate)) {
                    start = CalendarDay.from(selectedDate.getDate().plusDays(-7));
                } else {
                    start = CalendarDay.from(selectedDate.getDate().plusDays(7));
                }
            }
        }

        // selectDate returns early when start equals the current selection, so a page change that
        // lands on the same day sends no request.
        updateTodayButton(start);
        binding.calendar.setSelectedDate(start);
        selectDate(start, false);
    }

    /**
     * A user tap: lessons load with the loading dialog shown. Overviews are reloaded only when the
     * tapped day's month value differs from the current selection's.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        updateTodayButton(date);

        // 跨月时重新加载课程总览
        if (this.selectedDate.getMonth() != date.getMonth()) {
            CalendarDay start = CalendarDay.from(date.getYear(), date.getMonth(), 1);
            CalendarDay end = CalendarDay.from(start.getYear(), start.getMonth(), start.getDate().lengthOfMonth());
            loadLessonOverviews(CalendarDates.formatStart(start), CalendarDates.formatEnd(end));
        }

        selectDate(date, true);
    }

    @Override
    public void onRefreshReset(PtrFrameLayout frame) {
        // Reloads the selected day quietly; bindLessons or onError ends the pull indicator with
        // refreshComplete.
        super.onRefreshReset(frame);
        if (selectedDate != null) {
            loadLessons(CalendarDates.formatStart(selectedDate), CalendarDates.formatEnd(selectedDate), false);
        }
    }

    @Override
    public void setEnterButtonEnabled(boolean paging) {
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.lesson_list_calendar_previous) {
            binding.calendar.goToPrevious();
        } else if (view.getId() == R.id.lesson_list_calendar_next) {
            binding.calendar.goToNext();
        }
    }

    /**
     * Refetches the selected day only when the updated lesson is in the current list; contains
     * uses equals, so the match depends on how the lesson types define equality.
     */
    @Override
    public void onLessonUpdated(FutureAOTLesson lesson) {
        if (lesson != null && lessonAdapter != null && selectedDate != null) {
            if (lessonAdapter.getItems().contains(lesson)) {
                loadLessons(CalendarDates.formatStart(selectedDate),
                        CalendarDates.formatEnd(selectedDate), false);
            }
        }
    }

    // 日志事件
    private void logEmergencyHelpClick(String resourceId) {
        LogDataMap logDataMap = new LogDataMap();
        logDataMap.put("source", "from_time_table");
        logDataMap.put("lesson_record_id", resourceId);
        LogCollector.event("lesson.emg_help_click", null, logDataMap);
    }

    // 读取日期范围内的总览信息
    private void loadLessonOverviews(String start, String end) {
        ApiServiceFactory.getApiService().getLessonOverViewInfoList(start, end)
                .compose(LoadingTransformer.withLoading(this, false))
                .subscribe(new ActionSubscriber<List<LessonOverViewInfo>>(null) {

                    @Override
                    public void onNext(List<LessonOverViewInfo> lessonOverViewInfoList) {
                        bindOverviews(lessonOverViewInfoList);
                    }

                    void bindOverviews(List<LessonOverViewInfo> lessonOverviews) {
                        List<CalendarDay> days = new ArrayList<>();
                        // A null response counts as zero entries, which adds a decorator with no
                        // days.
                        int count = lessonOverviews != null ? lessonOverviews.size() : 0;
                        for (int i = 0; i < count; i++) {
                            LessonOverViewInfo overview = lessonOverviews.get(i);
                            CalendarDay day = CalendarDates.parse(overview.getDatetime());
                            // Entries whose datetime does not parse are skipped, not failed.
                            if (day != null) {
                                days.add(day);
                            }
                        }
                        DaySetDecorator decorator = new DaySetDecorator(ContextCompat.getColor(AOTLessonTimeTableActivity.this, R.color.blue_25A5F7), days);
                        binding.calendar.addDecorator(decorator);
                    }
                });
    }

    /**
     * start and end are the formatted bounds of one day; showLoading chooses whether the loading
     * dialog wraps the request.
     */
    private void loadLessons(String start, String end, boolean showLoading) {
        ApiServiceFactory.getApiService().getLessonsByDay(start, end)
                .compose(LoadingTransformer.withLoading(this, showLoading))
                .subscribe(new ActionSubscriber<List<Lesson>>(this) {

                    @Override
                    public void onError(ApiError error) {
                        super.onError(error);
                        // Ends the pull-to-refresh indicator on failure too, so it does not stay
                        // spinning.
                        refreshLayout.refreshComplete();
                    }

                    @Override
                    public void onNext(List<Lesson> lessons) {
                        bindLessons(lessons);
                    }

                    void bindLessons(List<Lesson> lessons) {
                        // The list is cleared and redrawn first, so the previous day's cards
                        // disappear even when the new day has no lessons.
                        lessonAdapter.clear();
                        binding.recycler.getAdapter().notifyDataSetChanged();

                        if (lessons == null || lessons.isEmpty()) {
                            hasMoreLessons = false;
                        } else {
                            hasMoreLessons = true;
                            lessonAdapter.getItems().addAll(lessons);
                            binding.recycler.getAdapter().notifyDataSetChanged();
                        }

                        // Runs for both empty and non-empty results, after the items are set.
                        binding.recycler.setLoaded(true);
                        refreshLayout.refreshComplete();
                    }

                });
    }

    /**
     * Gives the status label for the card-click log event: "finish" when post-class content is
     * enabled, "unfinish" otherwise.
     */
    private String resolveLessonStatus(Lesson lesson) {
        return lesson.shouldEnablePostClassContent() ? "finish" : "unfinish";
    }

    /**
     * Dates can be picked from three years before today to three years after. The built-in top bar
     * is hidden; the title comes from calendarHelper and paging from the previous/next buttons.
     * Weeks in the title helper start on Sunday.
     */
    private void setupCalendar() {
        binding.calendar.state().edit()
                // 日历可选日期范围
                .setMinimumDate(LocalDate.now().plusYears(-3))
                .setMaximumDate(LocalDate.now().plusYears(3))
                .commit();

        binding.calendar.setTopbarVisible(false);
        binding.calendar.setDayFormatter(new TodayAwareDateFormatter(this));
        binding.calendar.setOnMonthChangedListener(this);
        binding.calendar.setOnDateChangedListener(this);
        binding.calendar.addDecorator(new TodayDecorator(this));
        binding.calendar.setSelectedDate(CalendarDay.today());
        binding.calendar.setPreventOnMouthChangedWhenDayClicked(true);

        calendarHelper = new CalendarHelper(binding.date);
        calendarHelper.setTitleFormatter(new YearMonthFormatter(this));
        calendarHelper.setFirstDayOfWeek(Calendar.SUNDAY);
        calendarHelper.setCurrentDate(CalendarDay.today());

        // 布局完成后计算吸顶的最小高度
        binding.recycler.post(new Runnable() {
            @Override
            public void run() {
                int minHeight = getResources().getDimensionPixelSize(com.alvivel.android.dubbing.R.dimen.common_item_gap_small) + binding.titleContainer.getHeight() + binding.calendar.getHeight() / 7 * 2;
                binding.rootLayout.setMinStickyHeight(minHeight);
            }
        });
    }

    /**
     * Starts on today: it loads overviews for today's whole month and today's lessons with a
     * loading dialog. It then creates the presenter used by onPreviewLesson and registers for
     * tracker updates, which onDestroy undoes.
     */
    private void loadInitialData() {
        selectedDate = CalendarDay.today();
        CalendarDay start = CalendarDay.from(selectedDate.getYear(), selectedDate.getMonth(), 1);
        CalendarDay end = CalendarDay.from(selectedDate.getYear(), selectedDate.getMonth(), selectedDate.getDate().lengthOfMonth());
        loadLessonOverviews(CalendarDates.formatStart(start), CalendarDates.formatEnd(end));
        loadLessons(CalendarDates.formatStart(selectedDate), CalendarDates.formatEnd(selectedDate), true);
        lessonHelper = new LessonEntryPresenter(this);
        UpcomingLessonTracker.addListener(this);
    }

    /**
     * Sets up the refresh view and an empty page with a 20 dp top margin. The adapter's callbacks
     * each read the lesson at the given position from lessonAdapter's own items.
     */
    private void setupLessonList() {
        setRefreshViewId(R.id.lesson_list_refresh_view);

        DefaultPage defaultPage = new DefaultPage(this);
        defaultPage.setText(getString(R.string.no_lesson));
        defaultPage.setImageResource(com.alvivel.android.dubbing.R.drawable.img_empty_noclass);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(0, DisplayUtils.dpToPx(20f), 0, 0);
        defaultPage.setLayoutParams(layoutParams);
        binding.recycler.setEmptyView(defaultPage);
        lessonAdapter = new LessonAdapter(new ArrayList<Lesson>()) {
            @Override
            public void onReviewLesson(int position) {
                // Opens the lesson page with source "calendar_card", then logs a card click named
                // after this page, labeled by resolveLessonStatus.
                Lesson lesson = lessonAdapter.getItems().get(position);
                NavigationUtil.openLessonPage(AOTLessonTimeTableActivity.this.getNavigator(), lesson, "calendar_card");
                LogDataMap logDataMap = new LogDataMap();
                logDataMap.put("lesson_record_id", lesson.getResourceId());
                logDataMap.put("lesson_type", lesson.getLessonType());
                String status = resolveLessonStatus(lesson);
                LogCollector.event(AOTLessonTimeTableActivity.this.getPageName() + ".lesson_card_click", status, logDataMap);
            }

            @Override
            public void onPreviewLesson(int position) {
                // The presenter loads and enters the classroom; the same log data is then sent as
                // two separate events.
                Lesson lesson = lessonAdapter.getItems().get(position);
                lessonHelper.loadAndEnter(lesson);

                LogDataMap logDataMap = new LogDataMap();
                logDataMap.put("lesson_record_id", lesson.getResourceId());
                logDataMap.put("business_type", lesson.getLessonType());
                logDataMap.put("source", LogSource.SOURCE);
                logDataMap.put("lesson_type", lesson.getLessonType());
                LogCollector.event("lesson.enter_classroom_click", null, logDataMap);
                LogCollector.event("click", AOTLessonTimeTableActivity.this.getPageName() + ".enter_classroom", logDataMap);
            }

            @Override
            public void onEnterLesson(int position) {
                // This card action opens the teacher info screen for the lesson.
                Lesson lesson = lessonAdapter.getItems().get(position);
                TeacherInfoActivity.start(AOTLessonTimeTableActivity.this, lesson);
            }

            @Override
            public void onMoreClick(int position) {
                // Requests help first, then logs the click with the lesson's resource id.
                HelperManager.requestCanSend(AOTLessonTimeTableActivity.this);
                Lesson lesson = lessonAdapter.getItems().get(position);
                logEmergencyHelpClick(lesson.getResourceId());
            }
        };
        binding.recycler.setAdapter(lessonAdapter);

        // Each handler acts only when the calendar is not already in the target mode, so repeated
        // callbacks do nothing. Paging is turned off during the mode switch and turned back on 250
        // ms later.
        binding.rootLayout.setOnBorderStickyListener(new BorderStickyLinearLayout.BorderStickyListener() {
            @Override
            public void onExpandStart() {
                if (!binding.calendar.getCalendarMode().equals(CalendarMode.MONTHS)) {
                    binding.calendar.setPagingEnabled(false);
                    binding.calendar.state().edit().q(6).setCalendarDisplayMode(CalendarMode.MONTHS).commit();
                    binding.calendar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            binding.calendar.setPagingEnabled(true);
                        }
                    }, 250);
                }
            }

            @Override
            public void onCollapsed() {
                if (!binding.calendar.getCalendarMode().equals(CalendarMode.WEEKS)) {
                    binding.calendar.setPagingEnabled(false);
                    binding.calendar.state().edit().q(1).setCalendarDisplayMode(CalendarMode.WEEKS).commit();
                    binding.calendar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            binding.calendar.setPagingEnabled(true);
                        }
                    }, 250);
                }
            }
        });
    }

    /**
     * The button starts grey because today is selected at start. A click moves the calendar page
     * and highlight to today, greys the button and reloads today's lessons with the loading
     * dialog. It sets selectedDate directly, without going through selectDate's same-day check.
     */
    private void setupTodayButton() {
        setRightTextValue(R.string.go_back_today, com.alvivel.android.library.R.color.black_alpha_35);
        setRightClickListener(v -> {
            if (!goBackTodayEnabled) {
                // 已在今天，不响应点击
                return;
            }

            binding.calendar.setCurrentDate(CalendarDay.today());
            binding.calendar.setSelectedDate(CalendarDay.today());
            updateTodayButton(CalendarDay.today());
            selectedDate = CalendarDay.today();
            loadLessons(CalendarDates.formatStart(selectedDate), CalendarDates.formatEnd(selectedDate), true);
        });
    }

    /**
     * Skipping an unchanged day avoids a duplicate request for lessons already shown.
     */
    private void selectDate(CalendarDay date, boolean showLoading) {
        if (date.equals(selectedDate)) {
            return;
        }

        selectedDate = date;
        loadLessons(CalendarDates.formatStart(date), CalendarDates.formatEnd(date), showLoading);
    }

    /**
     * Today greys the button and turns clicks off; any other day makes it blue and clickable.
     * Either way, the title helper follows the given date.
     */
    private void updateTodayButton(CalendarDay date) {
        if (date.equals(CalendarDay.today())) {
            goBackTodayEnabled = false;
            setRightTextValue(R.string.go_back_today, com.alvivel.android.library.R.color.black_alpha_35);
        } else {
            goBackTodayEnabled = true;
            setRightTextValue(R.string.go_back_today, R.color.blue_25A5F7);
        }

        calendarHelper.setCurrentDate(date);
    }
}
