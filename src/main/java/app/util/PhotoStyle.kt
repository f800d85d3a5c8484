/*
 * Maps server strings to styles. fromValue throws IllegalArgumentException on an unknown value,
 * while safeFromValue falls back to PARENT_POLICY. For example, "center_crop" gives CENTER_CROP,
 * and "zoom" gives PARENT_POLICY or an exception.
 */
package app.util

/**
 * How a photo is scaled in its cell; stored by its server value.
 */
enum class PhotoStyle(private val serverValue: String) {
    FIT_CENTER("fit_center"),
    CENTER_CROP("center_crop"),
    PARENT_POLICY("parent_policy");

    fun serverValue(): String = serverValue

    companion object {
        @JvmStatic
        fun fromValue(value: String): PhotoStyle =
            values().firstOrNull { it.serverValue == value } ?: throw IllegalArgumentException("Unknown photo style $value")

        @JvmStatic
        fun safeFromValue(value: String): PhotoStyle = values().firstOrNull { it.serverValue == value } ?: PARENT_POLICY
    }
}
