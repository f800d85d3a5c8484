/*
 * Looks up a string resource by id, from a Context or through a ViewHolder's context.
 */
package common

import android.content.Context
import androidx.annotation.StringRes
import app.ui.holder.ViewHolder

object Strings {
    fun fromContext(context: Context, @StringRes id: Int): String = context.getString(id)

    fun fromHolder(holder: ViewHolder, @StringRes id: Int): String = fromContext(holder.context, id)
}
