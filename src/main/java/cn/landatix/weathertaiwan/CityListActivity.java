/*
 * Specializes the base city list screen with CityListPresenter, which Nucleus creates via
 * RequiresPresenter.
 */
package cn.landatix.weathertaiwan;

import cn.landatix.weatherlib.activities.BaseCityListActivity;

import nucleus.factory.RequiresPresenter;

@RequiresPresenter(CityListPresenter.class)
public class CityListActivity extends BaseCityListActivity<CityListPresenter> {
}
