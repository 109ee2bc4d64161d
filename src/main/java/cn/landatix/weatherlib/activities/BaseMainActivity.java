/*
 * Shows the current city's weather, its daily forecast and the saved cities, and sends the user's
 * actions to a BaseMainPresenter. Because it extends ComponentActivity rather than
 * NucleusActivity, it drives a PresenterLifecycleDelegate by hand: it restores in onCreate,
 * attaches in onResume, saves in onSaveInstanceState, and detaches and destroys in onDestroy.
 * Pulls, taps and deletes call the presenter, and results come back through the public update
 * methods. updateCurrentUI and updateForecast keep the current display when they are given nothing
 * to show.
 */
package cn.landatix.weatherlib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.landatix.weatherlib.R;
import cn.landatix.weatherlib.adapter.CityAdapter;
import cn.landatix.weatherlib.adapter.ForecastAdapter;
import cn.landatix.weatherlib.model.City;
import cn.landatix.weatherlib.model.Weather;
import cn.landatix.weatherlib.model.WeatherForecast;
import cn.landatix.weatherlib.model.WeatherToday;
import cn.landatix.weatherlib.presenters.BaseMainPresenter;
import cn.landatix.weatherlib.utils.WeatherUtils;

import com.github.pwittchen.weathericonview.WeatherIconView;

import java.util.ArrayList;
import java.util.List;

import nucleus.factory.PresenterFactory;
import nucleus.factory.ReflectionPresenterFactory;
import nucleus.view.PresenterLifecycleDelegate;
import nucleus.view.ViewWithPresenter;

/**
 * The main screen: the current city's weather, its forecast and the saved cities. The subclass
 * names its BaseMainPresenter with @RequiresPresenter and opens the city picker through
 * launcherToCity; the presenter's life follows the screen's as in NucleusActivity.
 */
public abstract class BaseMainActivity extends ComponentActivity implements ViewWithPresenter<BaseMainPresenter> {
    private static final String PRESENTER_STATE_KEY = "presenter_state";

    private final PresenterLifecycleDelegate<BaseMainPresenter> presenterDelegate =
            new PresenterLifecycleDelegate<>(ReflectionPresenterFactory.<BaseMainPresenter>fromViewClass(getClass()));

    public String locLang;
    protected ActivityResultLauncher<Intent> launcherToCity;

    private SwipeRefreshLayout swipeRefreshLayout;
    private View layoutMain;
    private WeatherIconView ivIcon;
    private TextView tvCityName, tvTemp, tvWeather, tvHumidity, tvWind, tvUpdateTime;
    private ForecastAdapter forecastAdapter;
    private CityAdapter cityAdapter;

    /**
     * Sets launcherToCity; called in onCreate.
     */
    protected abstract void initLauncher();

    public abstract void onBtnSelectedCityClick();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        locLang = getString(R.string.loc_name);
        // A launcher from registerForActivityResult must be registered before the activity starts,
        // so this call belongs in onCreate.
        initLauncher();

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        layoutMain = findViewById(R.id.layoutMain);
        ivIcon = findViewById(R.id.ivIcon);
        tvCityName = findViewById(R.id.tvCityName);
        tvTemp = findViewById(R.id.tvTemp);
        tvWeather = findViewById(R.id.tvWeather);
        tvHumidity = findViewById(R.id.tvHumidity);
        tvWind = findViewById(R.id.tvWind);
        tvUpdateTime = findViewById(R.id.tvUpdateTime);

        // Reloads whatever city the presenter holds as current and passes true; MainScreenTest
        // shows such a pull fetching both answers even right after a load.
        swipeRefreshLayout.setOnRefreshListener(() ->
                getPresenter().loadWeatherByCityID(getPresenter().getCurrentCityId(), true));

        forecastAdapter = new ForecastAdapter(this, new ArrayList<>());
        ((ListView) findViewById(R.id.lvForecast)).setAdapter(forecastAdapter);

