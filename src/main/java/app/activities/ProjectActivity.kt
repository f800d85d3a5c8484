package app.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.chooser.controller.AppView
import app.chooser.host.ChooserHost
import app.chooser.host.ErrorEvent
import app.chooser.services.navigation.Destination
import app.environment.android.AndroidEnvironment
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base
import com.talrerel.osmose.android.decosom.R
import d.a.a.b.a.i.ErrorHandler.ErrorAction
import d.a.c.a.g.c.PermissionManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The launcher activity: hosts the project's chooser screen and is the app controller's view.
 */
class ProjectActivity : AppCompatActivity(), AppView, ChooserHost {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FrameLayout(this).apply { id = R.id.project_content })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.project_content, ChooserNavigation_Base()).commitNow()
        }
        val app = application as TalrerelApplication
        app.controller.view = this
        AndroidEnvironment.currentActivity = this
        disposables.add(app.catalogSync.observeOn(AndroidSchedulers.mainThread()).subscribe({}, { error ->
            val action = app.environment.resolveErrorAction(error, false, true)
            val continues = action == ErrorAction.LOG_AND_CONTINUE || action == ErrorAction.DEBUG_LOG_AND_CONTINUE
            handleError(ErrorEvent.Failure(if (continues) ErrorEvent.Visibility.SILENT else ErrorEvent.Visibility.DISPLAYED, error))
        }))
    }

    override fun onDestroy() {
        disposables.clear()
        if (AndroidEnvironment.currentActivity === this) AndroidEnvironment.currentActivity = null
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun reload() = recreate()

    /** The projects are this screen: it comes back to the front. */
    override fun navigate(destination: Destination) =
        startActivity(Intent(this, ProjectActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))

    override fun handleError(event: ErrorEvent) {
        if (event !is ErrorEvent.Failure) return
        Log.w("ProjectActivity", event.error)
        if (event.visibility == ErrorEvent.Visibility.DISPLAYED) Toast.makeText(this, event.error.message, Toast.LENGTH_LONG).show()
    }
}
