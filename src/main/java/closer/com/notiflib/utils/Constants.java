package closer.com.notiflib.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {
    // in-app messages and location refresh period in milliseconds (30 seconds to one hour);
    // initEasyNot may replace it
    public static long REFRESH_PERIOD = 1000 * 60 * 30;

    // app starts are reported once a day
    public static final long REPORT_INITS_PERIOD = 1000 * 60 * 60 * 24;

    // format of the dates sent to the notification server
    public static final SimpleDateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
}
