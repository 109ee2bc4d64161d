/*
 * Drives a main weather screen. It keeps the user's saved city ids in preferences as a JSON list,
 * resolves them against the full list from "cities.json", and loads current weather and a forecast
 * for the selected city. loadWeatherByCityID first renders any cached JSON. It then starts the
 * "hour" and "daily" background fetches when forced, stale or incomplete; their results return
 * through handler_ on the main thread, update the view and refresh the caches. onTakeView must run
 * before the city lookups, because it fills allCities and savedCities and sets the language fields
 * used for display names.
 */
package cn.landatix.weatherlib.presenters;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.landatix.weatherlib.R;
import cn.landatix.weatherlib.activities.BaseMainActivity;
import cn.landatix.weatherlib.api.WeatherService;
import cn.landatix.weatherlib.model.City;
import cn.landatix.weatherlib.model.WeatherForecast;
import cn.landatix.weatherlib.model.WeatherToday;
import cn.landatix.weatherlib.utils.CityUtils;
import cn.landatix.weatherlib.utils.Constants;
import cn.landatix.weatherlib.utils.LocaleUtils;
import cn.trinea.android.common.util.PreferencesUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nucleus.presenter.Presenter;

import org.androidannotations.api.BackgroundExecutor;

public  abstract class BaseMainPresenter<View extends BaseMainActivity> extends Presenter<View> {


    /**
     * Language reported by LocaleUtils for the view; sent with every weather request and used to
     * pick display names.
     */
    protected String systemLang;
    /**
     * Copied from the view on attach; when it equals systemLang, a city's local name is preferred.
     */
    public String locLang;
    public static final int INIT_DATA=1;

    /**
     * allCities is parsed once per presenter; savedCities is rebuilt by onLoadCities after each
     * change to the stored ids.
     */
    public List<City> allCities, savedCities;

    public WeatherService weatherService;

    /**
     * Background tasks post their results through this handler, so view updates and the
     * hourTaskDone flag are touched only on the main thread.
     */
    public Handler handler_ = new Handler(Looper.getMainLooper());
    // Set on the main thread when the current-weather fetch has ended.
    private boolean hourTaskDone;

    /**
     * Null or empty input yields null without calling Gson; malformed JSON is left to Gson, which
     * throws.
     */
    public static WeatherForecast stringToWeatherForecast(String s) {
        WeatherForecast wf = null;
        if (!TextUtils.isEmpty(s)) {
            wf = new Gson().fromJson(s, WeatherForecast.class);
        }
        return wf;
    }

    public static WeatherToday stringToWeatherToday(String s) {
        WeatherToday wt = null;
        if (!TextUtils.isEmpty(s)) {
            wt = new Gson().fromJson(s, WeatherToday.class);
        }
        return wt;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedState) {
        // Created only when absent, so a service assigned before onCreate is kept.
        if (weatherService == null)
            weatherService = new WeatherService();
        super.onCreate(savedState);
    }

    @Override
    protected void onTakeView(View v) {
        // The null check keeps the city file from being parsed again on each re-attach; saved
        // cities depend on allCities, so they are built right after it.
        if (allCities == null) {
            allCities = CityUtils.loadAllCities(getView(), "cities.json");
            savedCities = loadSaveCity();
        }
        systemLang = LocaleUtils.systemLang(getView());
        locLang = getView().locLang;

        // Every attach loads the stored current city, showing the cache and fetching when needed.
        loadWeatherByCityID();

    }




    public void initData() {
        loadWeatherByCityID();
    }

    /**
     * Works in two passes. The first keeps cities whose id is in ids and marks the one equal to
     * defaultId as current. The second orders them as in ids. Example: ids [3, 1] with defaultId 1
     * gives [city 3, city 1 (current)]. Ids missing from allCities are dropped, and isCurrent is
     * written onto the City objects shared with allCities.
     */
    public List<City> findCityByIds(List<Integer> ids, int defaultId) {
        List<City> filterCities = new ArrayList<City>();
        for (City city: allCities) {
            for (int id:ids) {
                if (id == city.id) {
                    city.isCurrent = city.id == defaultId;
                    filterCities.add(city);
                }
            }
        }
        List<City> sortedCities = new ArrayList<City>();
        for (int id: ids)
            for (City city: filterCities) {
                if (city.id == id) {
                    sortedCities.add(city);
                    break;
                }
            }
        return sortedCities;
    }

