package app.activities

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.chooser.controller.AppView
import com.talrerel.osmose.android.TalrerelApplication

/**
 * The launcher activity: hosts the project's screens and is the app controller's view.
 */
class ProjectActivity : AppCompatActivity(), AppView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
        (application as TalrerelApplication).controller.view = this
    }

    override fun reload() = recreate()
}
