/*
 * Reads a resource on the Lazy's first access and turns the id it references into HIDDEN or SHOWN.
 */
package d.a.c.a.g.b

import android.content.Context
import android.util.TypedValue
import androidx.annotation.IdRes
import com.talrerel.osmose.android.decosom.R
import d.a.a.f.a.b.c0.DisplayConfiguration

class ConfigurationStore {
    /** The display configuration the resources select. */
    fun load(context: Context): Lazy<DisplayConfiguration> = lazy {
        val typedValue = TypedValue()
        // resolveRefs true follows references, so resourceId holds the id that the dimension-mode
        // value points to.
        context.resources.getValue(R.id.inn_dimension_mode, typedValue, true)
        getDisplayConfiguration(typedValue.resourceId)
    }

    /**
     * Any other id throws IllegalArgumentException; inside load, that surfaces on the Lazy's first
     * value access.
     */
    fun getDisplayConfiguration(@IdRes id: Int) = when (id) {
        R.id.inn_dimension_mode_hidden -> DisplayConfiguration.HIDDEN
        R.id.inn_dimension_mode_shown -> DisplayConfiguration.SHOWN
        else -> throw IllegalArgumentException("Could not find display configuration for $id")
    }

    companion object {
        val instance = ConfigurationStore()
    }
}
