/*
 * Lists cities for picking one, filters them as the user types and hands the tapped city's id back
 * to the activity that started it. Each text change goes to the presenter's onSearch, and
 * onLoadResultData swaps the adapter's rows. The tap listener reads the city at the tapped
 * position from the adapter, so a tap always picks from the list as last shown.
 */
package cn.landatix.weatherlib.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import cn.landatix.weatherlib.R;
import cn.landatix.weatherlib.adapter.CityAdapter;
import cn.landatix.weatherlib.model.City;
import cn.landatix.weatherlib.presenters.BaseCityListPresenter;
import cn.landatix.weatherlib.utils.Constants;
import cn.landatix.weatherlib.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.List;

import nucleus.view.NucleusActivity;

/**
 * The city picker: every city, narrowed by the search box; a tap returns the city's id under
 * Constants.KEY_CITY_ID.
 */
public class BaseCityListActivity<P extends BaseCityListPresenter> extends NucleusActivity<P> {
    private CityAdapter cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_list);

        cityAdapter = new CityAdapter(this, new ArrayList<City>());
        // Names are shown in the device's language, which is set once before any data arrives.
        cityAdapter.setLang(LocaleUtils.systemLang(this));
        ListView lvCities = findViewById(R.id.lvCities);
        lvCities.setAdapter(cityAdapter);
        // The position indexes the adapter's current rows, whether filtered or not.
        lvCities.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra(Constants.KEY_CITY_ID, cityAdapter.getItem(position).id));
            finish();
        });

        ((EditText) findViewById(R.id.etSearch)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including when the box is cleared, and passes the whole
                // current text rather than just the change.
                getPresenter().onSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void onLoadResultData(List<City> cities) {
        cityAdapter.setData(cities);
    }
}
