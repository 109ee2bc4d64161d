package cn.landatix.weathertaiwan

/**
 * Launched by MainActivity to pick a city; behavior comes from CityListActivity.
 */
class CityActivity: CityListActivity() {
}
