// Stand-in for material-calendarview 2.x (not served): the title shown for a month.
package com.prolificinteractive.materialcalendarview.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * Turns the first day of the shown page into the calendar title.
 */
public interface TitleFormatter {

    CharSequence format(CalendarDay day);
}
