// Stand-in for the analytics service: sends nothing, only follows the stored analytics consent.
package app.chooser.main.analytics

import android.content.Context
import common.config.ConfigurationReader

object Analytics {
    var enabled = false

    fun reload(context: Context) {
        enabled = ConfigurationReader.getBoolean(context, "ANALYTICS_STATE")
    }
}
