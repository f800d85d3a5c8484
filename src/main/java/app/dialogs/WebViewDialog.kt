/*
 * Shows a web page inside a dialog, optionally after a confirmation step. buildDialog inflates the
 * layout, starts loading the url and keeps the views in a holder; attachDialog then picks the
 * starting state. With needsConfirmation, the confirmation message is shown with the positive and
 * negative texts and the web content is hidden; otherwise the web content appears at once with a
 * single final button. onPositiveClick and the holder's confirmed flag decide whether the dialog
 * may close.
 */
package app.dialogs

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.android.util.views.TalrerelTextView
import com.talrerel.osmose.android.util.views.TalrerelWebView
import app.ui.holder.ViewHolder

/**
 *
 * Dialog that displays a web view inside the content area.
 *
 */
class WebViewDialog : BaseDialog() {
    private val url by lazy {
        // A missing url fails with IllegalStateException when buildDialog first reads it.
        requireArguments().getString(URL_KEY) ?: throw IllegalStateException("No url to load")
    }
    /**
     * These texts default to an empty string, never null, so setButtonTexts shows their buttons
     * even when no text was given.
     */
    private val negativeText by lazy { requireArguments().getString(NEGATIVE_TEXT_KEY, "") }
    private val positiveText by lazy { requireArguments().getString(POSITIVE_TEXT_KEY, "") }
    private val confirmationMessage by lazy { requireArguments().getString(CONFIRMATION_MESSAGE_KEY, "") }
    private val finalButtonText by lazy { requireArguments().getString(FINAL_BUTTON_TEXT_KEY, "") }
    private val needsConfirmation by lazy { requireArguments().getBoolean(NEEDS_CONFIRMATION_KEY, false) }
    private var holder: WebViewHolder? = null

    override fun buildDialog(builder: AlertDialog.Builder) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_webview, null, false)
        // The holder is stored here because attachDialog and onPositiveClick reach the views
        // through it.
        holder = WebViewHolder(view).also {
            it.messageView.text = confirmationMessage
            it.webView.loadPage(url, LinkedHashMap())
            it.webView.configure()
            it.webView.loadingView = it.findView(R.id.webview_loading)
        }
        builder.setView(view)
    }

    override fun attachDialog(alertDialog: AlertDialog) {
        holder?.let {
            // The dialog is kept so setButtonTexts can get its buttons.
            it.dialog = alertDialog
            if (needsConfirmation) {
                it.confirmed = false
                it.setButtonTexts(positiveText, negativeText)
                it.confirmationView.visibility = View.VISIBLE
                it.contentView.visibility = View.GONE
            } else {
                it.showConfirmation()
            }
        }
    }

    override fun onPositiveClick(): Boolean {
        val holder = holder
        // Returns true, meaning the dialog may close, when there is no holder, no confirmation is
        // needed, or it was already given. Example with needsConfirmation set: the first press
        // finds confirmed false, so showConfirmation runs and false comes back; the second press
        // finds confirmed true and returns true.
        val canClose = holder == null || !needsConfirmation || holder.confirmed
        if (!canClose) {
            holder?.showConfirmation()
        }
        return canClose
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, onPositiveClick sees a null holder and always allows closing.
        holder = null
    }

    companion object {
        private const val NEGATIVE_TEXT_KEY = "NegativeTextKey"
        private const val POSITIVE_TEXT_KEY = "PositiveTextKey"
        private const val URL_KEY = "UrlKey"
        private const val CONFIRMATION_MESSAGE_KEY = "ConfirmationMessageKey"
        private const val FINAL_BUTTON_TEXT_KEY = "FinalButtonTextKey"
        private const val NEEDS_CONFIRMATION_KEY = "NeedsConfirmationKey"
    }

    /**
     * Inner class, so showConfirmation can read the outer finalButtonText.
     */
    private inner class WebViewHolder(root: View) : ViewHolder(root) {
        val contentView by lazy { findView<View>(R.id.dialog_webview_content) }
        val confirmationView by lazy { findView<View>(R.id.dialog_webview_confirmation) }
        val messageView by lazy { findView<TalrerelTextView>(R.id.dialog_webview_confirmation_message) }
        val webView by lazy { findView<TalrerelWebView>(R.id.webview) }
        var dialog: AlertDialog? = null
        /**
         * Set only by showConfirmation, and reset to false when attachDialog starts the
         * confirmation step.
         */
        var confirmed: Boolean = false

        /**
         * A null text hides its button and any other text, including an empty one, shows it.
         * Nothing happens until attachDialog has set the dialog.
         */
        fun setButtonTexts(positiveText: String?, negativeText: String?) {
            dialog?.let {
                val positiveButton = it.getButton(AlertDialog.BUTTON_POSITIVE)
                if (positiveText == null) {
                    positiveButton.visibility = View.GONE
                } else {
                    positiveButton.visibility = View.VISIBLE
                    positiveButton.text = positiveText
                }
                val negativeButton = it.getButton(AlertDialog.BUTTON_NEGATIVE)
                if (negativeText == null) {
                    negativeButton.visibility = View.GONE
                } else {
                    negativeButton.visibility = View.VISIBLE
                    negativeButton.text = negativeText
                }
            }
        }

        /**
         * Marks the step as done, so the next positive press can close. It leaves only the
         * positive button, labelled with finalButtonText, and swaps the confirmation view for the
         * web content.
         */
        fun showConfirmation() {
            confirmed = true
            setButtonTexts(finalButtonText, null)
            confirmationView.visibility = View.GONE
            contentView.visibility = View.VISIBLE
        }
    }
}
