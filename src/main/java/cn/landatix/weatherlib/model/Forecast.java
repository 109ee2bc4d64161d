package cn.landatix.weatherlib.model;

import java.util.List;

/**
 * One day of the daily forecast; dt in epoch seconds, temperatures in Kelvin.
 */
public class Forecast {
    public long dt;
    public Temp temp;
    public List<Weather> weather;

    public static class Temp {
        public double min;
        public double max;
    }
}
