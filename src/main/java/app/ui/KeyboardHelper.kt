/*
 * Asks the input method manager to hide the soft keyboard of a view's window; a null view does
 * nothing.
 */
package app.ui

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardHelper {

    /** Closes the soft keyboard opened for the view, if any. */
    @JvmStatic
    fun hide(view: View?) {
        view ?: return
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }
}
