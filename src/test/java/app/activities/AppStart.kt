/*
 * Drives the app under Robolectric for the tests. It keeps one catalog server for a test class and
 * waits for the application's catalog sync before it builds the launcher activity. It then acts on
 * that activity's views the way a user would. Every action ends by running the main looper's
 * pending work, so later assertions see the settled screen.
 */
package app.activities

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.talrerel.osmose.android.decosom.R
import catalog.CatalogServer
import com.talrerel.osmose.android.TalrerelApplication
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path

/** The app started as the README starts it: the catalog server stand-in on the sample catalog, then the app. */
object AppStart {
    /**
     * Shared by every test class in the process. startServer reuses it, and stopServer clears it
     * so that the next startServer builds a new one.
     */
    private var server: CatalogServer? = null

    /** The stand-in at the settings' default address; started before the app (a test class's @BeforeClass). */
    @JvmStatic
    fun startServer(): CatalogServer = server ?: CatalogServer(8080, Path.of("stubs/catalog/sample")).also { server = it }

    @JvmStatic
    fun stopServer() {
        server?.stop()
        server = null
    }

    @JvmStatic
    fun application() = RuntimeEnvironment.getApplication() as TalrerelApplication

    /** Waits for the start's sync, then starts the launcher activity. */
    @JvmStatic
    fun launch(): ProjectActivity {
        // onErrorComplete turns a failed sync into completion, so launch still goes ahead when the
        // server is unreachable. blockingAwait holds the test until the sync ends either way.
        application().catalogSync.onErrorComplete().blockingAwait()
        return Robolectric.buildActivity(ProjectActivity::class.java).setup().get().also { idle() }
    }

    @JvmStatic
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Types the name, then the description if given, in the project creation dialog that the launcher shows, and saves. */
    @JvmStatic
    fun createProject(activity: ProjectActivity, vararg texts: String) {
        val dialog = (activity.supportFragmentManager.findFragmentByTag("project") as DialogFragment).dialog as AlertDialog
        fun editTexts(view: View): List<EditText> =
            if (view is EditText) listOf(view) else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { editTexts(group.getChildAt(it)) } } ?: emptyList()
        // Text i goes into the i-th EditText found depth-first in the dialog's window, so a single
        // text fills only the first field. Passing more texts than there are fields throws.
        texts.forEachIndexed { i, text -> editTexts(dialog.window!!.decorView)[i].setText(text) }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Clicks the rows of the project screen's furniture list. */
    @JvmStatic
    fun chooseFurnitures(activity: ProjectActivity, vararg positions: Int) {
        val list = activity.findViewById<ListView>(R.id.project_furnitures)
        // populateItems turns the adapter's rows into child views, which performItemClick needs
        // before it can click them by position.
        shadowOf(list).populateItems()
        positions.forEach { shadowOf(list).performItemClick(it) }
        idle()
    }
}
