package app.dialogs

import android.view.View
import core.controller.AppController
import core.scripts.ScriptKind

/** Runs the rating unhappy accept script when the user clicks the close button. */
object RatingUnhappyClickListener : View.OnClickListener {
    /**
     * Stateless, so one instance can serve every close button.
     */
    override fun onClick(v: View) {
        AppController.controller().runScript(ScriptKind.RATING_UNHAPPY_ACCEPT)
    }
}
