/*
 * Launches the app against the local WeatherServer that App starts and checks the main screen. It
 * covers the current weather, the forecast rows, a fresh cache served without fetching, a failed
 * or unanswered fetch, pull to refresh, and choosing or deleting a saved city. Expected values
 * come from fetching the same answers through WeatherService and running them through
 * WeatherUtils, so the tests follow whatever the server returns. The activity field is shared by
 * the helpers and is replaced when a test launches again.
 */
package cn.landatix.weathertaiwan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.landatix.weatherlib.R;
import cn.landatix.weatherlib.api.WeatherService;
import cn.landatix.weatherlib.model.Forecast;
import cn.landatix.weatherlib.model.WeatherForecast;
import cn.landatix.weatherlib.model.WeatherToday;
import cn.landatix.weatherlib.presenters.BaseMainPresenter;
import cn.landatix.weatherlib.utils.WeatherUtils;

import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import weatherstub.WeatherServer;

/**
 * A fixed screen size lets the lists lay out enough rows for getChildAt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h760dp")
public class MainScreenTest {
    static final int TAIPEI = 1668341;

    MainActivity activity;

    MainActivity startAndLoad() throws Exception {
        activity = App.launch().get();
        // Waits for the city name, both saved rows and at least three forecast rows, because
        // forecastListsTheDays reads the third.
        App.waitFor(() -> text(R.id.tvCityName).length() > 0 && cities().getChildCount() == 2
                && forecasts().getChildCount() > 2);
        return activity;
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns -1 for a row not yet laid out, so a waitFor condition keeps polling instead of
     * throwing.
     */
    int visibility(int row, int id) {
        View view = cities().getChildAt(row);
        return view == null ? -1 : view.findViewById(id).getVisibility();
    }

    ListView cities() {
        return activity.findViewById(R.id.lvCities);
    }

    ListView forecasts() {
        return activity.findViewById(R.id.lvForecast);
    }

    @Test
    public void startShowsTheFirstDefaultCitysWeather() throws Exception {
        startAndLoad();
        // Fetches the same answer directly, in English, to build the expected values.
        WeatherToday wt = BaseMainPresenter.stringToWeatherToday(new WeatherService().getCurrentWeatherById(TAIPEI, "en"));
        String icon = wt.weather.get(0).icon;

        assertEquals("Taipei", text(R.id.tvCityName));
        // The icon view is read as text, since its text is the glyph string.
        assertEquals(activity.getString(WeatherUtils.icon(icon)), text(R.id.ivIcon));
        assertEquals(WeatherUtils.kelvinToCelsius(wt.main.temp) + "°C", text(R.id.tvTemp));
        assertEquals(wt.weather.get(0).description, text(R.id.tvWeather));
        assertEquals("Humidity " + wt.main.humidity + "%", text(R.id.tvHumidity));
        assertTrue(text(R.id.tvWind).endsWith(" m/s " + WeatherUtils.headingToString(wt.wind.deg)));
        // Only the first ten characters, the date part, are compared.
        assertEquals(WeatherUtils.nowDateFormat(wt.dt).substring(0, 10), text(R.id.tvUpdateTime).substring(0, 10));
        // Two loads of one drawable are different objects but share a ConstantState, so the
        // ConstantState is what gets compared.
        assertEquals(activity.getDrawable(WeatherUtils.background(icon)).getConstantState(),
                activity.findViewById(R.id.layoutMain).getBackground().getConstantState());
    }

    @Test
    public void forecastListsTheDays() throws Exception {
        startAndLoad();
        WeatherForecast wf = BaseMainPresenter.stringToWeatherForecast(new WeatherService().getFDaysByCityId(TAIPEI, "en"));

        // Seven rows, as the forecast query asks for cnt=7.
        assertEquals(7, forecasts().getAdapter().getCount());
        View first = forecasts().getChildAt(0), third = forecasts().getChildAt(2);
        Forecast day3 = wf.forecasts.get(2);
        // The first row shows weekDate, while later rows show only dayOfWeek.
        assertEquals(WeatherUtils.weekDate(wf.forecasts.get(0).dt), text(first, R.id.tvFDate));
        assertEquals(WeatherUtils.dayOfWeek(day3.dt), text(third, R.id.tvFDate));
        assertEquals(WeatherUtils.kelvinToCelsius(day3.temp.max) + "°C", text(third, R.id.tvFTempMax));
        assertEquals(WeatherUtils.kelvinToCelsius(day3.temp.min) + "°C", text(third, R.id.tvFTempMin));
        assertEquals(day3.weather.get(0).description, text(third, R.id.tvFWeather));
        assertEquals(activity.getString(WeatherUtils.icon(day3.weather.get(0).icon)), text(third, R.id.ivFIcon));
        // The third row's container is expected in the black3 colour.
        assertEquals(activity.getColor(R.color.black3),
                ((android.graphics.drawable.ColorDrawable) third.findViewById(R.id.layoutFContainer).getBackground()).getColor());
    }

    @Test
    public void secondStartShowsTheCacheWithoutFetching() throws Exception {
        startAndLoad();
        String temp = text(R.id.tvTemp);
        activity.finish();
        // The request count is taken after the first load, so any fetch by the second launch would
        // raise it.
        int requests = WeatherServer.requests.get();

        activity = App.launch().get();
        // These are read straight after launch with no wait, so the fresh cache must already be
        // shown by the end of setup.
        assertEquals("Taipei", text(R.id.tvCityName));
        assertEquals(temp, text(R.id.tvTemp));
        App.waitFor(() -> cities().getChildCount() == 2);
        assertEquals(7, forecasts().getAdapter().getCount());
        assertEquals(requests, WeatherServer.requests.get());
    }

    @Test
    public void serviceDownKeepsTheScreenAndTheCache() throws Exception {
        startAndLoad();
        String temp = text(R.id.tvTemp);
        String cached = WeatherService.getNowCache(TAIPEI, activity);
        // Binding port 0 picks a free port, and closing the socket at once leaves a port where
        // nothing listens, so each fetch fails to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("weather.base", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        activity.getPresenter().loadWeatherByCityID(TAIPEI, true);
        long later = SystemClock.uptimeMillis() + 2000;
        // Lets two seconds of clock and looper run so the failed fetch can finish.
        App.waitFor(() -> SystemClock.uptimeMillis() > later);

        // After the failure the spinner is off, the old temperature and forecast remain, and the
        // cached answer is untouched.
        assertFalse(swipe.isRefreshing());
        assertEquals(temp, text(R.id.tvTemp));
        assertEquals(7, forecasts().getAdapter().getCount());
        assertEquals(cached, WeatherService.getNowCache(TAIPEI, activity));
    }

    @Test
    public void leavingDuringAFetchDropsItsResult() throws Exception {
        ActivityController<MainActivity> controller = App.launch();
        activity = controller.get();
        // The socket stays open but never accepts, so the fetch waits for an answer while the
        // screen is destroyed. The socket closes only after that, which ends the fetch with a
        // failure.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("weather.base", "http://127.0.0.1:" + silent.getLocalPort() + "/");
            activity.getPresenter().loadWeatherByCityID(TAIPEI, true);
            controller.pause().stop().destroy();
        }
        long later = SystemClock.uptimeMillis() + 2000;
        // the answer, here a failure, comes after the screen is gone and must not reach it
        App.waitFor(() -> SystemClock.uptimeMillis() > later);
    }

    @Test
    public void pullingRefreshesTheCurrentCity() throws Exception {
        startAndLoad();
        int requests = WeatherServer.requests.get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);

        long t = SystemClock.uptimeMillis();
        // A synthetic drag from y 20 down to 600 in 40-pixel steps pulls far enough to start
        // refreshing.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 40)
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(swipe.isRefreshing());
        // a pull calls the listener when the spinner's animation ends, which needs a drawn screen
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refresh makes two requests, the current weather and the forecast, even though the
        // cache was just filled.
        App.waitFor(() -> WeatherServer.requests.get() == requests + 2 && !swipe.isRefreshing());

        assertEquals(requests + 2, WeatherServer.requests.get());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void tappingASavedCityMakesItCurrent() throws Exception {
        startAndLoad();
        View taipei = cities().getChildAt(0);
        assertEquals("Taipei", text(taipei, R.id.tvCityName));
        // The local name is shown with the name in parentheses.
        assertEquals("臺北市 (Taipei)", text(taipei, R.id.tvCityLocName));
        // The check mark marks only the current city.
        assertEquals(View.VISIBLE, taipei.findViewById(R.id.itvCheck).getVisibility());
        assertEquals(View.GONE, visibility(1, R.id.itvCheck));

        // Taps row 1 with its view, position and id, as a touch would.
        cities().performItemClick(cities().getChildAt(1), 1, 1);
        App.waitFor(() -> text(R.id.tvCityName).equals("Kaohsiung")
                && visibility(1, R.id.itvCheck) == View.VISIBLE);

        assertEquals("Kaohsiung", text(R.id.tvCityName));
        assertEquals(View.VISIBLE, visibility(1, R.id.itvCheck));
        assertEquals(View.GONE, visibility(0, R.id.itvCheck));
    }

    @Test
    public void editModeDeletesAnotherCityButNotTheCurrent() throws Exception {
        startAndLoad();
        activity.findViewById(R.id.btnEdit).performClick();
        App.waitFor(() -> visibility(1, R.id.itvDelete) == View.VISIBLE);
        // Edit mode shows a delete icon only on rows that are not current, so the current Taipei
        // has none.
        assertEquals(View.GONE, visibility(0, R.id.itvDelete));

        cities().getChildAt(1).findViewById(R.id.itvDelete).performClick();
        // Deleting Kaohsiung leaves just Taipei.
        App.waitFor(() -> cities().getChildCount() == 1);

        assertEquals(1, cities().getAdapter().getCount());
        assertEquals("Taipei", text(cities().getChildAt(0), R.id.tvCityName));
    }
}
