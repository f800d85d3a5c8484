/*
 * Robolectric tests that drive the app's dialogs through a real ProjectActivity. Each dialog is
 * shown through the activity's fragment manager, and the main looper is idled so that fragment
 * transactions, dialog creation and click handlers finish before any assertion. The tests read
 * titles, messages, buttons and view visibility, then check the side effects: stored preferences
 * and configuration flags, the export manager's pending result, and the events recorded by
 * Analytics and Tracker. Some dialogs are reached through menu items or at activity start rather
 * than built directly.
 */
package app.dialogs

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import app.activities.ProjectActivity
import app.chooser.controller.AppController
import app.chooser.main.analytics.Analytics
import app.chooser.main.analytics.event.AnalyticsCategory
import app.menu.ScriptKind
import com.talrerel.osmose.android.decosom.R
import common.config.ConfigurationReader
import core.controller.tracking.Tracker
import core.controller.tracking.events.AnalyticsEvent
import app.chooser.main.analytics.event.AnalyticsEvent as UsageEvent
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DialogsTest {
    /**
     * JUnit creates a fresh test instance per test method, so each test gets a newly set-up
     * activity; setup runs the start path, which is what shows the terms dialog in the first-start
     * test.
     */
    private val activity = Robolectric.buildActivity(ProjectActivity::class.java).setup().get()

    private fun show(dialog: BaseDialog, vararg args: Pair<String, Any>): AlertDialog {
        // Arguments are filled only when the dialog has none, so dialogs from `newInstance` keep
        // their own bundle and the `args` are ignored for them.
        if (dialog.arguments == null) dialog.arguments = Bundle().apply {
            // Only Boolean and String values are supported; any other type fails the `as String`
            // cast.
            args.forEach { (k, v) -> if (v is Boolean) putBoolean(k, v) else putString(k, v as String) }
        }
        dialog.show(activity.supportFragmentManager, "dialog")
        // `show` commits the fragment asynchronously, so without idling the looper `dialog.dialog`
        // would still be null here.
        idle()
        return dialog.dialog as AlertDialog
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Idling after the click lets dismissal and any posted work finish before the caller checks
     * `isShowing`.
     */
    private fun AlertDialog.click(which: Int) = getButton(which).performClick().also { idle() }

    /**
     * The `!!` fails the test right away when the layout has no view with that id.
     */
    private fun AlertDialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun confirmAndMessageDialogsShowTheirArguments() {
        val confirm = show(ConfirmDialog.newInstance(true, "Delete", "Sure?", "Yes", "No"))
        assertEquals("Delete", confirm.text(androidx.appcompat.R.id.alertTitle))
        assertEquals("Sure?", confirm.text(android.R.id.message))
        assertEquals("Yes", confirm.getButton(BUTTON_POSITIVE).text)
        // The leading `true` passed to `ConfirmDialog.newInstance` goes with a visible negative
        // button, while the message dialog below hides its negative button.
        assertEquals(View.VISIBLE, confirm.getButton(BUTTON_NEGATIVE).visibility)
        confirm.click(BUTTON_POSITIVE)
        assertFalse(confirm.isShowing)

        val message = show(MessageDialog.newInstance("Info", "Done", "OK"))
        assertEquals("OK", message.getButton(BUTTON_POSITIVE).text)
        assertEquals(View.GONE, message.getButton(BUTTON_NEGATIVE).visibility)
    }

    @Test
    fun scriptsFromTheMenuAskTheStoredPassword() {
        val manager = AppController.controller().exportManager
        fun ask(password: String): AlertDialog {
            // The menu item id is 1000 plus the script kind's ordinal; clicking it must open the
            // dialog tagged "PASSWORD".
            shadowOf(activity).clickMenuItem(1000 + ScriptKind.ALL_FURNITURES.ordinal)
            idle()
            val alert = (activity.supportFragmentManager.findFragmentByTag("PASSWORD") as PasswordDialog).dialog as AlertDialog
            alert.findViewById<EditText>(R.id.fragment_password_dialog_input)!!.setText(password)
            alert.click(BUTTON_POSITIVE)
            return alert
        }
        // none stored: none is valid
        val refused = ask("")
        // With no stored password, empty input is refused: the dialog stays open and the input
        // shows the login-failure error.
        assertTrue(refused.isShowing)
        assertEquals(activity.getString(R.string.sentence_fail_login), refused.findViewById<EditText>(R.id.fragment_password_dialog_input)!!.error)
        refused.dismiss()
        // `commit` writes synchronously, so the next `ask` already sees the stored password.
        activity.getSharedPreferences("settings", 0).edit().putString("SCRIPTS_PASSWORD", "secret").commit()
        assertTrue(ask("wrong").isShowing)
        // Only the matching password closes the dialog; the script then leaves a File as the
        // export manager's pending result, checked by name on the next line.
        assertFalse(ask("secret").isShowing)
        assertEquals("export_confifuration.csv", (manager.pendingResult as File).name)
    }

    @Test
    fun termsOfUseShowAtTheFirstStartAndStoreBothSwitches() {
        // The terms dialog is posted during the first start, so the looper must run before it can
        // be found by its "TERMS" tag.
        idle()
        val alert = (activity.supportFragmentManager.findFragmentByTag("TERMS") as TermsOfUseDialog).dialog as AlertDialog
        val analytics = alert.findViewById<SwitchCompat>(R.id.terms_of_use_dialog_analytics_switch)!!
        val crash = alert.findViewById<SwitchCompat>(R.id.terms_of_use_dialog_crash_switch)!!
        assertFalse(analytics.isChecked)
        assertEquals(activity.getString(R.string.cgu_text), alert.text(R.id.terms_of_use_dialog_text))
        // This event is sent before consent and is later asserted absent from `Analytics.sent`, so
        // events from before acceptance are not kept.
        Analytics.send(UsageEvent(AnalyticsCategory.TALREREL_ACTION, "refused"))
        analytics.isChecked = true
        crash.isChecked = true
        alert.click(BUTTON_POSITIVE)
        // Accepting with the crash switch on both stores the flag in the configuration and turns
        // crash reporting on in the Tracker.
        assertTrue(ConfigurationReader.getBoolean(activity, "CRASH_REPORTING_STATE"))
        assertTrue(Tracker.getInstance().crashReportingEnabled)
        Analytics.send(UsageEvent(AnalyticsCategory.TALREREL_ACTION, "accepted"))
        assertEquals("accepted", Analytics.sent.last().action)
        assertFalse(Analytics.sent.any { it.action == "refused" })
        // stored consent: the next start shows no terms
        val next = Robolectric.buildActivity(ProjectActivity::class.java).setup().get()
        assertNull(next.supportFragmentManager.findFragmentByTag("TERMS"))

        ConfigurationReader.putBoolean(activity, "ANALYTICS_STATE", false)
        // With analytics stored as off, the "ForceEnable" argument still shows the analytics
        // switch checked.
        val forced = show(TermsOfUseDialog(), "ForceEnable" to true)
        assertTrue(forced.findViewById<SwitchCompat>(R.id.terms_of_use_dialog_analytics_switch)!!.isChecked)
    }

    @Test
    fun webViewDialogAsksConfirmationBeforeThePage() {
        // "NeedsConfirmationKey" set to true makes the dialog a two-step flow whose buttons show
        // the positive and negative texts first.
        val alert = show(WebViewDialog(), "UrlKey" to "https://localhost/terms", "NeedsConfirmationKey" to true,
            "PositiveTextKey" to "Accept", "NegativeTextKey" to "Refuse", "FinalButtonTextKey" to "Done")
        // The page starts loading at once, but its content view stays hidden until the first
        // confirmation.
        assertEquals("https://localhost/terms", shadowOf(alert.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals(View.GONE, alert.findViewById<View>(R.id.dialog_webview_content)!!.visibility)
        assertEquals("Refuse", alert.getButton(BUTTON_NEGATIVE).text)
        // The first positive click does not dismiss; it reveals the content, switches the positive
        // text to the final one and hides the negative button.
        alert.click(BUTTON_POSITIVE)
        assertTrue(alert.isShowing)
        assertEquals(View.VISIBLE, alert.findViewById<View>(R.id.dialog_webview_content)!!.visibility)
        assertEquals("Done", alert.getButton(BUTTON_POSITIVE).text)
        assertEquals(View.GONE, alert.getButton(BUTTON_NEGATIVE).visibility)
        alert.click(BUTTON_POSITIVE)
        assertFalse(alert.isShowing)

        // Without the confirmation flag the confirmation view is hidden and the final button text
        // is shown from the start.
        val direct = show(WebViewDialog(), "UrlKey" to "https://localhost/help", "FinalButtonTextKey" to "Done")
        assertEquals(View.GONE, direct.findViewById<View>(R.id.dialog_webview_confirmation)!!.visibility)
        assertEquals("Done", direct.getButton(BUTTON_POSITIVE).text)
    }

    @Test
    fun ratingFromTheMenuTracksEachAnswerAndCloses() {
        fun rate(): RatingDialog {
            shadowOf(activity).clickMenuItem(R.id.menu_rate)
            idle()
            // Returns the fragment found under `RatingDialog.TAG`; the cast fails if the menu did
            // not open it.
            return activity.supportFragmentManager.findFragmentByTag(RatingDialog.TAG) as RatingDialog
        }
        val later = rate()
        (later.dialog as AlertDialog).findViewById<View>(R.id.rating_dialog_neutral)!!.performClick()
        idle()
        // The neutral answer records the "later" event and removes the fragment, so the tag no
        // longer resolves.
        assertEquals(AnalyticsEvent.RATING_TEST_LATER to "rating_test_later", Tracker.getInstance().events.last())
        assertNull(activity.supportFragmentManager.findFragmentByTag(RatingDialog.TAG))

        val dialog = rate()
        val alert = dialog.dialog as AlertDialog
        (dialog.causeGroup!!.getChildAt(0) as RadioButton).isChecked = true
        alert.findViewById<View>(R.id.rating_dialog_negative)!!.performClick()
        assertEquals(AnalyticsEvent.RATING_BAD to "other", Tracker.getInstance().events.last())
        // After the negative answer the dialog stays open in a feedback state: feedback message,
        // causes hidden, negative button hidden.
        assertEquals(activity.getString(R.string.sentence_rating_feedback), alert.text(R.id.rating_dialog_message))
        assertEquals(View.GONE, dialog.causesContainer!!.visibility)
        assertEquals(View.GONE, alert.findViewById<View>(R.id.rating_dialog_negative)!!.visibility)
        // RefreshRunnable brings the causes back and hides the close button; ReloadRunnable below
        // resets whatever message was set back to the rating question.
        RefreshRunnable(dialog).run()
        assertEquals(View.VISIBLE, dialog.causesContainer!!.visibility)
        assertEquals(View.GONE, dialog.closeButton!!.visibility)
        dialog.setMessage(R.string.close)
        ReloadRunnable(dialog).run()
        assertEquals(activity.getString(R.string.sentence_rating_question), alert.text(R.id.rating_dialog_message))
        alert.findViewById<View>(R.id.rating_dialog_negative)!!.performClick()
        dialog.closeButton!!.performClick()
        idle()
        // A second negative answer followed by the close button records RATING_UNHAPPY_ACCEPT and
        // dismisses the dialog.
        assertEquals(AnalyticsEvent.RATING_UNHAPPY_ACCEPT to "rating_unhappy_accept", Tracker.getInstance().events.last())
        assertFalse(alert.isShowing)
    }
}
