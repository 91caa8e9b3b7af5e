package calendar;

import android.content.Context;

import ad.b_2;

import bd.e_2;

import com.anyang.android.student.R;

public class TodayAwareDateFormatter implements e_2 {

  private Context context;
  /**
   * Set once per instance and never refreshed.
   */
  private b_2 today = b_2.B();

  public TodayAwareDateFormatter(Context context) {
    this.context = context;
  }

  @Override public String a(b_2 d) {
    // A day equal to the stored value gets the short label. Every other day is passed to e_2.a.
    if (today.equals(d)) {
      return context.getString(R.string.today_short);
    }
    return e_2.a.a(d);
  }
}
