// Stand-in for material-calendarview 2.x (not served): decides which day cells to decorate and how.
package com.prolificinteractive.materialcalendarview;

/**
 * Decorates the day cells for which {@link #shouldDecorate} is true.
 */
public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
