package calendar;

import android.content.Context;

import ad.b_2;

import bd.g_2;

import com.anyang.android.student.R;

public class YearMonthFormatter implements g_2 {

  private Context context;

  public YearMonthFormatter(Context context) {
    this.context = context;
  }

  /**
   * The year fills the first placeholder argument and the month the second. Keep this order in
   * step with the string resource.
   */
  @Override public CharSequence a(b_2 calendarDay) {
    int year = calendarDay.g();
    int month = calendarDay.f();
    return String.format(context.getString(R.string.year_month_placeholder), year, month);
  }
}
