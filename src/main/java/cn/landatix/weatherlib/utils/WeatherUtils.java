/*
 * Turns raw weather fields into display values: Kelvin into Celsius text, icon codes into
 * background drawables and icon-font strings, Unix-second timestamps into formatted dates, and
 * degrees into compass labels. Every method is static and keeps no state. The timestamp methods
 * multiply seconds by 1000 before formatting, and the String overloads parse the text as a long
 * and delegate.
 */
package cn.landatix.weatherlib.utils;

import android.text.format.DateUtils;

import cn.landatix.weatherlib.R;
import cn.trinea.android.common.util.TimeUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherUtils {

    public static final int RS_ADD_CITY_FINISH = 100;

    // always returns null
    public static String today(String date){
        String formatString = null;

        return formatString;
    }

    // converts Kelvin to Celsius
    public static String kelvinToCelsius(double kelvin){
        // The "#.#" pattern keeps at most one decimal and drops a trailing zero, so 283.15 gives
        // "10" and 263.15 gives "-10".
        return new DecimalFormat("#.#").format(kelvin-273.15);
    }

    /**
     * Sorts codes into four backgrounds by number: 01 selects bg1, 02 to 04 bg4, 09 and 10 bg2,
     * and 11, 13 and 50 bg3. Day and night variants share a background, and any other code keeps
     * bg. iconid must be non-null.
     */
    public static int background(String iconid){
        int bgId = R.drawable.bg;

        if (iconid.equals("01d") || iconid.equals("01n")){
            bgId = R.drawable.bg1;
        } else if(iconid.equals("02d") || iconid.equals("02n") || iconid.equals("03d") || iconid.equals("03n") || iconid.equals("04d") || iconid.equals("04n")){
            bgId = R.drawable.bg4;
        } else if(iconid.equals("09d") || iconid.equals("09n") || iconid.equals("10d") || iconid.equals("10n")){
            bgId = R.drawable.bg2;
        } else if(iconid.equals("11d") || iconid.equals("11n") || iconid.equals("13d") || iconid.equals("13n") || iconid.equals("50d") || iconid.equals("50n")){
            bgId = R.drawable.bg3;
        }

        return bgId;

    }

    /**
     * Maps each code to an icon-font string resource. The d and n variants differ only for 01, 02
     * and 03, and any unlisted code gets wi_na.
     */
    public static int icon(String iconid){
        int icon;
        switch (iconid){
            case "01d" :
                icon = R.string.wi_day_sunny;
                break;
            case "01n" :
                icon = R.string.wi_night_clear ;
                break;
            case "02d" :
                icon = R.string.wi_day_cloudy ;
                break;
            case "02n" :
                icon = R.string.wi_night_cloudy ;
                break;
            case "03d" :
                icon = R.string.wi_day_cloudy ;
                break;
            case "03n" :
                icon = R.string.wi_night_cloudy ;
                break;
            case "04d" :
                icon = R.string.wi_cloudy ;
                break;
            case "04n" :
                icon = R.string.wi_cloudy ;
                break;
            case "09d" :
                icon = R.string.wi_rain ;
                break;
            case "09n" :
                icon = R.string.wi_rain ;
                break;
            case "10d" :
                icon = R.string.wi_sprinkle ;
                break;
            case "10n" :
                icon = R.string.wi_sprinkle ;
                break;
            case "11d" :
                icon = R.string.wi_thunderstorm ;
                break;
            case "11n" :
                icon = R.string.wi_thunderstorm ;
                break;
            case "13d" :
                icon = R.string.wi_snow ;
                break;
            case "13n" :
                icon = R.string.wi_snow ;
                break;
            case "50d" :
                icon = R.string.wi_fog ;
                break;
            case "50n" :
                icon = R.string.wi_fog ;
                break;
            default:
                icon = R.string.wi_na ;
                break;
        }

        return icon;
    }

    public static String shortTime(long time){


        String timeString = "";
        // Converts Unix seconds to milliseconds. If formatting throws, the method returns an empty
        // string.
        time = time * 1000L;
        try{
            timeString = TimeUtils.getTime(time, new SimpleDateFormat("MM dd"));
        }catch(Exception e){

        }

        return timeString;

    }

    public static String nowDateFormat(long time){
        time = time *1000L;
        String timeString = "";
        try{
            // Same conversion as shortTime but adds the year, hours and minutes. Any exception
            // during formatting leaves the result empty.
            timeString = TimeUtils.getTime(time, new SimpleDateFormat("yyyy.MM.dd HH:mm"));
        }catch(Exception e){

        }

        return timeString;

    }
    public static String nowDateFormat(String time){
        // Long.parseLong throws NumberFormatException on non-numeric text, and this method does
        // not catch it.
        return nowDateFormat(Long.parseLong(time));
    }

    public static String weekDate(long unitTimeStamp){
        long timeNow = System.currentTimeMillis();

        // DAY_IN_MILLIS as the minimum resolution reports the span in whole days, measured against
        // the current clock, rather than in hours or minutes.
        CharSequence timeDayRelative = DateUtils.getRelativeTimeSpanString(unitTimeStamp * 1000L, timeNow, DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
        return timeDayRelative.toString();
    }

    public static String weekDate(String unitTimeStamp){
        return weekDate(Long.parseLong(unitTimeStamp));
    }

    public static String dayOfWeek(long time){
        time = time * 1000L;
        Date date = new Date(time);
        // Pattern "E" gives the abbreviated weekday name in the default locale and time zone.
        String day          = new SimpleDateFormat("E").format(date);
        return day;

    }


    public static String headingToString(double x) {
        String[] directions = {"N", "NE", "E", "SE", "S", "SW", "W", "NW" };
        // Splits the circle into 45-degree sectors centred on each label. For 100, 100/45 = 2.22
        // rounds to 2, giving E. For 350, 7.78 rounds to 8, and % 8 wraps it to N.
        return directions[ (int)Math.round((  (x % 360) / 45)) % 8 ];
    }
}
