// Stand-in for material-calendarview 2.x (not served): whether the calendar pages by month or by week.
package com.prolificinteractive.materialcalendarview;

/**
 * Display mode of {@link MaterialCalendarView}, with the number of week rows it shows by default.
 */
public enum CalendarMode {
    MONTHS(6),
    WEEKS(1);

    final int visibleWeeksCount;

    CalendarMode(int visibleWeeksCount) {
        this.visibleWeeksCount = visibleWeeksCount;
    }
}
