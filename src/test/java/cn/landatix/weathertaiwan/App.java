package cn.landatix.weathertaiwan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import weatherstub.WeatherServer;

/**
 * Starts the stand-in weather service once, and the app from its launcher intent as a phone does.
 */
class App {
    static HttpServer server;

    static String serviceAddress() throws Exception {
        if (server == null)
            server = WeatherServer.start(0);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @SuppressWarnings("unchecked")
    static ActivityController<MainActivity> launch() throws Exception {
        System.setProperty("weather.base", serviceAddress());
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (ActivityController<MainActivity>) Robolectric.buildActivity(launcher, intent).setup();
    }

    /**
     * Lets the main looper and its clock run until done holds or ten seconds have passed.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }
}
