package cn.trinea.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the trinea-android-common TimeUtils, which no registry serves: the member the app
 * calls.
 */
public class TimeUtils {
    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(timeInMillis));
    }
}
