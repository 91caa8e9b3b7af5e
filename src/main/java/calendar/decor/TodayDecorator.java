/*
 * Gives the current day its own text style in the calendar. The date is fixed when the decorator
 * is built, and only the day equal to it receives the style resource's span.
 */
package calendar.decor;

import android.content.Context;
import android.text.style.TextAppearanceSpan;

import com.anyang.android.student.R;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Applies the CalendarToDay text appearance to today
 */
public class TodayDecorator implements DayViewDecorator {

    private Context context;
    private CalendarDay today;

    public TodayDecorator(Context context) {
        // Today is read once here, so a decorator that is kept past midnight keeps marking the
        // earlier date until a new one is built.
        today = CalendarDay.today();
        this.context = context;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return day.equals(today);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new TextAppearanceSpan(context, R.style.CalendarToDay));
    }
}
