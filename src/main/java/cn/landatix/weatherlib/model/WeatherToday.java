package cn.landatix.weatherlib.model;

import java.util.List;

/**
 * The current weather answer. displayName is not in the answer: the presenter sets it.
 */
public class WeatherToday {
    public String displayName;
    public List<Weather> weather;
    public Main main;
    public Wind wind;
    public long dt;

    public static class Main {
        public double temp;
        public int humidity;
    }

    public static class Wind {
        public double speed;
        public double deg;
    }
}
