/*
 * Singleton click listener that runs the rating test-later script on any click.
 */
package app.dialogs

import android.view.View
import app.chooser.controller.AppController
import app.menu.ScriptKind

internal object RatingTestLaterClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        AppController.controller().runScript(ScriptKind.RATING_TEST_LATER)
    }
}
