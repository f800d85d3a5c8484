/*
 * A read-only mount has a different state, so it counts as unsupported here.
 */
package d.a.c.a.g.a.a

import android.content.Context
import android.os.Environment

/** Screenshots are saved on the shared storage, which must be mounted. */
object ScreenshotSupport {
    fun isSupported(context: Context) = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}
