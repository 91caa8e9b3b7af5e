// Stand-in for material-calendarview 2.x (not served): month-and-year title from a date pattern.
package com.prolificinteractive.materialcalendarview.format;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.threeten.bp.format.DateTimeFormatter;

/**
 * Formats the title with a threetenbp pattern, month name and year by default.
 */
public class DateFormatTitleFormatter implements TitleFormatter {

    private final DateTimeFormatter dateFormat;

    public DateFormatTitleFormatter() {
        this(DateTimeFormatter.ofPattern("MMMM yyyy"));
    }

    public DateFormatTitleFormatter(DateTimeFormatter format) {
        this.dateFormat = format;
    }

    @Override
    public CharSequence format(CalendarDay day) {
        return dateFormat.format(day.getDate());
    }
}
