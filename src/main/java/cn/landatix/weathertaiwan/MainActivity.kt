/*
 * Lets the user pick a city and add it: the button opens CityActivity through the result launcher
 * set up in initLauncher, and an OK result passes the returned city id to presenter.addCity. The
 * launcher must be set up before the button launches it.
 */
package cn.landatix.weathertaiwan

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import cn.landatix.weatherlib.activities.BaseMainActivity
import cn.landatix.weatherlib.utils.Constants
import nucleus.factory.RequiresPresenter

@RequiresPresenter(MainPresenter::class)
class MainActivity: BaseMainActivity() {

    override fun initLauncher() {
        // Results other than RESULT_OK, such as a cancelled pick, add nothing.
        launcherToCity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing KEY_CITY_ID extra yields -1, which still reaches addCity; only a null
                // result intent is skipped.
                result.data?.getIntExtra(Constants.KEY_CITY_ID, -1)?.let {
                    presenter.addCity(it)
                }
            }
        }
    }

    override fun onBtnSelectedCityClick() {
        Intent(this, CityActivity::class.java).apply {
            launcherToCity.launch(this)
        }
    }
}
