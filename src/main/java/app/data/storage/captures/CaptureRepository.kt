/*
 * Writes one property of a capture to the captures table. For VERTICALITY it stores the camera's
 * position, direction and up vectors as comma-joined text and replaces any row that has the same
 * id.
 */
package app.data.storage.captures

import app.database.Database
import app.data.storage.captures.fields.CaptureProperty
import app.model.geometry.Vec3
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture

/** The user's captures, as stored (captures table). */
class CaptureRepository(private val database: () -> Database) {
    /**
     * The database supplier is called on every save, so the write goes to whatever database it
     * returns at that moment.
     */
    fun save(capture: BaseCapture, property: CaptureProperty) = when (property) {
        CaptureProperty.VERTICALITY -> database().sqlite.execSQL(
            "INSERT OR REPLACE INTO captures (_id, camera_position, camera_direction, camera_up) VALUES (?, ?, ?, ?)",
            arrayOf(capture.id(), capture.cameraPosition().text(), capture.cameraDirection().text(), capture.cameraUp().text())
        )
    }

    private fun Vec3.text() = "$x,$y,$z"
}
