/*
 * Tests the city picker in three ways: picking through the main screen's add button from end to
 * end, a reused list row's local-name visibility, and the search's matching rules. names reads the
 * adapter rather than the laid-out rows, so it sees every item.
 */
package cn.landatix.weathertaiwan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.landatix.weatherlib.R;
import cn.landatix.weatherlib.adapter.CityAdapter;
import cn.landatix.weatherlib.model.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A fixed screen size gives the lists room to lay out the rows that the row checks count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h760dp")
public class CityPickerTest {

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            names.add(((City) adapter.getItem(i)).name);
        return names;
    }

    @Test
    public void addButtonPicksACityThatBecomesCurrentAndFirst() throws Exception {
        MainActivity main = App.launch().get();
        ListView saved = main.findViewById(R.id.lvCities);
        // Waits for the two default saved cities before adding a third.
        App.waitFor(() -> saved.getChildCount() == 2);

        main.findViewById(R.id.btnAdd).performClick();
        // The add button asks for a result, and the picker is built from that request's intent so
        // its answer can be handed back.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        CityActivity picker = Robolectric.buildActivity(CityActivity.class, request.intent).setup().get();
        ListView cities = picker.findViewById(R.id.lvCities);
        // The full list may arrive after setup, so the test waits for all six cities.
        App.waitFor(() -> cities.getAdapter().getCount() == 6);
        assertEquals(6, cities.getAdapter().getCount());
        ((EditText) picker.findViewById(R.id.etSearch)).setText("hs");
        // Typing filters at once, with no wait: "hs" leaves only Hsinchu.
        assertEquals(List.of("Hsinchu"), names(cities));
        cities.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result to the main screen as the system would, and the main screen
        // then loads Hsinchu.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        TextView city = main.findViewById(R.id.tvCityName);
        App.waitFor(() -> city.getText().toString().equals("Hsinchu") && saved.getChildCount() == 3
                && saved.getChildAt(0).findViewById(R.id.itvCheck).getVisibility() == View.VISIBLE);
        assertEquals("Hsinchu", city.getText().toString());
        // The new city becomes current and is shown first with its check mark, ahead of the two
        // defaults.
        assertEquals(List.of("Hsinchu", "Taipei", "Kaohsiung"), names(saved));
        assertEquals(View.VISIBLE, saved.getChildAt(0).findViewById(R.id.itvCheck).getVisibility());
    }

    @Test
    public void aRowReusedForACityWithoutLocalNameHidesTheOldOne() {
        CityListActivity picker = Robolectric.buildActivity(CityListActivity.class).setup().get();
        City taipei = new City(), nameless = new City();
        taipei.name = "Taipei";
        taipei.locname = "臺北市";
        taipei.displayname = new HashMap<>();
        nameless.name = "Nameless";
        nameless.displayname = new HashMap<>();
        CityAdapter adapter = new CityAdapter(picker, List.of(taipei, nameless));
        ListView parent = picker.findViewById(R.id.lvCities);

        // Row 0's view is passed back as the recycled view for row 1. The nameless city must hide
        // the local-name field, and binding Taipei into the same view again must show it.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals(View.GONE, row.findViewById(R.id.tvCityLocName).getVisibility());
        assertEquals(View.VISIBLE, adapter.getView(0, row, parent).findViewById(R.id.tvCityLocName).getVisibility());
    }

    @Test
    public void searchMatchesAPrefixOfNameOrLocalNameAndEmptyTextKeepsTheList() throws Exception {
        CityListActivity picker = Robolectric.buildActivity(CityListActivity.class).setup().get();
        ListView cities = picker.findViewById(R.id.lvCities);
        App.waitFor(() -> cities.getAdapter().getCount() == 6);

        picker.getPresenter().onSearch("TAI");
        // Matching ignores case and takes a prefix of the name, and results come in name order.
        assertEquals(List.of("Taichung", "Tainan", "Taipei"), names(cities));
        picker.getPresenter().onSearch("aip");
        // "aip" is inside "Taipei" but is not a prefix, so nothing matches.
        assertEquals(List.of(), names(cities));
        picker.getPresenter().onSearch("桃");
        // A prefix of the local name matches too.
        assertEquals(List.of("Taoyuan"), names(cities));
        picker.getPresenter().onSearch("");
        // Empty text leaves the last result as it is rather than restoring every city.
        assertEquals(List.of("Taoyuan"), names(cities));
    }
}