        cityAdapter = new CityAdapter(this, new ArrayList<City>());
        cityAdapter.setOnDeleteListener(cityId -> getPresenter().deleteCity(cityId));
        ListView lvCities = findViewById(R.id.lvCities);
        lvCities.setAdapter(cityAdapter);
        // Uses the overload without the flag, unlike the pull above.
        lvCities.setOnItemClickListener((parent, view, position, id) ->
                getPresenter().loadWeatherByCityID(cityAdapter.getItem(position).id));

        findViewById(R.id.btnEdit).setOnClickListener(v -> {
            // notifyDataSetChanged makes the rows already on screen rebind in the new mode, which
            // shows or hides their delete icons.
            cityAdapter.setEditMode(!cityAdapter.isEditMode);
            cityAdapter.notifyDataSetChanged();
        });
        findViewById(R.id.btnAdd).setOnClickListener(v -> onBtnSelectedCityClick());

        // The listeners above only call getPresenter when they fire, so no presenter exists yet
        // when the delegate gets its saved state back; on a first start there is nothing to
        // restore.
        if (savedInstanceState != null)
            presenterDelegate.onRestoreInstanceState(savedInstanceState.getBundle(PRESENTER_STATE_KEY));
    }

    @Override
    public PresenterFactory<BaseMainPresenter> getPresenterFactory() {
        return presenterDelegate.getPresenterFactory();
    }

    @Override
    public void setPresenterFactory(PresenterFactory<BaseMainPresenter> presenterFactory) {
        presenterDelegate.setPresenterFactory(presenterFactory);
    }

    @Override
    public BaseMainPresenter getPresenter() {
        return presenterDelegate.getPresenter();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter's state is nested under its own key, apart from the activity's own
        // entries.
        outState.putBundle(PRESENTER_STATE_KEY, presenterDelegate.onSaveInstanceState());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches this screen as the presenter's view each time it resumes.
        presenterDelegate.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is dropped before the presenter is destroyed, and the presenter is destroyed
        // only when the screen is really finishing, so a rotation keeps it and its running work.
        presenterDelegate.onDropView();
        presenterDelegate.onDestroy(!isChangingConfigurations());
    }

    public void onLoadSavedCityData(List<City> cities) {
        // The language is read from the presenter each time, before the rows are replaced, so the
        // new rows bind with it.
        cityAdapter.setLang(getPresenter().getSystemLang());
        cityAdapter.setData(cities);
    }

    /**
     * A null or failed answer leaves the screen as it is.
     */
    public void updateCurrentUI(WeatherToday wt) {
        // The empty-list check guards the get(0) below.
        if (wt == null || wt.weather == null || wt.weather.isEmpty())
            return;
        Weather weather = wt.weather.get(0);
        layoutMain.setBackgroundResource(WeatherUtils.background(weather.icon));
        ivIcon.setIconResource(getString(WeatherUtils.icon(weather.icon)));
        tvCityName.setText(wt.displayName);
        // kelvinToCelsius returns text; for example, 300.05 K gives "26.9", which is shown as
        // "26.9°C".
        tvTemp.setText(String.format("%s°C", WeatherUtils.kelvinToCelsius(wt.main.temp)));
        tvWeather.setText(weather.description);
        // %% prints a literal percent sign: humidity 80 shows "Humidity 80%".
        tvHumidity.setText(String.format("Humidity %d%%", wt.main.humidity));
        // The heading becomes a compass word; for example, 225 degrees gives "SW".
        tvWind.setText(String.format("Wind %s m/s %s", wt.wind.speed, WeatherUtils.headingToString(wt.wind.deg)));
        // dt is in epoch seconds, and the text takes the form year.month.day hour:minute.
        tvUpdateTime.setText(WeatherUtils.nowDateFormat(wt.dt));
    }

    public void updateForecast(WeatherForecast wf) {
        // A missing forecast leaves the old rows in place.
        if (wf != null && wf.forecasts != null)
            forecastAdapter.setData(wf.forecasts);
    }

    public void toggleSwipeRefreshLayout(boolean refreshing) {
        swipeRefreshLayout.setRefreshing(refreshing);
    }
}
