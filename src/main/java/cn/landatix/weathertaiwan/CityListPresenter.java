/*
 * Pairs the base city list presenter with CityListActivity as its view type.
 */
package cn.landatix.weathertaiwan;

import cn.landatix.weatherlib.presenters.BaseCityListPresenter;

public class CityListPresenter extends BaseCityListPresenter<CityListActivity> {

}
