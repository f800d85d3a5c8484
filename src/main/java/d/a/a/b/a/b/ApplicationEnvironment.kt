/*
 * Declares the contract between the shared program and its host platform. It covers logging and
 * error mapping, permissions, dialogs, screenshots, rendering and camera settings, preferences,
 * layout and the main-thread schedulers. Every member is abstract, so each implementation decides
 * how it behaves. The nested interfaces have no members and serve only as types for refresh and
 * the preference getters.
 */
package d.a.a.b.a.b

import app.chooser.controller.ui.DialogKind
import app.chooser.host.ErrorEvent
import app.chooser.main.analytics.Analytics
import app.core.visual.gdx.engine.viewer.ViewerNode
import app.core.visual.gdx.engine.viewer.ViewerPoiController
import app.poi.selection.InputController
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.talrerel.osmose.core.model.enums.api.ApiMode
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D
import d.a.a.b.a.a.f.ContactMethod
import d.a.a.b.a.a.g.a.SettingsPage
import d.a.a.b.a.f.PreferenceStorage
import d.a.a.b.a.i.ErrorHandler
import d.a.a.b.a.i.a.AssetRepository
import d.a.a.b.b.b.Synchronizer
import d.a.a.b.g.h.DialogAction
import d.a.a.c.a.SensorInput
import d.a.a.c.a.SensorReading
import d.a.a.f.a.b.c0.DisplayConfiguration
import d.a.a.f.a.m.a.RendererQuality
import io.reactivex.rxjava3.core.Scheduler
import kotlinx.coroutines.CoroutineDispatcher
import java.io.File
import java.math.BigDecimal

/** What the program needs from the platform it runs on. */
interface ApplicationEnvironment {
    fun isEnabled(): Boolean
    fun logError(error: Throwable, shouldLog: Boolean)
    fun notifyActivity()
    /**
     * An AssetRepository wraps the platform's AssetManager.
     */
    val assetStore: AssetRepository
    val furnitureOffset: Vector3
    val lightDirection: Vector3
    fun onError(error: ErrorEvent.Failure)
    fun loadResource()
    fun sendLog(linesToLog: List<String>)
    fun getMaxConfigurationCount(): Int
    /**
     * One of two screenshot paths: this one takes a File folder, while saveScreenshot takes a
     * directory path that may be null.
     */
    fun saveScreenshotTo(pixmap: Pixmap, folder: File, fileName: String, overwrite: Boolean): File
    fun getDisplayLimit(): Int
    fun getLuminosity(): Float
    fun getSaturation(): Float
    fun getContrast(): Float
    fun release()
    val rendererQuality: RendererQuality
    val cameraSensitivity: ViewerNode.CameraSensitivity
    val markerCenter: Model3D.MarkerCenter
    val cameraAnimationMode: ViewerPoiController.CameraAnimationMode
    val xAxisPosition: Model3D.AxisPosition
    val yAxisPosition: Model3D.AxisPosition
    val zAxisPosition: Model3D.AxisPosition
    val apiMode: ApiMode
    val dimensionMode: DisplayConfiguration
    fun requestCameraPermission(): Boolean
    fun requestProjectWritePermission(): Boolean
    fun requestStoragePermission(): Boolean
    fun showDialog(dialogType: DialogKind.Action)
    /**
     * action may be null; cancelable is passed on to the host as given.
     */
    fun showDialogWithAction(dialogType: DialogKind.Action, action: DialogAction?, cancelable: Boolean)
    fun openUrl(url: String): Boolean
    fun isArSupported(): Boolean
    fun checkScreenshotPermission(): Boolean
    fun logMessage(message: String, isVerbose: Boolean)
    fun saveScreenshot(pixmap: Pixmap, directory: String?, fileName: String, overwrite: Boolean): File
    /**
     * Sensor types are a vararg, so one call can ask for several or none.
     */
    fun readSensor(input: SensorInput, vararg sensorTypes: SensorInput.SensorType): SensorReading
    /**
     * Maps a failure to one ErrorAction: ERROR, RETRY, LOG_AND_CONTINUE or DEBUG_LOG_AND_CONTINUE.
     */
    fun resolveErrorAction(error: Throwable, requiresRetryOnFailure: Boolean, isImportant: Boolean): ErrorHandler.ErrorAction
    fun mapError(error: Throwable, asServerError: Boolean, isRetryable: Boolean): Throwable
    fun getStorage(): PreferenceStorage
    /**
     * RxJava code uses this Scheduler and coroutines use the dispatcher below, so either style can
     * reach the main thread.
     */
    fun getMainScheduler(): Scheduler
    fun getMainDispatcher(): CoroutineDispatcher
    val synchronizer: Synchronizer
    /**
     * Takes any number of Refreshable markers, including none.
     */
    fun refresh(vararg refreshables: Refreshable)
    fun getColorPreference(preference: ColorPreference): Color
    fun getDecimalPreference(preference: DecimalPreference): BigDecimal
    fun getBooleanPreference(preference: BooleanPreference): Boolean
    /**
     * Nullable, so callers must handle a host with no Analytics.
     */
    val analytics: Analytics?
    val interactionController: InputController
    val cameraController: InputController
    val mode: Mode3d
    val contactMethod: ContactMethod
    val displayConfiguration: DisplayConfiguration
    val whitePageSize: Vector2
    fun isSupported(): Boolean
    fun updateLayout(noSpecificUI: Rectangle, poicOpened: Rectangle, poiiOpened: Rectangle)
    val settingsPage: SettingsPage

    interface Refreshable
    interface ColorPreference
    interface DecimalPreference
    interface BooleanPreference
}
