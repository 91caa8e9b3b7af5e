package calendar.util;

import android.text.TextUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

/**
 * Turns calendar days into the ISO-8601 timestamps the lesson queries take, in the device's time
 * zone, and back.
 */
public abstract class CalendarDates {

    /**
     * The first moment of the day, e.g. "2024-03-01T00:00:00+08:00".
     */
    public static String formatStart(CalendarDay day) {
        return format(toLocalDate(day).atStartOfDay(ZoneId.systemDefault()));
    }

    /**
     * The last second of the day, e.g. "2024-03-01T23:59:59+08:00".
     */
    public static String formatEnd(CalendarDay day) {
        return format(toLocalDate(day).atTime(LocalTime.of(23, 59, 59)).atZone(ZoneId.systemDefault()));
    }

    /**
     * The local day of an ISO-8601 timestamp or date; null when it does not parse.
     */
    public static CalendarDay parse(String datetime) {
        if (TextUtils.isEmpty(datetime)) {
            return null;
        }
        String text = datetime.trim();
        try {
            OffsetDateTime dateTime = OffsetDateTime.parse(text, DateTimeFormatter.ISO_OFFSET_DATE_TIME);
            return toCalendarDay(dateTime.atZoneSameInstant(ZoneId.systemDefault()).toLocalDate());
        } catch (DateTimeParseException e) {
        }
        try {
            return toCalendarDay(LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static LocalDate toLocalDate(CalendarDay day) {
        return LocalDate.of(day.getYear(), day.getMonth(), day.getDay());
    }

    private static CalendarDay toCalendarDay(LocalDate date) {
        return CalendarDay.from(date.getYear(), date.getMonthValue(), date.getDayOfMonth());
    }

    private static String format(ZonedDateTime dateTime) {
        return dateTime.toOffsetDateTime().withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }
}
