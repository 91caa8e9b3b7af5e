// Stand-in for material-calendarview 2.x (not served): callback for the shown page changing.
package com.prolificinteractive.materialcalendarview;

/**
 * Called with the first day of the newly shown month, or of the shown week in week mode.
 */
public interface OnMonthChangedListener {

    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
