package common.config

import android.content.Context
import android.content.SharedPreferences
import com.talrerel.osmose.android.TalrerelApplication

/** The app's settings, kept in its shared preferences. */
object ConfigurationReader {
    private fun settings(context: Context): SharedPreferences =
        context.getSharedPreferences(TalrerelApplication.SETTINGS, Context.MODE_PRIVATE)

    fun getBoolean(context: Context, key: String) = settings(context).getBoolean(key, false)

    fun putBoolean(context: Context, key: String, value: Boolean) = settings(context).edit().putBoolean(key, value).apply()
}
