/*
 * Registers the FontAwesome module with Iconify once at application startup, before any activity
 * is created.
 */
package cn.landatix.weathertaiwan;

import android.app.Application;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;

public class WeatherApplication extends Application{


    @Override
    public void onCreate() {
        super.onCreate();

        Iconify
                .with(new FontAwesomeModule());

    }


}
