/*
 * The launcher activity wires the screen together in onCreate and registers itself as the
 * controller's view, the presenter's host and the environment's current activity. Catalog sync
 * results arrive on the main thread and refresh the project, while sync errors go through
 * handleError. Menu, password and script callbacks are forwarded to a ProjectScreenParts built
 * with this activity. onDestroy undoes each registration, and clears the current activity only if
 * it is still this one, so a newer instance keeps its place.
 */
package app.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.Menu
import android.view.MenuItem
import android.util.Log
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.chooser.controller.ProjectRefreshAction
import app.chooser.controller.ProjectUpdateTask
import app.chooser.controller.AppView
import app.chooser.host.ChooserHost
import app.chooser.host.ErrorEvent
import app.chooser.services.navigation.Destination
import app.dialogs.ProjectCreationDialog
import app.environment.android.AndroidEnvironment
import app.listeners.PasswordCallback
import app.listeners.ProjectCreationListener
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.objects.runtime.Project
import core.projects.ProjectDraft
import d.a.a.b.a.i.ErrorHandler.ErrorAction
import d.a.c.a.g.c.PermissionManager
import java.io.Serializable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The launcher activity: the project screen (its creation dialog, the furnitures to choose), hosting the
 * chooser screen; the app controller's view.
 */
class ProjectActivity : AppCompatActivity(), AppView, ChooserHost, ProjectCreationListener, PasswordCallback {
    private val parts = ProjectScreenParts(this)
    lateinit var viewerView: ViewerView

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project)
        val app = application as TalrerelApplication
        // The fragment manager restores added fragments after recreation, so the chooser fragment
        // and the creation dialog are added only on a first creation; otherwise they would be
        // duplicated.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.project_content, ChooserNavigation_Base()).commitNow()
            if (!app.controller.projectState.hasEntry()) ProjectCreationDialog.newInstance(this, Project("", "")).show(supportFragmentManager, "project")
        }
        // These registrations run on every creation, including after reload, so the controller
        // always points at the live instance.
        app.controller.view = this
        app.controller.projectPresenter.attach(findViewById(R.id.project_furnitures))
        AndroidEnvironment.currentActivity = this
        val refresh = ProjectRefreshAction(ProjectUpdateTask(app.controller))
        // The subscription is kept in disposables, which onDestroy clears, so it does not outlive
        // the activity.
        disposables.add(app.catalogSync.observeOn(AndroidSchedulers.mainThread()).subscribe(refresh, { error ->
            val action = app.environment.resolveErrorAction(error, false, true)
            // Only the two continue actions make the failure silent; any other action shows a
            // toast as well as the log.
            val continues = action == ErrorAction.LOG_AND_CONTINUE || action == ErrorAction.DEBUG_LOG_AND_CONTINUE
            handleError(ErrorEvent.Failure(if (continues) ErrorEvent.Visibility.SILENT else ErrorEvent.Visibility.DISPLAYED, error))
        }))
        parts.attach()
        // items reads this lateinit view, so asking for items before onCreate reaches this line
        // throws.
        viewerView = ViewerView(this).also { findViewById<FrameLayout>(R.id.project_viewer)!!.addView(it) }
    }

    override val items: List<AppView.Item> get() = listOf(viewerView)

    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        // This covers both a freshly shown creation dialog and one restored after recreation, so
        // the listener always points at the current activity instance.
        if (fragment is ProjectCreationDialog) fragment.setListener(this)
    }

    override fun onProjectCreated(draft: ProjectDraft) = (application as TalrerelApplication).controller.createProject(draft)

    /**
     * Returning true lets the menu show once ProjectScreenParts has filled it.
     */
    override fun onCreateOptionsMenu(menu: Menu) = true.also { parts.createMenu(menu) }

    /**
     * onItem returns false for ids it does not own, and those fall through to the default
     * handling.
     */
    override fun onOptionsItemSelected(item: MenuItem) = parts.onItem(item.itemId) || super.onOptionsItemSelected(item)

    override fun isValid(password: Editable?) = parts.isValid(password)

    override fun submit(key: Serializable) = parts.submit(key)

    override fun onDestroy() {
        disposables.clear()
        (application as TalrerelApplication).controller.projectPresenter.attach(null)
        // An older instance destroyed after a newer one registered must not clear the newer one.
        if (AndroidEnvironment.currentActivity === this) AndroidEnvironment.currentActivity = null
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The framework handling runs first, then PermissionManager gets the code and results; the
        // permission names are not passed on.
        PermissionManager.onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * recreate runs onCreate again with a saved state, so views and subscriptions are rebuilt
     * while the fragment and dialog are only restored.
     */
    override fun reload() = recreate()

    /** The projects are this screen: it comes back to the front. */
    override fun navigate(destination: Destination) =
        startActivity(Intent(this, ProjectActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))

    /**
     * Events other than Failure are ignored; a failure is always logged, and toasted only when its
     * visibility is DISPLAYED.
     */
    override fun handleError(event: ErrorEvent) {
        if (event !is ErrorEvent.Failure) return
        Log.w("ProjectActivity", event.error)
        if (event.visibility == ErrorEvent.Visibility.DISPLAYED) Toast.makeText(this, event.error.message, Toast.LENGTH_LONG).show()
    }
}
