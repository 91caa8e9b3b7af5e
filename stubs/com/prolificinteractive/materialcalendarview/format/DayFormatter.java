// Stand-in for material-calendarview 2.x (not served): the label of a day cell.
package com.prolificinteractive.materialcalendarview.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

/**
 * Turns a day into its cell label; {@link #DEFAULT} gives the day of month.
 */
public interface DayFormatter {

    DayFormatter DEFAULT = new DayFormatter() {
        @Override
        public String format(CalendarDay day) {
            return String.valueOf(day.getDay());
        }
    };

    String format(CalendarDay day);
}
