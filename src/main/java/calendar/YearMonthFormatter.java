/*
 * Builds a calendar title by filling the year_month_placeholder string with the day's year and
 * month as integers, in that order. The string resource must therefore accept two integer
 * arguments.
 */
package calendar;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import com.anyang.android.student.R;

public class YearMonthFormatter implements TitleFormatter {

  private Context context;

  public YearMonthFormatter(Context context) {
    this.context = context;
  }

  @Override public CharSequence format(CalendarDay calendarDay) {
    int year = calendarDay.getYear();
    int month = calendarDay.getMonth();
    return String.format(context.getString(R.string.year_month_placeholder), year, month);
  }
}
