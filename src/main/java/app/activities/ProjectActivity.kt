package app.activities

import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.environment.android.AndroidEnvironment
import d.a.c.a.g.c.PermissionManager

/**
 * The launcher activity: hosts the project's screens.
 */
class ProjectActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this))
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
}