    /**
     * 从 saveCity 列表中根据整数 id 获取对应的 city 对象
     */
    public City getCityFromSavedCities(Integer cityId) {
        City city = null;
        // savedCities must be non-null; null is returned when no saved city has this id.
        for (City cc:savedCities) {
            if (cityId == cc.id) {
                city = cc;
                break;
            }
        }
        return city;
    }


    /**
     * Returns an empty list when no view is attached, since getCityIds then gives null.
     */
    public List<City> loadSaveCity() {

        List<City> cities = new ArrayList<City>();
        List<Integer> cityIds = getCityIds();
        if (cityIds != null) {
            cities = findCityByIds(cityIds, getCurrentCityId());
        }
        return cities;
    }


    /**
     * Returns "" when savedCities is null or holds no match.
     */
    public String getLocNameFromSavedCity (int cityId) {
        String locName = "";
        if (savedCities != null) {
            for (City city: savedCities) {
                if (city.id == cityId) {
                    locName = city.locname;
                    break;
                }
            }
        }
        return locName;
    }


    public void updateCurrentCityId(int cityId) {
        PreferencesUtils.putInt(getView(), Constants.K_CURRENT_CITY_ID, cityId);
    }

    /**
     * The ids are stored as a JSON array string under K_SAVE_CITIES. Until something is stored,
     * the default_city_ids array resource is used without being written back. Null is returned
     * only when no view is attached.
     */
    public List<Integer> getCityIds() {
        List<Integer> list = null;
        if(getView() != null) {
            String strs = PreferencesUtils.getString(getView(), Constants.K_SAVE_CITIES, "");
            if (TextUtils.isEmpty(strs)) {
                // 没有数据，添加默认的 city
                int[] cityIds = getView().getResources().getIntArray(R.array.default_city_ids);
                list = CityUtils.intToInteger(cityIds);
            } else {
                Type type = new TypeToken<List<Integer>>(){}.getType();
                list = new Gson().fromJson(strs, type);
            }
        }

        return list;
    }

    public void saveCity(List<Integer> cityIds) {
        String json = new Gson().toJson(cityIds);
        PreferencesUtils.putString(getView(), Constants.K_SAVE_CITIES, json);
    }

