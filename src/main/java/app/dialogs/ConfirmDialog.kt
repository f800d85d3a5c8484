package app.dialogs

import android.os.Bundle

class ConfirmDialog : BaseDialog() {
    /**
     * The keys below are plain literals; "PositiveTextKey" and "NegativeTextKey" match the keys
     * WebViewDialog reads.
     */
    companion object {
        /**
         * Factory method to get a new instance of the [ConfirmDialog].
         * @param destructive whether the [ConfirmDialog] is in destructive mode.
         * @param title the title of the [ConfirmDialog].
         * @param message the body of the [ConfirmDialog].
         * @param positiveText the positive button text of the [ConfirmDialog].
         * @param negativeText an optional negative button text, only stored when not `null`.
         * @return a new instance of [ConfirmDialog].
         */
        fun newInstance(
            destructive: Boolean,
            title: String,
            message: String,
            positiveText: String,
            negativeText: String? = null
        ): ConfirmDialog = ConfirmDialog().also {
            it.arguments = Bundle().also { bundle ->
                bundle.putBoolean("DestructiveModeKey", destructive)
                bundle.putString("TitleKey", title)
                bundle.putString("MessageKey", message)
                bundle.putString("PositiveTextKey", positiveText)
                // A null negative text leaves the key absent, so readers fall back on their own
                // default.
                negativeText?.let { bundle.putString("NegativeTextKey", it) }
            }
        }
    }
}
