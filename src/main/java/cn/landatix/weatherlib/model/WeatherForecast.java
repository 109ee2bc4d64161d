package cn.landatix.weatherlib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The daily forecast answer; the service calls the days "list".
 */
public class WeatherForecast {
    @SerializedName("list")
    public List<Forecast> forecasts;
}
