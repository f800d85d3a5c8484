/*
 * Validates an entered password, and separately submits a serializable key.
 */
package app.listeners

import android.text.Editable
import java.io.Serializable

interface PasswordCallback {
    fun isValid(password: Editable?): Boolean
    fun submit(key: Serializable)
}
