package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.talrerel.osmose.android.decosom.R
import app.listeners.PasswordCallback
import java.io.Serializable

/**
 *
 * Dialog that ask for a password.
 *
 */
class PasswordDialog() : BaseDialog() {
    /**
     * Set in buildDialog; null before the dialog is built.
     */
    private var passwordInput: EditText? = null
    var callback: PasswordCallback? = null

    /**
     * Dropping the callback here means later positive clicks count as invalid.
     */
    override fun releaseReferences() {
        super.releaseReferences()
        callback = null
    }

    override fun buildDialog(builder: AlertDialog.Builder) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_password, null, false)
            .also {
                passwordInput = it.findViewById<EditText>(R.id.fragment_password_dialog_input)
            }
        builder.setView(view)
    }

    /**
     * With no callback or an invalid password, shows the error and returns false, so the dialog
     * stays open.
     */
    override fun onPositiveClick(): Boolean {
        if (callback?.isValid(passwordInput?.text) == true) {
            passwordInput?.error = null
            // newInstance always stores "DialogKey", so the non-null assertion holds for dialogs
            // made by it.
            callback?.submit(getDialogKey()!!)
        } else {
            passwordInput?.error = getString(R.string.sentence_fail_login)
            return false
        }
        return true // close dialog
    }

    companion object {
        /**
         * Factory method to get a new instance of the [PasswordDialog].
         * @param title the title of the dialog.
         * @param message the body of the dialog.
         * @param positiveText the positive button text of the dialog.
         * @param key the key stored with the dialog.
         * @return a new instance of [PasswordDialog].
         */
        @JvmStatic
        fun newInstance(
            title: String,
            message: String,
            positiveText: String,
            key: Serializable,
        ): PasswordDialog = PasswordDialog().also {
            it.arguments = Bundle().apply {
                putSerializable("DialogKey", key)
                putBoolean("DestructiveModeKey", false)
                putString("TitleKey", title)
                putString("MessageKey", message)
                putString("PositiveTextKey", positiveText)
            }
        }
    }
}
