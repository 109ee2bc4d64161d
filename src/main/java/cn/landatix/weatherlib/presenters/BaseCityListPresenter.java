/*
 * Loads the full city list from "cities.json" through CityUtils on a background task each time a
 * view attaches, and hands it to the activity on the main thread. onSearch then filters that list
 * into searchCityList. Until the load has finished, cityList is null and a search reports an empty
 * result.
 */
package cn.landatix.weatherlib.presenters;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.landatix.weatherlib.activities.BaseCityListActivity;
import cn.landatix.weatherlib.model.City;
import cn.landatix.weatherlib.utils.CityUtils;

import java.util.ArrayList;
import java.util.List;

import nucleus.presenter.Presenter;

import org.androidannotations.api.BackgroundExecutor;

public class BaseCityListPresenter<View extends BaseCityListActivity> extends Presenter<View> {

    public List<City> cityList;
    public List<City> searchCityList;

    public Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        searchCityList = new ArrayList<City>();
    }

    @Override
    protected void onTakeView(View view) {
        super.onTakeView(view);
        // Cancelling earlier "city" tasks first means a re-attached view starts one fresh load
        // instead of stacking several.
        BackgroundExecutor.cancelAll("city", true);
        BackgroundExecutor.execute(new BackgroundExecutor.Task("city", 0L, "") {
            @Override
            public void execute() {
                cityList = CityUtils.loadAllCities(getView(), "cities.json");
                onLoadCityComplete(cityList);
            }
        });
    }

    private void onLoadCityComplete(final List<City> cities) {
        // The load runs off the main thread, so the result is posted to the main looper before the
        // view is touched; a view detached in the meantime gets nothing.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                if (getView() != null)
                    getView().onLoadResultData(cities);
            }
        });
    }

    public void onItemClick() {

    }

    /**
     * Matching is a case-insensitive prefix test on either the name or the local name: "be"
     * matches "Berlin" but not "Alberta". Empty text does nothing and leaves the last result
     * shown. searchCityList is cleared and reused, so the view receives the same list object each
     * time.
     */
    public void onSearch(String text) {
        if (!TextUtils.isEmpty(text)) {
            searchCityList.clear();
            if (cityList !=  null) {
                for (City city: cityList) {
                    // Both name and locname must be non-null for every city here.
                    if (city.name.toLowerCase().indexOf(text.toLowerCase()) == 0
                            || city.locname.toLowerCase().indexOf(text.toLowerCase()) == 0)
                        searchCityList.add(city);
                }
            }
            getView().onLoadResultData(searchCityList);
        }
    }

}
