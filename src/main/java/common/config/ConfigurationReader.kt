/*
 * Each call reopens the private preferences file named TalrerelApplication.SETTINGS, so nothing is
 * cached here. Absent keys read as false, null, 0 or 0f.
 */
package common.config

import android.content.Context
import android.content.SharedPreferences
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d

/** The app's settings, kept in its shared preferences. */
object ConfigurationReader {
    private fun settings(context: Context): SharedPreferences =
        context.getSharedPreferences(TalrerelApplication.SETTINGS, Context.MODE_PRIVATE)

    fun getBoolean(context: Context, key: String) = settings(context).getBoolean(key, false)

    /**
     * apply() updates memory at once and writes to disk in the background, reporting no failure.
     */
    fun putBoolean(context: Context, key: String, value: Boolean) = settings(context).edit().putBoolean(key, value).apply()

    fun getString(context: Context, key: String): String? = settings(context).getString(key, null)

    fun contains(context: Context, key: String) = settings(context).contains(key)

    fun getInt(context: Context, key: String) = settings(context).getInt(key, 0)

    fun getFloat(context: Context, key: String) = settings(context).getFloat(key, 0f)

    /** The 3D modes named in the setting MODES. */
    fun getModes(context: Context): Collection<Mode3d> =
        settings(context).getStringSet("MODES", emptySet())!!.map { Mode3d.valueOf(it) }
}
