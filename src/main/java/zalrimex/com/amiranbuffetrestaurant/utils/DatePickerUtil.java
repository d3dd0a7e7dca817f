/*
 * Builds the pickers' choices as Latin-digit strings and converts between calendars through
 * integer day counts. toJalali turns a Gregorian date into a day number and splits it by 33-year
 * and 4-year Jalali cycles. toGregorian does the reverse with 400-, 100- and 4-year Gregorian
 * cycles. For example, getGregDateTime("1396/01/01", "12", "30") gives "2017-03-21 12:30:00".
 */
package zalrimex.com.amiranbuffetrestaurant.utils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Display values of the reservation pickers: dates in the Persian (Jalali) calendar as
 * yyyy/MM/dd from today on, the restaurant's opening hours and quarter hours. getGregDateTime
 * turns a pick back into the Gregorian "yyyy-MM-dd HH:mm:ss" the server takes.
 */
public class DatePickerUtil {
    private static final int DAYS_AHEAD = 14;
    private static final int FIRST_HOUR = 12;
    private static final int LAST_HOUR = 23;

    public static String[] getDates() {
        String[] dates = new String[DAYS_AHEAD];
        Calendar day = Calendar.getInstance();
        for (int i = 0; i < DAYS_AHEAD; i++) {
            // Calendar months count from 0, hence the +1. Locale.US below keeps the digits Latin
            // whatever the device locale.
            int[] jalali = toJalali(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
            dates[i] = String.format(Locale.US, "%04d/%02d/%02d", jalali[0], jalali[1], jalali[2]);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return dates;
    }

    public static String[] getHours() {
        // 12 through 23 inclusive gives twelve entries, "12" to "23".
        String[] hours = new String[LAST_HOUR - FIRST_HOUR + 1];
        for (int i = 0; i < hours.length; i++) hours[i] = String.format(Locale.US, "%02d", FIRST_HOUR + i);
        return hours;
    }

    public static String[] getMinutes() {
        return new String[]{"00", "15", "30", "45"};
    }

    public static String getGregDateTime(String date, String hour, String minute) {
        // date must be yyyy/MM/dd as getDates makes it. hour and minute are copied as given, and
        // the seconds are always 00.
        String[] parts = date.split("/");
        int[] greg = toGregorian(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        return String.format(Locale.US, "%04d-%02d-%02d %s:%s:00", greg[0], greg[1], greg[2], hour, minute);
    }

    static int[] toJalali(int gy, int gm, int gd) {
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        // From March on, the next year is used in the leap-year terms, so this year's February 29
        // is counted.
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + daysBeforeMonth[gm - 1];
        // 12053 is the number of days in 33 Jalali years (33 × 365 + 8) and 1461 the number in
        // four years. For 2017-03-21 the remainder reaches 366 within its four-year block, giving
        // 1396/01/01.
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        // The first six Jalali months have 31 days (186 in all) and the rest have 30.
        if (days < 186) return new int[]{jy, 1 + days / 31, 1 + days % 31};
        return new int[]{jy, 7 + (days - 186) / 30, 1 + (days - 186) % 30};
    }

    static int[] toGregorian(int jy, int jm, int jd) {
        jy += 1595;
        int days = -355668 + 365 * jy + (jy / 33) * 8 + ((jy % 33) + 3) / 4 + jd + (jm < 7 ? (jm - 1) * 31 : (jm - 7) * 30 + 186);
        int gy = 400 * (days / 146097);
        days %= 146097;
        if (days > 36524) {
            gy += 100 * (--days / 36524);
            days %= 36524;
            if (days >= 365) days++;
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int gd = days + 1;
        boolean leap = (gy % 4 == 0 && gy % 100 != 0) || gy % 400 == 0;
        int[] monthDays = {31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int gm = 0;
        while (gd > monthDays[gm]) gd -= monthDays[gm++];
        return new int[]{gy, gm + 1, gd};
    }
}
