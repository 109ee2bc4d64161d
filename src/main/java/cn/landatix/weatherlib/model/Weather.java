package cn.landatix.weatherlib.model;

/**
 * One weather condition; icon is the service's code, such as "01d".
 */
public class Weather {
    public String description;
    public String icon;
}
