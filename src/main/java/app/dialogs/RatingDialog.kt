/*
 * Shows a rating question in a custom layout with its own positive, neutral, negative and close
 * buttons, plus a radio group holding one button per RatingCause. refresh puts back the question
 * state: it hides every button, then shows the message, the causes and the three answers. The
 * public setters let other code switch the same views to another message and set of buttons. Every
 * view is found by id, and a missing one is skipped.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatRadioButton
import com.talrerel.osmose.android.decosom.R
import core.rating.RatingCause

/** Asks the user to rate the app; a bad rating asks for its cause. */
class RatingDialog : BaseDialog(), RefreshableDialog {
    var causeGroup: RadioGroup? = null
    var causesContainer: View? = null
    var closeButton: Button? = null
    private var messageView: TextView? = null
    private var positiveButton: Button? = null
    private var neutralButton: Button? = null
    private var negativeButton: Button? = null

    override fun buildDialog(builder: AlertDialog.Builder) {
        // The view is inflated without a parent because the builder takes it through setView; this
        // runs during onCreateDialog, before the dialog exists.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_rating, null, false)
        messageView = view.findViewById(R.id.rating_dialog_message)
        causesContainer = view.findViewById(R.id.rating_dialog_causes)
        // Each radio button carries its RatingCause as its tag and shows the enum name as its
        // text, so the checked button's tag gives the cause back.
        causeGroup = view.findViewById<RadioGroup>(R.id.rating_dialog_cause_group)?.also { group ->
            RatingCause.values().forEach { cause ->
                group.addView(AppCompatRadioButton(view.context).apply { tag = cause; text = cause.name })
            }
        }
        // These are the layout's own buttons, not the AlertDialog's, and the good answer only
        // dismisses the dialog.
        positiveButton = view.findViewById<Button>(R.id.rating_dialog_positive)?.apply { setOnClickListener { dismiss() } }
        neutralButton = view.findViewById<Button>(R.id.rating_dialog_neutral)?.apply { setOnClickListener(RatingTestLaterClickListener) }
        negativeButton = view.findViewById<Button>(R.id.rating_dialog_negative)?.apply { setOnClickListener(RatingBadClickListener(this@RatingDialog)) }
        closeButton = view.findViewById(R.id.rating_dialog_close)
        // refresh runs before setView, so the dialog first appears in the question state.
        refresh()
        builder.setView(view)
    }

    /** Back to the question: the causes and the three answers. */
    override fun refresh() {
        resetLayout()
        setMessage(R.string.sentence_rating_question)
        causesContainer?.visibility = View.VISIBLE
        setPositiveText(R.string.rating_good)
        setNeutralText(R.string.rating_later)
        setNegativeText(R.string.rating_bad)
    }

    fun resetLayout() {
        // Hides every answer; the setText calls that follow show again only the buttons that get a
        // text.
        listOf(positiveButton, neutralButton, negativeButton).forEach { it?.visibility = View.GONE }
        closeButton?.visibility = View.GONE
    }

    fun setMessage(@StringRes message: Int) {
        messageView?.setText(message)
    }

    fun setPositiveText(@StringRes text: Int?) = setText(positiveButton, text)

    fun setNeutralText(@StringRes text: Int?) = setText(neutralButton, text)

    fun setNegativeText(@StringRes text: Int?) = setText(negativeButton, text)

    fun setCloseText(@StringRes text: Int?) = setText(closeButton, text)

    private fun setText(button: Button?, @StringRes text: Int?) {
        // A null text hides the button and leaves its old text in place; e.g. setCloseText(null)
        // hides the close button.
        button?.visibility = if (text == null) View.GONE else View.VISIBLE
        text?.let { button?.setText(it) }
    }

    companion object {
        const val TAG = "RATING"

        @JvmStatic
        fun newInstance(title: String): RatingDialog = RatingDialog().also {
            // Only the title goes into the arguments, so the AlertDialog gets no message or
            // buttons of its own and the layout's views carry them.
            it.arguments = Bundle().apply { putString("TitleKey", title) }
        }
    }
}
