package app.dialogs

import android.view.View
import app.chooser.controller.AppController
import app.menu.ScriptKind

/** Runs the rating unhappy accept script when the user clicks the close button. */
object RatingUnhappyClickListener : View.OnClickListener {
    /**
     * Stateless, so one instance can serve every close button.
     */
    override fun onClick(v: View) {
        AppController.controller().runScript(ScriptKind.RATING_UNHAPPY_ACCEPT)
    }
}
