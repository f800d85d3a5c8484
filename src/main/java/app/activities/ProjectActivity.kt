package app.activities

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.chooser.controller.AppView
import app.environment.android.AndroidEnvironment
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base
import com.talrerel.osmose.android.decosom.R
import d.a.c.a.g.c.PermissionManager

/**
 * The launcher activity: hosts the project's chooser screen and is the app controller's view.
 */
class ProjectActivity : AppCompatActivity(), AppView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.project_content })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.project_content, ChooserNavigation_Base()).commitNow()
        }
        (application as TalrerelApplication).controller.view = this
        AndroidEnvironment.currentActivity = this
    }

    override fun onDestroy() {
        if (AndroidEnvironment.currentActivity === this) AndroidEnvironment.currentActivity = null
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun reload() = recreate()
}
