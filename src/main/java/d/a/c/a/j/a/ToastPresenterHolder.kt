/*
 * A global mutable slot, null until a presenter is assigned.
 */
package d.a.c.a.j.a

import android.content.Context

/** An optional presenter that replaces the plain toasts. */
object ToastPresenterHolder {
    var presenter: Presenter? = null

    interface Presenter {
        fun show(context: Context, text: String, isShort: Boolean)
    }
}
