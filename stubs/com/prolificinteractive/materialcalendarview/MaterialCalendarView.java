// Stand-in for material-calendarview 2.x (not served): a paged month or week grid of day cells built from plain views.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;
import com.prolificinteractive.materialcalendarview.format.DayFormatter;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.TemporalAdjusters;
import org.threeten.bp.temporal.WeekFields;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A calendar showing one month, or a run of weeks, per page, with single day selection and decorators.
 */
public class MaterialCalendarView extends LinearLayout {

    private static final int DAYS_PER_WEEK = 7;
    private static final int COLOR_NORMAL = 0xDE000000;
    private static final int COLOR_DIMMED = 0x61000000;
    private static final int COLOR_FALLBACK_ACCENT = 0xFF3F51B5;

    private final LinearLayout topbar;
    private final TextView titleView;
    private final TextView previousButton;
    private final TextView nextButton;
    private final LinearLayout weekDayRow;
    /**
     * Each change rebuilds the day rows as plain views inside this layout. The library pages its
     * grid in a ViewPager instead, so here a page change has no animation and no neighbouring page
     * is kept.
     */
    private final LinearLayout grid;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final int touchSlop;
    private final int accentColor;

    private State state;
    private LocalDate pageStart;
    private CalendarDay selectedDate;
    private TitleFormatter titleFormatter = new DateFormatTitleFormatter();
    private DayFormatter dayFormatter = DayFormatter.DEFAULT;
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;
    private boolean pagingEnabled = true;
    private boolean preventMonthChangeOnDayClick;
    private float downX;
    private float downY;
    private boolean swiping;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        accentColor = resolveAccentColor(context);

