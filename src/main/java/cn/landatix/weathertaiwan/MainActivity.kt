package cn.landatix.weathertaiwan

import android.app.Activity
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts
import cn.landatix.weatherlib.activities.BaseMainActivity
import nucleus.factory.RequiresPresenter

@RequiresPresenter(MainPresenter::class)
class MainActivity: BaseMainActivity() {

    override fun initLauncher() {
        launcherToCity = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A missing "k_city_id" extra yields -1, which still reaches addCity; only a null
                // result intent is skipped.
                result.data?.getIntExtra("k_city_id", -1)?.let {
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
