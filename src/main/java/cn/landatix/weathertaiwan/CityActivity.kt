package cn.landatix.weathertaiwan

import com.landatix.weather.BaseCityActivity

/**
 * Launched by MainActivity to pick a city; behavior comes from BaseCityActivity.
 */
class CityActivity: BaseCityActivity() {
}
