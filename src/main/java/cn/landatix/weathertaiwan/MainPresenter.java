package cn.landatix.weathertaiwan;

import cn.landatix.weatherlib.presenters.BaseMainPresenter;

/**
 * Exists only to bind the base presenter to MainActivity.
 */
public class MainPresenter extends BaseMainPresenter<MainActivity> {

}
