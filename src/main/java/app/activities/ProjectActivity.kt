package app.activities

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.chooser.controller.AppView
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base
import com.talrerel.osmose.android.decosom.R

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
    }

    override fun reload() = recreate()
}
