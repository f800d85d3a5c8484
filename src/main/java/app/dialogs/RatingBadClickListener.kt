/*
 * Handles the bad-rating choice: it records which cause the user picked, then rewrites the rating
 * dialog into a feedback message with only a close button.
 */
package app.dialogs

import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import com.talrerel.osmose.android.decosom.R
import core.controller.tracking.events.AnalyticsEvent
import core.controller.tracking.Tracker
import core.rating.RatingCause

internal class RatingBadClickListener(private val dialog: RatingDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        val group = dialog.causeGroup
        // With no button checked, checkedRadioButtonId is View.NO_ID, findViewById returns null,
        // and the cause falls back to OTHER.
        val radio = group?.findViewById<AppCompatRadioButton>(group.checkedRadioButtonId)
        val cause = radio?.tag as RatingCause? ?: RatingCause.OTHER
        Tracker.getInstance().track(AnalyticsEvent.RATING_BAD, cause.analyticsKey)

        // Reset first, then strip the three choice buttons by passing null and leave a close
        // button that runs the unhappy script.
        dialog.resetLayout()
        dialog.setMessage(R.string.sentence_rating_feedback)
        dialog.causesContainer?.visibility = View.GONE
        dialog.setPositiveText(null)
        dialog.setNeutralText(null)
        dialog.setNegativeText(null)
        dialog.setCloseText(R.string.close)
        dialog.closeButton?.setOnClickListener(RatingUnhappyClickListener)
    }
}
