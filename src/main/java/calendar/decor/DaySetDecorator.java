/*
 * Marks every day in a fixed set with a small dot, using the color given at construction. The
 * calendar asks shouldDecorate for each day, and only days in the set get the dot from decorate.
 */
package calendar.decor;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * Decorate several days with a dot
 */
public class DaySetDecorator implements DayViewDecorator {

    private int color;
    private HashSet<CalendarDay> days;

    public DaySetDecorator(int color, Collection<CalendarDay> days) {
        this.color = color;
        // The days are copied into a HashSet, so each shouldDecorate call is a constant-time
        // lookup and later changes to the caller's collection do not change which days are marked.
        this.days = new HashSet<>(days);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Every matching day gets the same dot, with radius 5 and the stored color.
        view.addSpan(new DotSpan(5, color));
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return days.contains(day);
    }
}
