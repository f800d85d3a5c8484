package common

import android.content.Context
import androidx.annotation.StringRes
import app.ui.holder.ChooserStateHolder

object Strings {
    fun fromContext(context: Context, @StringRes id: Int): String = context.getString(id)

    fun fromHolder(holder: ChooserStateHolder, @StringRes id: Int): String = fromContext(holder.context, id)
}
