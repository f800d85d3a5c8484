package app.dialogs

import android.os.Bundle

class MessageDialog : BaseDialog() {
    companion object {
        /**
         * Factory method to get a new instance of the [MessageDialog].
         * @param title the title of the dialog.
         * @param message the body of the dialog.
         * @param positiveText the positive button text of the dialog.
         * @return a new instance of [MessageDialog].
         */
        @JvmStatic
        fun newInstance(
            title: String,
            message: String,
            positiveText: String,
        ): MessageDialog = MessageDialog().also {
            // Key names are the same literals used by the other dialog factories.
            it.arguments = Bundle().apply {
                putString("TitleKey", title)
                putString("MessageKey", message)
                putString("PositiveTextKey", positiveText)
                // Stored explicitly as false rather than left absent.
                putBoolean("CancelButtonKey", false)
            }
        }
    }
}
