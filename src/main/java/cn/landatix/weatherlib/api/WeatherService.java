package cn.landatix.weatherlib.api;

import android.content.Context;

import cn.trinea.android.common.util.PreferencesUtils;

import com.mcxiaoke.next.utils.IOUtils;

import java.io.IOException;
import java.net.URL;

/**
 * Fetches the current weather and the daily forecast as the service's JSON, and keeps the last
 * answers per city in preferences. The service's address is the "weather.base" setting, its key
 * "weather.key".
 */
public class WeatherService {
    public static final String DEFAULT_BASE = "https://api.openweathermap.org/data/2.5/";
    /** Cached weather older than this is fetched again. */
    public static final long CACHE_MILLIS = 30 * 60 * 1000L;

    public String getCurrentWeatherById(int cityId, String lang) {
        return get("weather?id=" + cityId + "&lang=" + lang);
    }

    public String getFDaysByCityId(int cityId, String lang) {
        return get("forecast/daily?cnt=7&id=" + cityId + "&lang=" + lang);
    }

    /**
     * Null when the service cannot be reached or answers with an error.
     */
    private String get(String query) {
        try {
            return IOUtils.readString(new URL(System.getProperty("weather.base", DEFAULT_BASE) + query
                    + "&appid=" + System.getProperty("weather.key", "")), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static String getNowCache(int cityId, Context context) {
        return PreferencesUtils.getString(context, "k_now_" + cityId, "");
    }

    public static void setNowCache(int cityId, String json, Context context) {
        PreferencesUtils.putString(context, "k_now_" + cityId, json);
    }

    public static String getDailyCache(int cityId, Context context) {
        return PreferencesUtils.getString(context, "k_daily_" + cityId, "");
    }

    public static void setDailyCache(int cityId, String json, Context context) {
        PreferencesUtils.putString(context, "k_daily_" + cityId, json);
    }

    public static void setLastUpdateTime(int cityId, Context context) {
        PreferencesUtils.putString(context, "k_update_" + cityId, String.valueOf(System.currentTimeMillis()));
    }

    public static boolean isCacheOutOfDate(int cityId, Context context) {
        long last = Long.parseLong(PreferencesUtils.getString(context, "k_update_" + cityId, "0"));
        return System.currentTimeMillis() - last > CACHE_MILLIS;
    }
}
