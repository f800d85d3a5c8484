/*
 * Builds an AlertDialog from the fragment's arguments (title, message, button texts, destructive
 * flag) and lets subclasses add to the builder and to the shown dialog. Once the dialog is shown,
 * the positive button gets a new click handler so that onPositiveClick can keep the dialog open.
 * When it allows closing, positiveAction runs and the dialog is dismissed. releaseReferences runs
 * before the view is torn down.
 */
package app.dialogs

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import java.io.Serializable

abstract class BaseDialog : AppCompatDialogFragment() {

    val presenter: BaseDialog get() = this
    var positiveAction: Runnable? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws when the fragment has no arguments, so every instance needs at
        // least an empty bundle.
        val arguments = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(arguments.getString("TitleKey"))
            .setMessage(arguments.getString("MessageKey"))
        arguments.getString("PositiveTextKey")?.let { builder.setPositiveButton(it, null) }
        arguments.getString("NegativeTextKey")?.let { builder.setNegativeButton(it, null) }
        buildDialog(builder)
        val dialog = builder.create()
        dialog.setOnShowListener {
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setOnClickListener { if (onPositiveClick()) { positiveAction?.run(); dismiss() } }
            if (arguments.getBoolean("DestructiveModeKey")) positiveButton.setTextColor(Color.RED)
            attachDialog(dialog)
        }
        return dialog
    }

    open fun buildDialog(builder: AlertDialog.Builder) {}

    open fun attachDialog(alertDialog: AlertDialog) {}

    /** Returns whether the dialog may close. */
    open fun onPositiveClick(): Boolean = true

    open fun releaseReferences() {}

    fun getDialogKey(): Serializable? = arguments?.getSerializable("DialogKey")

    override fun onDestroyView() {
        releaseReferences()
        super.onDestroyView()
    }
}
