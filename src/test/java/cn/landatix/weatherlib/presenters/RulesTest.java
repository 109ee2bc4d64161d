/*
 * Checks the rules beneath the weather screens without the network: WeatherUtils' conversions, the
 * per-city half-hour cache window kept in preferences, the parsing of empty answers, and how the
 * presenter picks saved cities and display names from cities.json. Robolectric supplies the
 * application context that preferences and the asset file need.
 */
package cn.landatix.weatherlib.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.landatix.weatherlib.R;
import cn.landatix.weatherlib.activities.BaseMainActivity;
import cn.landatix.weatherlib.api.WeatherService;
import cn.landatix.weatherlib.model.City;
import cn.landatix.weatherlib.utils.CityUtils;
import cn.landatix.weatherlib.utils.WeatherUtils;
import cn.trinea.android.common.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that the weather jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    static final int TAIPEI = 1668341, KAOHSIUNG = 1673820, TAINAN = 1668355;

    @Test
    public void weatherUtilsConversions() {
        // The Celsius text is the Kelvin value less 273.15, with no trailing ".0": 273.15 gives
        // "0" and 263.15 gives "-10".
        assertEquals("0", WeatherUtils.kelvinToCelsius(273.15));
        assertEquals("26.9", WeatherUtils.kelvinToCelsius(300.05));
        assertEquals("-10", WeatherUtils.kelvinToCelsius(263.15));
        // Icon codes map to glyph strings, and 01n gets a night glyph; a code not in the table
        // falls back to wi_na, just as backgrounds fall back to bg.
        assertEquals(R.string.wi_night_clear, WeatherUtils.icon("01n"));
        assertEquals(R.string.wi_sprinkle, WeatherUtils.icon("10d"));
        assertEquals(R.string.wi_na, WeatherUtils.icon("99x"));
        assertEquals(R.drawable.bg1, WeatherUtils.background("01d"));
        assertEquals(R.drawable.bg4, WeatherUtils.background("04n"));
        assertEquals(R.drawable.bg2, WeatherUtils.background("09d"));
        assertEquals(R.drawable.bg3, WeatherUtils.background("50n"));
        assertEquals(R.drawable.bg, WeatherUtils.background("99x"));
        // 350 degrees is nearer 360 than 315, so the heading wraps round to "N".
        assertEquals("N", WeatherUtils.headingToString(350));
        assertEquals("E", WeatherUtils.headingToString(100));
        assertEquals("SW", WeatherUtils.headingToString(225));
        // The calendar is built in the default time zone; the division turns milliseconds into the
        // seconds nowDateFormat takes.
        Calendar afternoon = new GregorianCalendar(2026, Calendar.DECEMBER, 18, 15, 30);
        assertEquals("2026.12.18 15:30", WeatherUtils.nowDateFormat(afternoon.getTimeInMillis() / 1000));
    }

    @Test
    public void cacheIsOutOfDateUntilUpdatedAndAgainAfterHalfAnHour() {
        Context context = RuntimeEnvironment.getApplication();
        // A city with no stored time reads as 0, so it counts as out of date.
        assertTrue(WeatherService.isCacheOutOfDate(TAIPEI, context));
        WeatherService.setLastUpdateTime(TAIPEI, context);
        assertFalse(WeatherService.isCacheOutOfDate(TAIPEI, context));
        // The time is kept per city, so updating Taipei leaves Kaohsiung out of date.
        assertTrue(WeatherService.isCacheOutOfDate(KAOHSIUNG, context));
        // A stored time one second older than the window must count as out of date again.
        PreferencesUtils.putString(context, "k_update_" + TAIPEI,
                String.valueOf(System.currentTimeMillis() - WeatherService.CACHE_MILLIS - 1000));
        assertTrue(WeatherService.isCacheOutOfDate(TAIPEI, context));
    }

    @Test
    public void emptyTextParsesToNoWeather() {
        // Empty or null text parses to null rather than throwing, and the screens' null checks
        // rely on that.
        assertNull(BaseMainPresenter.stringToWeatherForecast(""));
        assertNull(BaseMainPresenter.stringToWeatherForecast(null));
        assertNull(BaseMainPresenter.stringToWeatherToday(""));
    }

    BaseMainPresenter<BaseMainActivity> presenter() {
        // An empty anonymous subclass gives a presenter without a view; allCities is filled
        // straight from the asset file.
        BaseMainPresenter<BaseMainActivity> presenter = new BaseMainPresenter<BaseMainActivity>() {
        };
        presenter.allCities = CityUtils.loadAllCities(RuntimeEnvironment.getApplication(), "cities.json");
        return presenter;
    }

    @Test
    public void findCityByIdsFollowsTheIdsAndMarksTheCurrent() {
        // Id 1 is not in cities.json and is skipped; the rest keep the order of the ids rather
        // than name order, and only the id passed second is marked current.
        List<City> cities = presenter().findCityByIds(List.of(TAIPEI, 1, TAINAN, KAOHSIUNG), TAINAN);
        List<String> names = new ArrayList<>();
        for (City city : cities)
            names.add(city.name + (city.isCurrent ? "*" : ""));
        assertEquals(List.of("Taipei", "Tainan*", "Kaohsiung"), names);
    }

    @Test
    public void displayNameIsLocalNameThenSystemLanguageNameThenName() {
        BaseMainPresenter<BaseMainActivity> presenter = presenter();
        presenter.savedCities = presenter.findCityByIds(List.of(TAIPEI), TAIPEI);
        // With both languages set to zh, the local name is shown. With en and no English entry,
        // the name is used; an English entry wins once added, and a language with no entry, such
        // as ja, falls back to the name.
        presenter.setLocLang("zh");
        presenter.systemLang = "zh";
        assertEquals("臺北市", presenter.getDisplayNameFromCityId(TAIPEI));
        presenter.systemLang = "en";
        assertEquals("Taipei", presenter.getDisplayNameFromCityId(TAIPEI));
        presenter.savedCities.get(0).displayname.put("en", "Taipei City");
        assertEquals("Taipei City", presenter.getDisplayNameFromCityId(TAIPEI));
        presenter.systemLang = "ja";
        assertEquals("Taipei", presenter.getDisplayNameFromCityId(TAIPEI));
        // Kaohsiung is not among savedCities, so it gets an empty name even though allCities has
        // it.
        assertEquals("", presenter.getDisplayNameFromCityId(KAOHSIUNG));
    }
}
