/*
 * Reads a JSON asset of cities, parses it with Gson and returns the list sorted by City's own
 * ordering. It also provides a helper that boxes an int array into a List of Integer.
 */
package cn.landatix.weatherlib.utils;

import android.content.Context;

import cn.landatix.weatherlib.model.City;
import cn.landatix.weatherlib.model.CityList;

import com.google.gson.Gson;
import com.mcxiaoke.next.utils.IOUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityUtils {
    public static List<City> loadAllCities(Context context, String file) {
        String json = null;
        List<City> citydata = null;
        try {
            json = IOUtils.readStringFromAssets(context, file);
            // load all cities from the given asset file
            Gson gson = new Gson();
            CityList allCitiesJson = gson.fromJson(json, CityList.class);
            citydata = allCitiesJson.cities.citydata;

            // Sorts the parsed list in place using City's compareTo.
            Collections.sort(citydata);

        } catch (IOException e) {
            e.printStackTrace();
        }


        // Returns null if reading the asset throws IOException, because citydata keeps its initial
        // value.
        return citydata;
    }

    public static List<Integer> intToInteger(int[] oldArray){

        List<Integer> newArray = new ArrayList<>();
        for (int i : oldArray) {
            newArray.add(i);
        }
        return newArray;
    }
}
