/*
 * Drives the export-script menu of a launched project screen under Robolectric and checks the
 * files each script writes into the app's "exports" directory. One server runs for the whole
 * class. Each instance stores a scripts password in the "settings" preferences, then launches a
 * project with two chosen furnitures and records the viewer's width. The run helper opens a script
 * through its menu item, fills the password dialog and polls until the export manager reports no
 * running script. Every test therefore relies on run returning only after the script has finished
 * or failed.
 */
package app.export.scripts

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.activities.AppStart
import app.activities.ProjectActivity
import app.chooser.controller.ScreenshotCapture.CaptureState
import app.environment.android.AndroidEnvironment
import app.menu.ScriptKind
import com.talrerel.osmose.android.decosom.R
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import app.data.query.FurnitureQuery
import app.data.query.LocationScope
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import render.scene.MaskLoader
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ScriptsTest {

    companion object {
        @BeforeClass @JvmStatic fun startServer() { AppStart.startServer() }
        @AfterClass @JvmStatic fun stopServer() = AppStart.stopServer()
    }

    /**
     * Shared by every test. The exports directory is deleted before each script, so listing it
     * shows only the files of the last run.
     */
    private val controller = AppStart.application().controller
    private val manager = controller.exportManager
    private val exports = File(AppStart.application().filesDir, "exports")

    init {
        // commit writes synchronously, so the password is stored before the next property
        // initializer launches the screen, because Kotlin runs initializers and init blocks in
        // declaration order.
        AppStart.application().getSharedPreferences("settings", 0).edit().putString("SCRIPTS_PASSWORD", "secret").commit()
    }

    // The 3D view's width on the launched screen, the same on each screen a script reloads
    private val viewWidth = AppStart.launch().also { AppStart.createProject(it, "Flat"); AppStart.chooseFurnitures(it, 0, 1) }.viewerView.width

    /**
     * Looked up on each call rather than kept in a field, because a script's reload replaces the
     * current screen.
     */
    private fun activity() = AndroidEnvironment.currentActivity as ProjectActivity

    /**
     * Null when no fragment has that tag, which lets the tests assert that a dialog has gone.
     */
    private fun dialog(tag: String) = (activity().supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog as AlertDialog?

    /** Runs the script from the menu, through the password dialog; a screenshot script's screenshots are answered. */
    private fun run(kind: ScriptKind, password: String = "secret"): AlertDialog {
        // Script items are numbered 1000 plus the kind's ordinal, so the first kind is item 1000
        // and reordering ScriptKind changes which item is clicked.
        shadowOf(activity()).clickMenuItem(1000 + kind.ordinal)
        // Idling lets the password dialog fragment be shown before it is looked up by tag.
        AppStart.idle()
        val alert = dialog("PASSWORD")!!
        alert.findViewById<EditText>(R.id.fragment_password_dialog_input)!!.setText(password)
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        AppStart.idle()
        // the viewer answers the screenshots
        for (wait in 0 until 500) if (manager.isRunningScript()) Thread.sleep(10).also { AppStart.idle() }
        assertFalse(kind.name, manager.isRunningScript())
        // Returned so callers can check whether the dialog stayed open, as with a wrong password,
        // or was dismissed.
        return alert
    }

    @Test
    fun everyScriptFromTheMenuWritesOneFileWithItsConfigurations() {
        // The script name is read from this file; themeReportAndFailures shows that an unknown
        // name is rejected.
        File(AppStart.application().filesDir, "script.properties").writeText("scriptName=report_possibilities\n")
        // A wrong password keeps the dialog showing and runs nothing, so no exports directory is
        // created.
        run(ScriptKind.ALL_FURNITURES, "wrong").also { assertTrue(it.isShowing) }.cancel()
        assertFalse(exports.exists())
        // Ids of every configuration in the controller's order, which each non-current script must
        // export in that same order.
        val all = controller.configurations.map { it.instanceId().toString() }
        // Kinds whose names start with RATING are left out of this loop.
        ScriptKind.values().filter { !it.name.startsWith("RATING") }.forEach { kind ->
            exports.deleteRecursively()
            assertFalse(run(kind).isShowing)
            assertEquals(null, dialog("PASSWORD"))
            // Kinds named CURRENT... export only the current configuration.
            val ids = if (kind.name.startsWith("CURRENT")) listOf(controller.currentConfiguration!!.instanceId().toString()) else all
            // Sorted by path, which for single-digit ids such as 1 and 2 matches their numeric
            // order.
            val files = exports.listFiles()!!.sorted()
            // A .png first file marks a screenshot script, which writes one file per
            // configuration, named with the id after the last underscore.
            if (files[0].name.endsWith(".png")) {
                assertEquals(kind.name, ids, files.map { it.name.substringAfterLast('_').removeSuffix(".png") })
                // each answered by a viewer's frame, whose picture is loaded as the mask; the screen that answers can be the
                // one the script's reload replaces, so the new screen's viewer may not have its size yet
                assertEquals(CaptureState.IDLE, controller.screenshots.state)
                // The last answered frame's picture was loaded as the mask, so its width equals
                // the viewer width recorded at launch.
                assertEquals(viewWidth, MaskLoader.mask!!.width)
            } else {
                // Any other script writes exactly one report file.
                assertEquals(kind.name, 1, files.size)
                val text = files[0].readText()
                // JSON reports are matched by their "id":"digits" fields, and CSV reports by the
                // first column of each non-empty line after the header.
                if (files[0].name.endsWith(".json")) assertEquals(kind.name, ids, Regex("\"id\":\"(\\d+)\"").findAll(text).map { it.groupValues[1] }.toList())
                else assertEquals(kind.name, ids, text.lines().drop(1).filter { it.isNotEmpty() }.map { it.substringBefore(',') })
            }
            // After every script the progress view is hidden and a message dialog is left showing.
            assertFalse(activity().findViewById<View>(R.id.export_progress)!!.isShown)
            assertTrue(dialog("MESSAGE")!!.isShowing)
        }
        exports.deleteRecursively()
        run(ScriptKind.ALL_DIMENSION_CHECK)
        // Each row starts with the configuration id; 200.0, 85.0 and 90.0 are the sofa's width,
        // height and depth asserted in ModelCachesTest.
        assertEquals(listOf("1,101,200.0,85.0,90.0", "2,102,140.0,75.0,70.0"), File(exports, "report_dimension_checker.csv").readLines().drop(1))
    }

    @Test
    fun themeReportAndFailures() {
        File(AppStart.application().filesDir, "script.properties").writeText("scriptName=report_themes\n")
        // a theme applied to a wardrobe through the chooser
        AppStart.chooseFurnitures(activity(), 2)
        activity().findViewById<View>(R.id.chooser_open_themes)!!.performClick()
        val items = activity().findViewById<android.widget.ListView>(R.id.chooser_items)!!
        // Waits up to about 3 s for the theme list to hold its single entry, since clicking an
        // empty list would select nothing.
        for (i in 0 until 300) if (items.count == 1) break else Thread.sleep(10).also { AppStart.idle() }
        shadowOf(items).performItemClick(0)
        run(ScriptKind.APPLICATION_EXPORT)
        // With report_themes, the application export sets the manager's target to DRIVER_THEMES.
        assertEquals(ExportManager.Target.DRIVER_THEMES, manager.target)
        val rows = File(exports, "report_themes.csv").readLines()
        assertEquals("Inspi reference,Client reference,Product id,Product name,Theme id,Theme name,Theme photo", rows[0])
        // Exactly one data row; only the start and the end of the photo column are fixed here.
        assertTrue(rows[1], rows.size == 2 && rows[1].startsWith("I-WARD,WARD,103,Armoire,801,Nordique,") && rows[1].endsWith("nordic.png"))
        // the themed wardrobe has no row in the no-configuration report
        run(ScriptKind.ALL_WITHOUT_CONFIGURATION)
        // Only configurations 1 and 2 appear, one row each.
        assertEquals(listOf("1", "2"), File(exports, "report_no_configuration.csv").readLines().drop(1).map { it.substringBefore(',') })

        File(AppStart.application().filesDir, "script.properties").writeText("scriptName=unknown\n")
        run(ScriptKind.APPLICATION_EXPORT)
        // An unknown script name fails with IllegalArgumentException, which is kept as the
        // manager's pending error and shown as a toast, and the progress view is still hidden
        // afterwards.
        assertTrue(manager.pendingError is IllegalArgumentException)
        assertEquals("Unsupported script unknown", ShadowToast.getTextOfLatestToast())
        assertFalse(activity().findViewById<View>(R.id.export_progress)!!.isShown)
    }

    @Test
    fun currentConfigurationRemovedAfterConfirmation() {
        shadowOf(activity()).clickMenuItem(R.id.menu_remove_configuration)
        AppStart.idle()
        // The negative button cancels, so both configurations remain.
        dialog("CONFIRM")!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals(2, controller.configurations.size)
        shadowOf(activity()).clickMenuItem(R.id.menu_remove_configuration)
        AppStart.idle()
        // Confirming removes the current configuration, id 2, and configuration 1 becomes current.
        dialog("CONFIRM")!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(listOf(1L), controller.configurations.map { it.instanceId() })
        assertEquals(1L, controller.currentConfiguration!!.instanceId())
    }

    @Test
    fun furnitureQueryLocated() {
        val query = FurnitureQuery()
        // The locator is invoked as a function on the query, setting its furniture id and widening
        // its scope to all locations.
        FurnitureLocator(42)(query)
        assertEquals(42L, query.furnitureId)
        assertEquals(LocationScope.ALL_LOCATIONS, query.locationScope)
    }
}
