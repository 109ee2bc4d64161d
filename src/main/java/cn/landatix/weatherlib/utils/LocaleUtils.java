/*
 * Returns the language code of the locale in the context's current resource configuration, such as
 * "en".
 */
package cn.landatix.weatherlib.utils;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {

    public static String systemLang(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

}
