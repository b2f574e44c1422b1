package closer.com.notiflib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.provider.Settings;

import java.util.UUID;

public class DeviceUtils {
    private static final String SHAREDPREFS_NAME = "easynotifprefs";
    private static final String UDID = "udid";

    /**
     * The device's ANDROID_ID, or when there is none a random UUID kept in the preferences so the
     * device keeps the same id.
     */
    public static String getUDID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !androidId.isEmpty()) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(SHAREDPREFS_NAME, Context.MODE_PRIVATE);
        String udid = sp.getString(UDID, null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            sp.edit().putString(UDID, udid).apply();
        }
        return udid;
    }

    // large and xlarge screens count as tablets
    public static boolean isTablet(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
