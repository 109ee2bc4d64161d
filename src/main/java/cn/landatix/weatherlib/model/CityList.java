package cn.landatix.weatherlib.model;

import java.util.List;

/**
 * The whole of cities.json: {"cities": {"citydata": [...]}}.
 */
public class CityList {
    public Cities cities;

    public static class Cities {
        public List<City> citydata;
    }
}
