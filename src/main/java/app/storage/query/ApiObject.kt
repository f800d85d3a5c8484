/*
 * Typed getters over one JSONObject: the OrNull variants return null for missing or JSON-null
 * keys, and getString returns the default instead.
 */
package app.storage.query

import org.json.JSONObject

/**
 * One row of the catalog server's JSON.
 */
class ApiObject(private val json: JSONObject) {

    fun getLong(key: String): Long = json.getLong(key)

    fun getLongOrNull(key: String): Long? = if (json.isNull(key)) null else json.getLong(key)

    fun getStringOrNull(key: String): String? = if (json.isNull(key)) null else json.getString(key)

    fun getString(key: String, default: String): String = getStringOrNull(key) ?: default
}
