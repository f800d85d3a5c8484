/*
 * Wraps a root view; findView throws when the id is not found, and restoreState does nothing
 * unless overridden.
 */
package app.ui.holder

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes

open class ViewHolder(private val root: View) {

    val context: Context get() = root.context

    fun <T : View> findView(@IdRes id: Int): T = root.findViewById<T>(id)!!

    open fun restoreState(bundle: Bundle?) {}
}
