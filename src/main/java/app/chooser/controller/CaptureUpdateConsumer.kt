/*
 * Applies a camera pose from a stream to the project's first user capture. accept copies the
 * pose's position, direction and up vectors into the capture and saves it with the VERTICALITY
 * property. It then navigates the host to PROJECTS and asks the controller to change to the
 * capture's associated 3D mode. A valid mask is loaded through MaskLoader only after that step,
 * and load errors go to ExceptionReporter.
 */
package app.chooser.controller

import app.chooser.services.navigation.Destination
import app.data.DataManager
import app.data.storage.captures.fields.CaptureProperty
import app.model.geometry.Vec3
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture
import io.reactivex.rxjava3.functions.Consumer
import render.camera.CameraPose
import render.scene.MaskLoader

class CaptureUpdateConsumer(
    val owner: ChooserDataSource
) : Consumer<Any> {
    override fun accept(item: Any) {
        // Any item that is not a CameraPose throws ClassCastException.
        val pose = item as CameraPose
        val baseCapture: BaseCapture? = owner.controller!!.session.state.project.environment().userCaptures().first()
        var loadMask = true
        if (baseCapture != null) {
            baseCapture.setCameraPosition(Vec3(pose.position.x, pose.position.y, pose.position.z))
            baseCapture.setCameraDirection(Vec3(pose.direction.x, pose.direction.y, pose.direction.z))
            baseCapture.setCameraUp(Vec3(pose.up.x, pose.up.y, pose.up.z))
            DataManager.instance!!.captureRepository().save(baseCapture, CaptureProperty.VERTICALITY)
            owner.host.navigate(Destination.PROJECTS)
            // the mask is only loaded when changeMode returns false
            loadMask = !owner.controller!!.changeMode(baseCapture.associated3dMode())
        }
        // loadMask starts true, so the null check here is what stops a mask load when no capture
        // was found.
        if (loadMask && baseCapture != null) {
            if (baseCapture.mask().isValid) {
                MaskLoader.load(
                    null, ExceptionReporter(this),
                    Pixmap(FileHandle(baseCapture.mask().maskAsImage))
                )
            }
        }
    }
}
