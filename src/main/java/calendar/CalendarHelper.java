package calendar;

import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.util.Calendar;

/**
 * Keeps a title label in step with the date a calendar shows. The label text comes from the title
 * formatter, a month-and-year format unless one is set.
 */
public class CalendarHelper {

    private final TextView titleView;
    private TitleFormatter titleFormatter = new DateFormatTitleFormatter();
    private int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
    private CalendarDay currentDate;

    public CalendarHelper(TextView titleView) {
        this.titleView = titleView;
    }

    /**
     * A null formatter restores the default; the label is redrawn at once.
     */
    public void setTitleFormatter(TitleFormatter formatter) {
        this.titleFormatter = formatter == null ? new DateFormatTitleFormatter() : formatter;
        updateTitle();
    }

    /**
     * The day a week starts on, as a {@link Calendar} constant such as {@link Calendar#SUNDAY}.
     */
    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    /**
     * Shows the date in the label. A null date leaves the label as it is.
     */
    public void setCurrentDate(CalendarDay date) {
        if (date == null) {
            return;
        }
        this.currentDate = date;
        updateTitle();
    }

    private void updateTitle() {
        if (titleView != null && currentDate != null) {
            titleView.setText(titleFormatter.format(currentDate));
        }
    }
}
