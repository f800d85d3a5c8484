/*
 * Shows the terms of use with switches for analytics and crash reporting, and saves their states
 * when the user accepts. buildDialog sets the switches either both on, when the force flag is set
 * in the arguments, or from the stored configuration values. onPositiveClick writes both switches
 * back under the same configuration keys, then reloads analytics and reapplies the tracking
 * settings. The holder links the two steps and is cleared when the view is destroyed.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.decosom.R
import app.ui.holder.ViewHolder
import app.chooser.main.analytics.Analytics
import common.Strings
import common.config.ConfigurationReader

class TermsOfUseDialog : BaseDialog() {
    /**
     * The layout is inflated with a null root, which this lint check would otherwise flag.
     */
    @SuppressLint("InflateParams")
    override fun buildDialog(builder: AlertDialog.Builder) {
        val content = LayoutInflater
            .from(activity)
            .inflate(R.layout.dialog_terms_of_use, null, false)
        holder = TermsOfUseHolder(content)

        val forced = arguments!!.getBoolean(FORCE_KEY, false)
        val analyticsPreviousState: Boolean
        val crashesPreviousState: Boolean
        // Forced mode ignores the stored choices, so both switches start checked even if the user
        // had turned them off.
        if (forced) {
            analyticsPreviousState = true
            crashesPreviousState = true
        } else {
            analyticsPreviousState = ConfigurationReader.getBoolean(context!!, "ANALYTICS_STATE")
            crashesPreviousState = ConfigurationReader.getBoolean(context!!, "CRASH_REPORTING_STATE")
        }
        holder?.let {
            it.analyticsSwitch.isChecked = analyticsPreviousState
            it.crashSwitch.isChecked = crashesPreviousState
            it.termsText.text = Strings.fromHolder(it, R.string.cgu_text)
        }

        builder.setView(content)
    }

    override fun onPositiveClick(): Boolean {
        // If the holder is already null, nothing is saved, yet true is still returned.
        holder?.let {
            ConfigurationReader
                .putBoolean(it.context, "ANALYTICS_STATE", it.analyticsSwitch.isChecked)
            ConfigurationReader
                .putBoolean(it.context, "CRASH_REPORTING_STATE", it.crashSwitch.isChecked)
            // Analytics is reloaded only after both values are written, so it reads the new
            // states.
            Analytics.reload(it.context.applicationContext)
            TalrerelApplication.applyTrackingSettings(it.context)
        }
        return true
    }

    override fun onDestroyView() {
        // Drops the view references before the view goes away.
        holder = null
        super.onDestroyView()
    }

    private var holder: TermsOfUseHolder? = null
    private class TermsOfUseHolder(root: View) : ViewHolder(root) {
        /**
         * Each view is looked up only on first access.
         */
        val termsText by lazy { findView<TextView>(R.id.terms_of_use_dialog_text) }
        val analyticsSwitch by lazy { findView<SwitchCompat>(R.id.terms_of_use_dialog_analytics_switch) }
        val crashSwitch by lazy { findView<SwitchCompat>(R.id.terms_of_use_dialog_crash_switch) }

        // Intentionally empty.
        override fun restoreState(bundle: Bundle?) {
        }
    }

    companion object {
        private const val FORCE_KEY = "ForceEnable"
    }
}
