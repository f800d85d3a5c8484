/*
 * A global mutable slot: null means no resolver, and resolve may still return null for an id.
 */
package d.a.c.a.i

import android.content.Context
import androidx.annotation.StringRes

/** An optional source of texts that replaces the app's string resources. */
object StringResolverHolder {
    var resolver: Resolver? = null

    interface Resolver {
        fun resolve(context: Context, @StringRes id: Int): String?
    }
}
