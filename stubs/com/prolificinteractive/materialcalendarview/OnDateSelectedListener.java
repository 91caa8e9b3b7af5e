// Stand-in for material-calendarview 2.x (not served): callback for a day the user selects.
package com.prolificinteractive.materialcalendarview;

/**
 * Called when the user taps a day.
 */
public interface OnDateSelectedListener {

    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