    /**
     * -1 means no city. A new id is put first in the stored list and the saved list is rebuilt; an
     * existing one is only reloaded. Either way, loading its weather also makes it the stored
     * current city. Exceptions are printed and swallowed.
     */
    public void addCity(int cityId) {
        if (cityId != -1) {
            try {
                List<Integer> cityIds = getCityIds();
                if (!cityIds.contains(cityId)) {
                    cityIds.add(0, cityId);
                    saveCity(cityIds);
                    onLoadCities();
                }
                loadWeatherByCityID(cityId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Removes the id from the stored list only; K_CURRENT_CITY_ID is left as it was.
     */
    public void deleteCity(int cityId) {
        if (cityId != -1) {
            try {
                List<Integer> cityids = getCityIds();
                if (cityids.contains(cityId)) {
                    // Boxing selects remove(Object), which deletes the matching id; remove(int)
                    // would treat cityId as an index.
                    cityids.remove(new Integer(cityId));
                    saveCity(cityids);
                    onLoadCities();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }


    public void onLoadCities() {
        savedCities = loadSaveCity();

        if (getView() != null && savedCities != null)
            getView().onLoadSavedCityData(savedCities);
    }


    /**
     * load weather data
     * true ，强制更新，false 延时控制
     * 这里从本地读取到数据后，决定要不要从网络获取数据
     * @param cityId: city id
     * @param forceRefresh: boolean
     */
    public void loadWeatherByCityID(final int cityId, boolean forceRefresh) {

        // Fetches still pending or running for an earlier selection are cancelled, so they do not
        // compete with this one.
        BackgroundExecutor.cancelAll("daily", true);
        BackgroundExecutor.cancelAll("hour", true);


        WeatherForecast wf = null;
        WeatherToday wt = null;


        // The city becomes the stored current city before anything loads. The saved-list refresh
        // is deferred one second on the calling thread's looper.
        updateCurrentCityId(cityId);
        // ui update
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadCities();
            }
        }, 1000);

        // Cached JSON is shown at once, so the screen has data before any network result.
        String dailyCache = WeatherService.getDailyCache(cityId, getView());
        String nowCache = WeatherService.getNowCache(cityId, getView());

        // now
        if (!TextUtils.isEmpty(nowCache)) {
            wt = stringToWeatherToday(nowCache);
            wt.displayName = getDisplayNameFromCityId(cityId);
            getView().updateCurrentUI(wt);
        }

        // forecast
        if (!TextUtils.isEmpty(dailyCache)) {
            wf = stringToWeatherForecast(dailyCache);
            getView().updateForecast(wf);
        }

        // Example: a fresh current-weather cache with no forecast cache still starts both fetches,
        // not just the daily one.
        if (forceRefresh || WeatherService.isCacheOutOfDate(cityId, getView()) || wf == null || wt == null) {
            // 强制更新、缓存过期或本地缺少数据时，从网络获取
            doHourTask(cityId);
            doDailyTask(cityId);
        } else {
            Log.v("T", "read cache only");

        }
    }

    /**
     * Precedence: the local name when locLang equals systemLang and one exists, else the
     * displayname entry for systemLang, else the plain name. Returns "" when the city is not among
     * savedCities; locLang must be non-null.
     */
    public String getDisplayNameFromCityId(int cityId) {
        String locName = "";
        City city = getCityFromSavedCities(cityId);
        if (city != null) {
            if (locLang.equals(systemLang) && !TextUtils.isEmpty(city.locname))
                locName = city.locname;
            else
            if (city.displayname != null && city.displayname.containsKey(systemLang))
                locName = city.displayname.get(systemLang);
            else
                locName = city.name;
        }

        return locName;
    }


    public void doHourTask(final int cityId) {

        // The spinner appears after 200 ms unless the fetch has ended by then; doHourTaskComplete
        // hides it.
        hourTaskDone = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getView() != null && !hourTaskDone)
                    getView().toggleSwipeRefreshLayout(true);
            }
        }, 200);

        // Only the raw JSON string is fetched here; parsing happens on the main thread in
        // doHourTaskComplete.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("hour", 0L, "") {
            @Override
            public void execute() {
                String result = weatherService.getCurrentWeatherById(cityId, systemLang);
                doHourTaskComplete(cityId, result);
            }
        });
    }

    public void doHourTaskComplete(final int cityId, final String result) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                hourTaskDone = true;
                // The view may be gone by the time the fetch ends; the result is then dropped.
                if (getView() == null)
                    return;
                getView().toggleSwipeRefreshLayout(false);

                // An empty result parses to null, which is still passed to updateCurrentUI.
                WeatherToday wt = stringToWeatherToday(result);
                if (wt != null)
                    wt.displayName = getDisplayNameFromCityId(cityId);
                getView().updateCurrentUI(wt);

                // Only a parsed response with weather data replaces the cache, while the
                // last-update time is written either way.
                if (wt != null && wt.weather != null) {
                    WeatherService.setNowCache(cityId, result, getView());
                }
                WeatherService.setLastUpdateTime(cityId, getView());
            }
        });

    }






// forecast
    public void doDailyTask(final int cityId) {
        // Follows the doHourTask pattern but without the delayed spinner; the raw JSON goes to
        // doDailyTaskComplete.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("daily", 0L, "") {
            @Override
            public void execute() {
                String result = weatherService.getFDaysByCityId(cityId, systemLang);
                doDailyTaskComplete(cityId, result);
            }
        });
    }

    public void doDailyTaskComplete(final int cityId, final String result){
        handler_.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null) {
                    WeatherForecast wf = stringToWeatherForecast(result);
                    getView().updateForecast(wf);
                    // The view gets whatever was parsed, null included, but the cache is written
                    // only when at least one forecast entry came back.
                    if (wf != null && wf.forecasts != null && wf.forecasts.size() > 0) {
                        WeatherService.setDailyCache(cityId, result, getView());
                    }
                }
            }
        });
    }

    public void loadWeatherByCityID (int cityId) {
        loadWeatherByCityID(cityId, false);
    }
    /**
     * Reloads the stored current city without forcing a fetch.
     */
    public void loadWeatherByCityID() {
        loadWeatherByCityID(getCurrentCityId(), false);
    }

    public int getCurrentCityId () {
        // The default, the first stored or default city id, is evaluated on every call, so this
        // needs an attached view and a non-empty id list even when a current id has been saved.
        int cityId = PreferencesUtils.getInt(getView(), Constants.K_CURRENT_CITY_ID, getCityIds().get(0));
        return cityId;
    }


    public String getSystemLang() {
        return systemLang;
    }


    public void setLocLang(String loc) {
        locLang = loc;
    }
}
