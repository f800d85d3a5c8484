/*
 * Marks the activity's options menu as changed so Android recreates it.
 */
package d.a.c.a.g.c

import android.app.Activity

object ActivityHelper {
    /** Has the activity rebuild its menu for the environment's new state. */
    fun notifyActivity(activity: Activity) = activity.invalidateOptionsMenu()
}
