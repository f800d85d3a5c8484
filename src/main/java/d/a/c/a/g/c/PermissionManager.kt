/*
 * Checks runtime permissions. When one is missing, it asks the system and parks the caller's
 * onGranted under a request code until onRequestPermissionsResult runs it. Both checks ask for
 * WRITE_EXTERNAL_STORAGE under distinct codes, so their callbacks never overwrite each other.
 */
package d.a.c.a.g.c

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.lang.ref.SoftReference

/** Runtime permissions; what runs once a request is granted is kept by request code. */
object PermissionManager {
    /**
     * SoftReference: the garbage collector may clear a pending callback, and then nothing runs
     * when the answer arrives.
     */
    val CALLBACKS: MutableMap<Int, SoftReference<() -> Unit>> = HashMap()

    fun hasPermission(activity: Activity, permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    fun checkProjectWrite(activity: Activity, onGranted: () -> Unit) =
        check(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1565, onGranted)

    fun checkScreenshot(activity: Activity, onGranted: () -> Unit) =
        check(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1566, onGranted)

    private fun check(activity: Activity, permission: String, requestCode: Int, onGranted: () -> Unit): Boolean {
        CALLBACKS.remove(requestCode)
        // Returns true without running onGranted; when permission is already held, the caller
        // proceeds itself.
        if (hasPermission(activity, permission)) return true
        CALLBACKS[requestCode] = SoftReference(onGranted)
        ActivityCompat.requestPermissions(activity, arrayOf(permission), requestCode)
        return false
    }

    /** Called by the activity with the system's answer. */
    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        val onGranted = CALLBACKS.remove(requestCode)?.get()
        // An empty result array or any denial runs nothing, and the entry is removed either way.
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) onGranted?.invoke()
    }
}
