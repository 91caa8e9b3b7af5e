package calendar;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import com.prolificinteractive.materialcalendarview.format.DayFormatter;

import com.anyang.android.student.R;

public class TodayAwareDateFormatter implements DayFormatter {

  private Context context;
  /**
   * Set once per instance and never refreshed.
   */
  private CalendarDay today = CalendarDay.today();

  public TodayAwareDateFormatter(Context context) {
    this.context = context;
  }

  @Override public String format(CalendarDay d) {
    // A day equal to the stored value gets the short label. Every other day is passed to
    // DayFormatter.DEFAULT.
    if (today.equals(d)) {
      return context.getString(R.string.today_short);
    }
    return DayFormatter.DEFAULT.format(d);
  }
}
