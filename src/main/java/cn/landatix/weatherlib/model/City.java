package cn.landatix.weatherlib.model;

import java.util.Map;

/**
 * A city of cities.json; display names are keyed by language. Cities sort by name.
 */
public class City implements Comparable<City> {
    public int id;
    public String name;
    public String locname;
    public Map<String, String> displayname;
    public boolean isCurrent;

    @Override
    public int compareTo(City another) {
        return name.compareTo(another.name);
    }
}
