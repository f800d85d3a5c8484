/*
 * Handles the project screen's bottom views, options menu and dialogs on behalf of the activity
 * passed in. The controller and fragment manager are read through getters on each use rather than
 * held. attach must run after the activity has set its content, because it lays its own view over
 * that content. A script menu item opens a password dialog whose callback is the activity, and the
 * activity routes isValid and submit back here. submit then runs the chosen kind on the
 * controller. Removing a configuration first asks for confirmation and then updates both the
 * controller's list and the scene.
 */
package app.activities

import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.dialogs.ConfirmDialog
import app.dialogs.PasswordDialog
import app.dialogs.RatingDialog
import app.dialogs.TermsOfUseDialog
import app.listeners.PasswordCallback
import app.menu.ScriptKind
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import common.config.ConfigurationReader
import java.io.Serializable

/**
 * The project screen's own parts: the views over its content (task text, export progress, point of
 * information), its options menu and the dialogs they open.
 */
class ProjectScreenParts(private val activity: AppCompatActivity) {
    private val controller get() = (activity.application as TalrerelApplication).controller
    private val fragments get() = activity.supportFragmentManager

    /** Adds the views, showing the running task and script and the chooser panel's state; the terms of use show while no consent is stored. */
    fun attach() {
        // The layout is inflated with no parent, so the layout parameters given here decide its
        // place: full width, its own height, at the bottom.
        activity.addContentView(
            LayoutInflater.from(activity).inflate(R.layout.screen_parts, null),
            FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, Gravity.BOTTOM)
        )
        controller.screenshotText.show()
        controller.poiDisplay.refreshVisibility()
        // The export progress is only reshown while a script runs, for example after the activity
        // was recreated mid-script; a null progress is skipped.
        if (controller.exportManager.isRunningScript()) controller.exportManager.progress?.show()
        // The tag check stops a second terms dialog when the fragment manager has already restored
        // one.
        if (!ConfigurationReader.contains(activity, "ANALYTICS_STATE") && fragments.findFragmentByTag(TERMS) == null) showTerms()
    }

    fun createMenu(menu: Menu) {
        val scripts = menu.addSubMenu(Menu.NONE, R.id.menu_scripts, Menu.NONE, R.string.scripts)
        // Each kept kind gets the id SCRIPT_IDS plus its ordinal, so ordinal 3 gives 1003, and its
        // name shown in lower case with spaces, so A_B shows as "a b".
        SCRIPTS.forEach { scripts.add(Menu.NONE, SCRIPT_IDS + it.ordinal, Menu.NONE, it.name.lowercase().replace('_', ' ')) }
        menu.add(Menu.NONE, R.id.menu_rate, Menu.NONE, R.string.rate)
        menu.add(Menu.NONE, R.id.menu_terms_of_use, Menu.NONE, R.string.terms_of_use)
        menu.add(Menu.NONE, R.id.menu_remove_configuration, Menu.NONE, R.string.remove_configuration)
    }

    /** A script asks for the password first, with its kind as the dialog's key. */
    fun onItem(id: Int): Boolean {
        // This reverses the id mapping of createMenu; the excluded rating kinds never match.
        val script = SCRIPTS.firstOrNull { SCRIPT_IDS + it.ordinal == id }
        when {
            // The script kind is the dialog's key, and it comes back through the activity to
            // submit.
            script != null -> PasswordDialog.newInstance(text(R.string.scripts), text(R.string.password), text(android.R.string.ok), script)
                .also { it.callback = activity as PasswordCallback }.show(fragments, PASSWORD)
            id == R.id.menu_rate -> RatingDialog.newInstance(text(R.string.rate)).show(fragments, RatingDialog.TAG)
            id == R.id.menu_terms_of_use -> showTerms()
            // With no current configuration nothing opens, but the item still counts as handled.
            id == R.id.menu_remove_configuration -> controller.currentConfiguration?.let { configuration ->
                ConfirmDialog.newInstance(true, text(R.string.remove_configuration), configuration.name(), text(R.string.remove), text(android.R.string.cancel))
                    .also { it.positiveAction = Runnable { remove(configuration) } }.show(fragments, "CONFIRM")
            }
            else -> return false
        }
        return true
    }

    /** Valid when it is the password stored in the settings; with none stored, none is. */
    fun isValid(password: Editable?) = ConfigurationReader.getString(activity, "SCRIPTS_PASSWORD")?.let { it == password.toString() } ?: false

    /** The password dialog goes before the script runs: a screenshot script reloads the screen. */
    fun submit(key: Serializable) {
        (fragments.findFragmentByTag(PASSWORD) as? DialogFragment)?.dismiss()
        // The key is the ScriptKind given to the password dialog in onItem, so the cast holds for
        // dialogs opened there.
        controller.runScript(key as ScriptKind)
    }

    /**
     * After removal, the last remaining configuration becomes current, or none when the list is
     * empty.
     */
    private fun remove(configuration: Configuration) {
        controller.configurations.remove(configuration)
        controller.currentConfiguration = controller.configurations.lastOrNull()
        // The scene's updater is handed the removed configuration, with the scene's configuration
        // store and empty lists for the other arguments.
        controller.scene.updater.update(controller.scene.configurations.store, false, emptyList(), emptyList(), listOf(configuration), true)
    }

    /**
     * The title and button text travel as fragment arguments, which survive recreation, so a
     * restored dialog keeps them.
     */
    private fun showTerms() = TermsOfUseDialog().also {
        it.arguments = Bundle().apply {
            putString("TitleKey", text(R.string.terms_of_use))
            putString("PositiveTextKey", text(android.R.string.ok))
        }
    }.show(fragments, TERMS)

    private fun text(id: Int) = activity.getString(id)

    companion object {
        private const val TERMS = "TERMS"
        private const val PASSWORD = "PASSWORD"
        private const val SCRIPT_IDS = 1000
        // The two rating kinds are left out of the menu; AppController.runScript treats them as
        // rating answers, not scripts.
        private val SCRIPTS = ScriptKind.values().filter { it != ScriptKind.RATING_TEST_LATER && it != ScriptKind.RATING_UNHAPPY_ACCEPT }
    }
}