        topbar = new LinearLayout(context);
        topbar.setOrientation(HORIZONTAL);
        topbar.setGravity(Gravity.CENTER_VERTICAL);
        previousButton = createArrow(context, "\u2039");
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(COLOR_NORMAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        nextButton = createArrow(context, "\u203A");
        topbar.addView(previousButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        topbar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        topbar.addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        previousButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPrevious();
            }
        });
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNext();
            }
        });

        weekDayRow = new LinearLayout(context);
        weekDayRow.setOrientation(HORIZONTAL);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(topbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(weekDayRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        state = new State(new StateBuilder());
        pageStart = pageStartFor(LocalDate.now());
        rebuild();
    }

    public State state() {
        return state;
    }

    public CalendarMode getCalendarMode() {
        return state.calendarMode;
    }

    public void setTopbarVisible(boolean visible) {
        topbar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setDayFormatter(DayFormatter formatter) {
        dayFormatter = formatter == null ? DayFormatter.DEFAULT : formatter;
        rebuild();
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthListener = listener;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void addDecorator(DayViewDecorator decorator) {
        if (decorator == null) {
            return;
        }
        decorators.add(decorator);
        rebuild();
    }

    public void setSelectedDate(CalendarDay date) {
        selectedDate = date;
        rebuild();
    }

    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    public void setPreventOnMouthChangedWhenDayClicked(boolean prevent) {
        preventMonthChangeOnDayClick = prevent;
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    public void setCurrentDate(CalendarDay date) {
        if (date != null) {
            moveTo(pageStartFor(date.getDate()), true);
        }
    }

    public CalendarDay getCurrentDate() {
        return CalendarDay.from(pageStart);
    }

    public void goToPrevious() {
        moveTo(state.calendarMode == CalendarMode.MONTHS
                ? pageStart.minusMonths(1) : pageStart.minusWeeks(state.weekCount), true);
    }

    public void goToNext() {
        moveTo(state.calendarMode == CalendarMode.MONTHS
                ? pageStart.plusMonths(1) : pageStart.plusWeeks(state.weekCount), true);
    }

    /**
     * Swipes are detected by hand. A mainly horizontal drag past the touch slop claims the
     * gesture, and onTouchEvent flips exactly one page on release. The library leaves paging to
     * its ViewPager, whose page follows the finger.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (pagingEnabled && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            default:
                break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                return pagingEnabled;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (pagingEnabled && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                }
                return swiping;
            case MotionEvent.ACTION_UP:
                boolean handled = swiping;
                if (swiping && pagingEnabled) {
                    if (event.getX() > downX) {
                        goToPrevious();
                    } else {
                        goToNext();
                    }
                }
                swiping = false;
                return handled;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                return false;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void commit(State newState) {
        State oldState = state;
        state = newState;
        boolean layoutChanged = oldState.calendarMode != newState.calendarMode
                || oldState.weekCount != newState.weekCount
                || oldState.firstDayOfWeek != newState.firstDayOfWeek;
        if (!layoutChanged) {
            LocalDate clamped = clampPage(pageStart);
            if (!clamped.equals(pageStart)) {
                moveTo(clamped, true);
            } else {
                rebuild();
            }
            return;
        }
        LocalDate anchor = pageStart;
        if (selectedDate != null && isInPage(selectedDate.getDate(), oldState, pageStart)) {
            anchor = selectedDate.getDate();
        }
        pageStart = clampPage(pageStartFor(anchor));
        rebuild();
        dispatchMonthChanged();
    }

    private void moveTo(LocalDate newPageStart, boolean notify) {
        if (newPageStart.equals(pageStart) || !pageIntersectsRange(newPageStart)) {
            return;
        }
        pageStart = newPageStart;
        rebuild();
        if (notify) {
            dispatchMonthChanged();
        }
    }

    private void dispatchMonthChanged() {
        if (monthListener != null) {
            monthListener.onMonthChanged(this, CalendarDay.from(pageStart));
        }
    }

    private void onDayClicked(LocalDate date) {
        CalendarDay day = CalendarDay.from(date);
        if (!isInRange(day)) {
            return;
        }
        selectedDate = day;
        if (!isInPage(date, state, pageStart)) {
            moveTo(pageStartFor(date), !preventMonthChangeOnDayClick);
        }
        rebuild();
        if (dateListener != null) {
            dateListener.onDateSelected(this, day, true);
        }
    }

    private LocalDate pageStartFor(LocalDate date) {
        if (state.calendarMode == CalendarMode.MONTHS) {
            return date.withDayOfMonth(1);
        }
        return weekStart(date);
    }

    private LocalDate weekStart(LocalDate date) {
        return date.with(TemporalAdjusters.previousOrSame(state.firstDayOfWeek));
    }

    private LocalDate pageEnd(LocalDate start, State s) {
        if (s.calendarMode == CalendarMode.MONTHS) {
            return start.with(TemporalAdjusters.lastDayOfMonth());
        }
        return start.plusDays(DAYS_PER_WEEK * s.weekCount - 1);
    }

    private boolean isInPage(LocalDate date, State s, LocalDate start) {
        return !date.isBefore(start) && !date.isAfter(pageEnd(start, s));
    }

    private boolean pageIntersectsRange(LocalDate start) {
        CalendarDay first = CalendarDay.from(start);
        CalendarDay last = CalendarDay.from(pageEnd(start, state));
        return !(state.maxDate != null && first.isAfter(state.maxDate))
                && !(state.minDate != null && last.isBefore(state.minDate));
    }

    private LocalDate clampPage(LocalDate start) {
        if (state.minDate != null && CalendarDay.from(pageEnd(start, state)).isBefore(state.minDate)) {
            return pageStartFor(state.minDate.getDate());
        }
        if (state.maxDate != null && CalendarDay.from(start).isAfter(state.maxDate)) {
            return pageStartFor(state.maxDate.getDate());
        }
        return start;
    }

    private boolean isInRange(CalendarDay day) {
        return day.isInRange(state.minDate, state.maxDate);
    }

    private void rebuild() {
        if (state == null) {
            return;
        }
        Context context = getContext();
        titleView.setText(titleFormatter.format(CalendarDay.from(pageStart)));
        previousButton.setEnabled(pageIntersectsRange(state.calendarMode == CalendarMode.MONTHS
                ? pageStart.minusMonths(1) : pageStart.minusWeeks(state.weekCount)));
        nextButton.setEnabled(pageIntersectsRange(state.calendarMode == CalendarMode.MONTHS
                ? pageStart.plusMonths(1) : pageStart.plusWeeks(state.weekCount)));

        weekDayRow.removeAllViews();
        for (int i = 0; i < DAYS_PER_WEEK; i++) {
            DayOfWeek dayOfWeek = state.firstDayOfWeek.plus(i);
            TextView label = new SquareTextView(context);
            label.setText(dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            label.setTextColor(COLOR_DIMMED);
            weekDayRow.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }

        grid.removeAllViews();
        LocalDate gridStart;
        int rows;
        if (state.calendarMode == CalendarMode.MONTHS) {
            gridStart = weekStart(pageStart);
            LocalDate monthEnd = pageEnd(pageStart, state);
            int needed = (int) ((ChronoUnit.DAYS.between(gridStart, monthEnd) + DAYS_PER_WEEK) / DAYS_PER_WEEK);
            rows = Math.max(state.weekCount, needed);
        } else {
            gridStart = pageStart;
            rows = state.weekCount;
        }
        for (int row = 0; row < rows; row++) {
            LinearLayout rowView = new LinearLayout(context);
            rowView.setOrientation(HORIZONTAL);
            for (int col = 0; col < DAYS_PER_WEEK; col++) {
                LocalDate date = gridStart.plusDays(row * DAYS_PER_WEEK + col);
                rowView.addView(createDayCell(context, date), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
            grid.addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private View createDayCell(Context context, final LocalDate date) {
        CalendarDay day = CalendarDay.from(date);
        boolean enabled = isInRange(day);
        boolean inPage = isInPage(date, state, pageStart);
        boolean selected = day.equals(selectedDate);

        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }
        SpannableString label = new SpannableString(dayFormatter.format(day));
        for (Object span : facade.getSpans()) {
            // Spans are the only decoration this stub applies. The library's DayViewFacade can
            // also set a background, set a selection drawable and disable days, and none of these
            // exist here.
            label.setSpan(span, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView cell = new SquareTextView(context);
        cell.setText(label);
        cell.setEnabled(enabled);
        if (selected) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(accentColor);
            cell.setBackground(circle);
            cell.setTextColor(Color.WHITE);
        } else {
            // Days of the neighbouring months are drawn dimmed and stay clickable when in range.
            // With the library's default settings, such days are not shown at all.
            cell.setTextColor(enabled && inPage ? COLOR_NORMAL : COLOR_DIMMED);
        }
        if (enabled) {
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDayClicked(date);
                }
            });
        }
        return cell;
    }

    private static TextView createArrow(Context context, String text) {
        TextView arrow = new TextView(context);
        arrow.setText(text);
        arrow.setGravity(Gravity.CENTER);
        arrow.setTextColor(COLOR_NORMAL);
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        arrow.setPadding(padding, 0, padding, 0);
        return arrow;
    }

    private static int resolveAccentColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return COLOR_FALLBACK_ACCENT;
    }

    private static final class SquareTextView extends TextView {

        SquareTextView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                size = getMeasuredWidth();
            }
            int exact = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            super.onMeasure(exact, exact);
        }
    }

    /**
     * The committed settings of the calendar; {@link #edit()} starts a change.
     */
    public class State {

        private final CalendarMode calendarMode;
        private final int weekCount;
        private final DayOfWeek firstDayOfWeek;
        private final CalendarDay minDate;
        private final CalendarDay maxDate;

        private State(StateBuilder builder) {
            calendarMode = builder.calendarMode;
            weekCount = builder.weekCount;
            firstDayOfWeek = builder.firstDayOfWeek;
            minDate = builder.minDate;
            maxDate = builder.maxDate;
        }

        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    /**
     * Collects setting changes until {@link #commit()} applies them to the calendar.
     */
    public class StateBuilder {

        private CalendarMode calendarMode = CalendarMode.MONTHS;
        private int weekCount = CalendarMode.MONTHS.visibleWeeksCount;
        private boolean weekCountSet;
        private DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
        private CalendarDay minDate;
        private CalendarDay maxDate;

        private StateBuilder() {
        }

        private StateBuilder(State state) {
            calendarMode = state.calendarMode;
            weekCount = state.weekCount;
            firstDayOfWeek = state.firstDayOfWeek;
            minDate = state.minDate;
            maxDate = state.maxDate;
        }

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            if (mode != null && mode != calendarMode) {
                calendarMode = mode;
                if (!weekCountSet) {
                    weekCount = mode.visibleWeeksCount;
                }
            }
            return this;
        }

        public StateBuilder q(int visibleWeeks) {
            weekCount = Math.max(1, visibleWeeks);
            weekCountSet = true;
            return this;
        }

        public StateBuilder setMinimumDate(LocalDate date) {
            minDate = CalendarDay.from(date);
            return this;
        }

        public StateBuilder setMaximumDate(LocalDate date) {
            maxDate = CalendarDay.from(date);
            return this;
        }

        public void commit() {
            MaterialCalendarView.this.commit(new State(this));
        }
    }
}
