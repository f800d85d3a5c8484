/*
 * Implements the application environment for Android on top of an app Context. It reads rendering,
 * layout and marker settings from Android resources and configuration keys, asks runtime
 * permissions, writes screenshots as PNG files and turns download failures into error types and
 * actions. Permission requests and activity notification go through the shared static
 * currentActivity and do nothing, or return false, while it is null. Download errors pass through
 * mapError, which wraps HTTP status codes into error types, and resolveErrorAction then picks an
 * action from those types.
 */
package app.environment.android

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteConstraintException
import android.util.Log
import android.util.TypedValue
import android.widget.Toast
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.files.FileHandle
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.PixmapIO
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.Vector3
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.api.ApiMode
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.exceptions.BadVersionException
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D.AxisPosition
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D.MarkerCenter
import app.chooser.controller.ui.DialogKind
import d.a.a.b.a.a.f.ContactMethod
import d.a.a.b.a.a.g.a.SettingsPage
import d.a.a.b.a.b.ApplicationEnvironment
import app.chooser.host.ErrorEvent
import d.a.a.b.a.e.AccessDeniedException
import d.a.a.b.a.e.BaseCacheException
import d.a.a.b.a.e.HttpStatusException
import d.a.a.b.a.e.NetworkException
import d.a.a.b.a.e.ServerException
import d.a.a.b.a.e.StorageException
import d.a.a.b.a.f.PreferenceStorage
import d.a.a.b.a.i.ErrorHandler.ErrorAction
import d.a.a.b.a.i.a.AssetRepository
import app.chooser.main.analytics.Analytics
import d.a.a.b.b.b.Synchronizer
import d.a.a.b.e.DefaultPreferenceStorage
import d.a.a.b.g.h.DialogAction
import d.a.a.c.a.SensorInput
import d.a.a.c.a.SensorReading
import d.a.a.f.a.b.c0.DisplayConfiguration
import app.poi.selection.InputController
import app.core.visual.gdx.engine.viewer.ViewerNode
import app.core.visual.gdx.engine.viewer.ViewerPoiController
import d.a.a.f.a.m.a.RendererQuality
import d.a.c.a.g.a.a.ScreenshotSupport
import d.a.c.a.g.b.AssetConfigurationStore
import d.a.c.a.g.b.ConfigurationStore
import d.a.c.a.g.c.ActivityHelper
import d.a.c.a.g.c.PermissionManager
import common.config.ConfigurationReader
import d.a.c.a.i.StringResolverHolder
import d.a.c.a.j.a.ToastPresenterHolder
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Scheduler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import retrofit2.HttpException
import java.io.File
import java.lang.ref.SoftReference
import java.math.BigDecimal

class AndroidEnvironment(val appContext: Context) : ApplicationEnvironment {

    /**
     * Returns the private enabled field, which is fixed at true.
     */
    override fun isEnabled() = enabled

    /**
     * When shouldLog is false the error is dropped; otherwise it is logged at error level with its
     * localized message and stack trace.
     */
    override fun logError(error: Throwable, shouldLog: Boolean) {
        if (shouldLog) {
            Log.e("TalrerelError", error.localizedMessage, error)
        }
    }

    /**
     * Does nothing when no activity is currently registered.
     */
    override fun notifyActivity() {
        currentActivity?.let { ActivityHelper.notifyActivity(it) }
    }

    /**
     * One storage instance per environment, handed out by getStorage so every caller shares the
     * same preferences.
     */
    private val preferences = DefaultPreferenceStorage()

    /**
     * Loaded through the asset configuration store on every access rather than cached here.
     */
    override val assetStore: AssetRepository
        get() = AssetConfigurationStore.instance.load(appContext).value

    /**
     * Builds a new vector on each access, one component per resource, so a caller may change the
     * returned vector without affecting later reads.
     */
    override val furnitureOffset: Vector3
        get() = Vector3(
            TypedValue().let { appContext.resources.getValue(R.fraction.inn_furniture_offset_1, it, true); it }.float,
            TypedValue().let { appContext.resources.getValue(R.fraction.inn_furniture_offset_2, it, true); it }.float,
            TypedValue().let { appContext.resources.getValue(R.fraction.inn_furniture_offset_3, it, true); it }.float
        )

    /**
     * Same pattern as furnitureOffset: three resources read into a fresh vector on each access.
     */
    override val lightDirection: Vector3
        get() = Vector3(
            TypedValue().let { appContext.resources.getValue(R.fraction.inn_light_direction_1, it, true); it }.float,
            TypedValue().let { appContext.resources.getValue(R.fraction.inn_light_direction_2, it, true); it }.float,
            TypedValue().let { appContext.resources.getValue(R.fraction.inn_light_direction_3, it, true); it }.float
        )

    private val enabled = true

    /**
     * Failure events are ignored in this environment.
     */
    override fun onError(error: ErrorEvent.Failure) = Unit
    /**
     * Always throws, so callers must not use this path here.
     */
    override fun loadResource() {
        throw IllegalStateException("Cannot load something in the Talrerel configurator without starting it first")
    }
    override fun sendLog(linesToLog: List<String>) {}
    /**
     * The limit is read as an integer from the configuration on each call.
     */
    override fun getMaxConfigurationCount() = ConfigurationReader.getInt(appContext, "CONFIGURATION_MAX_COUNT")
    /**
     * Returns the File for folder and fileName whether or not the PNG was written.
     */
    override fun saveScreenshotTo(
        pixmap: Pixmap,
        folder: File,
        fileName: String,
        overwrite: Boolean
    ): File = File(folder, fileName).also {
        // A PNG file; one already there stays unless overwritten.
        if (overwrite || !it.exists()) PixmapIO.writePNG(FileHandle(it), pixmap)
    }

    // 4dp converted to pixels
    override fun getDisplayLimit() =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, appContext.resources.displayMetrics).toInt()

    /**
     * Luminosity, saturation and contrast are each read as a float from the configuration on every
     * call, so nothing is cached.
     */
    override fun getLuminosity() = ConfigurationReader.getFloat(appContext, "LUMINOSITY_VALUE")

    override fun getSaturation() = ConfigurationReader.getFloat(appContext, "SATURATION_VALUE")

    override fun getContrast() = ConfigurationReader.getFloat(appContext, "CONTRAST_VALUE")

    /**
     * Nothing is held that needs freeing.
     */
    override fun release() = Unit

    /**
     * The configured integer indexes the enum in declaration order, e.g. 0 gives the first
     * constant and 2 the third; any value of 3 or more gives HIGH.
     */
    override val rendererQuality: RendererQuality
        get() {
            val key = ConfigurationReader.getInt(appContext, "RENDERER_QUALITY")
            return if (3 > key) RendererQuality.values()[key]
            else RendererQuality.HIGH
        }

    /**
     * Same index scheme as rendererQuality, e.g. 1 gives the second constant, while 3 or more
     * falls back to MEDIUM.
     */
    override val cameraSensitivity: ViewerNode.CameraSensitivity
        get() {
            val key = ConfigurationReader.getInt(appContext, "RENDERER_CAMERA_SENSIBILITY")
            return if (3 > key) ViewerNode.CameraSensitivity.values()[key]
            else ViewerNode.CameraSensitivity.MEDIUM
        }

    /**
     * Resolving the value resource yields the id it points at, and each of the nine position ids
     * maps to one compass point; any other id throws IllegalArgumentException, whose message reads
     * the resource again to report that id.
     */
    override val markerCenter: MarkerCenter
        get() {
            val typedValue = TypedValue()
            appContext.resources.getValue(R.id.inn_marker_position_value, typedValue, true)
            return when (typedValue.resourceId) {
                R.id.inn_marker_position_center -> MarkerCenter.CENTER
                R.id.inn_marker_position_n -> MarkerCenter.NORTH
                R.id.inn_marker_position_ne -> MarkerCenter.NORHT_EAST
                R.id.inn_marker_position_e -> MarkerCenter.EAST
                R.id.inn_marker_position_se -> MarkerCenter.SOUTH_EAST
                R.id.inn_marker_position_s -> MarkerCenter.SOUTH
                R.id.inn_marker_position_sw -> MarkerCenter.SOUTH_WEST
                R.id.inn_marker_position_w -> MarkerCenter.WEST
                R.id.inn_marker_position_nw -> MarkerCenter.NORTH_WEST
                else -> throw IllegalArgumentException("Could not find marcker center for ${TypedValue().let { appContext.resources.getValue(R.id.inn_marker_position_value, it, true); it }.resourceId}")
            }
        }

    /**
     * Unlike markerCenter, an unknown id does not throw but falls back to FULL, the same as the
     * explicit full id.
     */
    override val cameraAnimationMode: ViewerPoiController.CameraAnimationMode
        get() {
            val typedValue = TypedValue()
            appContext.resources.getValue(R.id.inn_configurator_camera_animation_mode_value, typedValue, true)
            return when (typedValue.resourceId) {
                R.id.inn_configurator_camera_animation_mode_none -> ViewerPoiController.CameraAnimationMode.NONE
                R.id.inn_configurator_camera_animation_mode_moderate -> ViewerPoiController.CameraAnimationMode.MODERATE
                R.id.inn_configurator_camera_animation_mode_full -> ViewerPoiController.CameraAnimationMode.FULL
                else -> ViewerPoiController.CameraAnimationMode.FULL
            }
        }

    /**
     * The three axis properties differ only in the value resource they pass to getAxisPosition.
     */
    override val yAxisPosition: AxisPosition
        get() = getAxisPosition(R.id.inn_furniture_position_y_value)

    override val xAxisPosition: AxisPosition
        get() = getAxisPosition(R.id.inn_furniture_position_x_value)

    override val zAxisPosition: AxisPosition
        get() = getAxisPosition(R.id.inn_furniture_position_z_value)

    override val apiMode: ApiMode
        get() = ApiMode.TALREREL

    /**
     * The given resource must point at one of the three position ids (center, front or back); any
     * other target throws IllegalArgumentException.
     */
    fun getAxisPosition(@IdRes resourceId: Int): AxisPosition {
        val typedValue = TypedValue()
        appContext.resources.getValue(resourceId, typedValue, true)
        return when (typedValue.resourceId) {
            R.id.inn_furniture_position_center -> AxisPosition.CENTER
            R.id.inn_furniture_position_front -> AxisPosition.FRONT
            R.id.inn_furniture_position_back -> AxisPosition.BACK
            else -> throw IllegalArgumentException("Could not find marcker center for ${TypedValue().let { appContext.resources.getValue(resourceId, it, true); it }.resourceId}")
        }
    }

    /**
     * The referenced resource id is the lookup key for the display configuration store.
     */
    override val dimensionMode: DisplayConfiguration
        get() {
            val typedValue = TypedValue()
            appContext.resources.getValue(R.id.inn_dimension_mode, typedValue, true)
            return ConfigurationStore.instance.getDisplayConfiguration(typedValue.resourceId)
        }

    /**
     * Returns true only when the camera permission is already granted. Otherwise it starts an
     * asynchronous request and returns false at once, and the grant is reported later by the
     * callback stored under code 1568. Without an activity it returns false and asks nothing.
     */
    override fun requestCameraPermission(): Boolean {
        var hasCameraAccess = false
        currentActivity?.let { activity ->
            // Discard pending success callbacks
            PermissionManager.CALLBACKS.remove(1568)
            // Because the callback sits in a SoftReference, the garbage collector may clear it
            // under memory pressure, and then no message is shown.
            if (PermissionManager.hasPermission(activity, Manifest.permission.CAMERA)) {
                hasCameraAccess = true
            } else {
                // Shown once the permission is granted
                PermissionManager.CALLBACKS.put(
                    1568,
                    SoftReference<() -> Unit> {
                        (StringResolverHolder.resolver?.resolve(activity, R.string.permission_granted_camera_photo)
                            ?: activity.getString(R.string.permission_granted_camera_photo))
                            .let { text ->
                                val presenter = ToastPresenterHolder.presenter
                                // The text comes from the resolver when one is set and returns a
                                // value, else from the activity's own string; a registered
                                // presenter replaces the long platform Toast.
                                if (presenter != null) presenter.show(activity, text, false)
                                else Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
                            }
                    }
                )
                // The request code must match the CALLBACKS key so the permission result can find
                // its callback.
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), 1568)
            }
        }
        return hasCameraAccess
    }

    /**
     * The result comes from PermissionManager.checkProjectWrite, which receives the success
     * message as its callback; without an activity this returns false.
     */
    override fun requestProjectWritePermission(): Boolean = currentActivity?.let { activity ->
        PermissionManager.checkProjectWrite(activity) {
            (StringResolverHolder.resolver?.resolve(activity, R.string.permission_granted_write_project)
                ?: activity.getString(R.string.permission_granted_write_project))
                .let { text ->
                    val presenter = ToastPresenterHolder.presenter
                    if (presenter != null) presenter.show(activity, text, false)
                    else Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
                }
        }
    } ?: false

    /**
     * Same flow as requestCameraPermission, using WRITE_EXTERNAL_STORAGE and code 1564 for both
     * the callback key and the request.
     */
    override fun requestStoragePermission(): Boolean {
        var hasStorageAccess = false
        currentActivity?.let { activity ->
            PermissionManager.CALLBACKS.remove(1564)
            if (PermissionManager.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                hasStorageAccess = true
            } else {
                // Shown once the permission is granted
                PermissionManager.CALLBACKS.put(
                    1564,
                    SoftReference<() -> Unit> {
                        (StringResolverHolder.resolver?.resolve(activity, R.string.permission_granted_write_file_report)
                            ?: activity.getString(R.string.permission_granted_write_file_report))
                            .let { text ->
                                val presenter = ToastPresenterHolder.presenter
                                if (presenter != null) presenter.show(activity, text, false)
                                else Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
                            }
                    }
                )
                ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1564)
            }
        }
        return hasStorageAccess
    }

    override fun showDialog(dialogType: DialogKind.Action) {
        TODO("not implemented")
    }

    override fun showDialogWithAction(
        dialogType: DialogKind.Action,
        action: DialogAction?,
        cancelable: Boolean
    ) {
        TODO("not implemented")
    }

    override fun openUrl(url: String): Boolean {
        TODO("not implemented")
    }

    /**
     * True only when the configured 3D modes include AR.
     */
    override fun isArSupported() = ConfigurationReader.getModes(appContext).contains(Mode3d.AR)

    /**
     * When the model is not a screenshot generator this returns true with no check. Otherwise the
     * answer comes from PermissionManager.checkScreenshot, or false when no activity is
     * registered.
     */
    override fun checkScreenshotPermission(): Boolean {
        return ModelConfiguration.isScreenshotGenerator.let { isRequired ->
            if (isRequired) currentActivity?.let { activity ->
                PermissionManager.checkScreenshot(activity) {
                    (StringResolverHolder.resolver?.resolve(activity, R.string.permission_granted_write_screenshot)
                            ?: activity.getString(R.string.permission_granted_write_screenshot))
                            .let { text ->
                                val presenter = ToastPresenterHolder.presenter
                                if (presenter != null) presenter.show(activity, text, false)
                                else Toast.makeText(activity, text, Toast.LENGTH_LONG).show()
                            }
                }
            } ?: false
            else true
        }
    }

    override fun logMessage(message: String, isVerbose: Boolean) {
        TODO("not implemented")
    }

    /**
     * The directory is taken inside the app's internal files directory, then writing and overwrite
     * handling are left to saveScreenshotTo.
     */
    override fun saveScreenshot(
        pixmap: Pixmap,
        directory: String?,
        fileName: String,
        overwrite: Boolean
    ): File = saveScreenshotTo(pixmap, File(appContext.filesDir, directory ?: ""), fileName, overwrite)

    override fun readSensor(
        input: SensorInput,
        vararg sensorTypes: SensorInput.SensorType
    ): SensorReading {
        TODO("not implemented")
    }

    /**
     * Two candidate results are prepared: continueAction for expected failures and
     * serverErrorAction for server failures. For example, with retry required, debug download off
     * and isImportant false, a 404 gives LOG_AND_CONTINUE and a 500 gives RETRY; when retry is not
     * required both are ERROR.
     */
    override fun resolveErrorAction(
        error: Throwable,
        requiresRetryOnFailure: Boolean,
        isImportant: Boolean
    ): ErrorAction {
        val continueAction: ErrorAction
        val serverErrorAction: ErrorAction
        if (requiresRetryOnFailure) {
            continueAction = if (ModelConfiguration.isDebugDownloadEnabled) ErrorAction.DEBUG_LOG_AND_CONTINUE else ErrorAction.LOG_AND_CONTINUE
            // Important requests never retry; a server failure on them continues the same way as
            // any other expected failure.
            serverErrorAction = if (isImportant) continueAction else ErrorAction.RETRY
        } else {
            continueAction = ErrorAction.ERROR
            serverErrorAction = continueAction
        }
        // The first matching branch wins. An HttpStatusException with a code other than 404 or
        // 500, or any unlisted error, reaches the screenshot-support check: RETRY when supported,
        // ERROR otherwise.
        return when {
            error is BadVersionException -> continueAction
            error is BaseCacheException -> continueAction
            error is AccessDeniedException -> continueAction
            error is HttpStatusException && error.statusCode == 404 -> continueAction
            error is StorageException -> continueAction
            error is NetworkException -> continueAction
            error is SQLiteConstraintException -> continueAction
            error is ServerException -> serverErrorAction
            error is HttpStatusException && error.statusCode == 500 -> {
                Log.e("CacheService", "Server error", error)
                serverErrorAction
            }
            ScreenshotSupport.isSupported(appContext) -> ErrorAction.RETRY
            else -> ErrorAction.ERROR
        }
    }

    override fun mapError(
        error: Throwable,
        asServerError: Boolean,
        isRetryable: Boolean
    ): Throwable {
        // Only retrofit HttpException sets the flag; errors of any other type get code 0 and are
        // returned unchanged.
        val (errorCode, isHttpException) = when (error) {
            is HttpException -> error.code() to true
            is HttpStatusException -> error.statusCode to false
            else -> 0 to false
        }
        return when (errorCode) {
            // A 403 from either HTTP type is always wrapped as AccessDeniedException, which
            // resolveErrorAction treats as continuable.
            403 -> {
                Log.e("CacheService", "Failed to download file", error)
                AccessDeniedException(error)
            }
            // A retrofit 404 becomes an HttpStatusException so resolveErrorAction's 404 branch
            // matches it; an existing HttpStatusException is kept as it is.
            404 -> (if (isHttpException) HttpStatusException(errorCode, error) else error)
                .also { Log.e("CacheService", "Failed to download file", it) }
            // For example, a retrofit 500 with asServerError true becomes
            // HttpStatusException(500). With asServerError false, either HTTP type is wrapped in
            // ServerException instead, and both outcomes reach serverErrorAction in
            // resolveErrorAction.
            500 -> (if (isHttpException && asServerError) HttpStatusException(errorCode, error) else error)
                .also { Log.e("CacheService", "Server error", it) }
                .let { if (!asServerError) ServerException(it) else it }
            else -> error
        }
    }

    /**
     * Always the same instance created with the environment.
     */
    override fun getStorage(): PreferenceStorage = preferences

    /**
     * Rx work is observed on the Android main thread, matching the coroutine dispatcher below.
     */
    override fun getMainScheduler(): Scheduler = AndroidSchedulers.mainThread()

    override fun getMainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    override val synchronizer: Synchronizer
        get() = TODO("not implemented")

    override fun refresh(vararg refreshables: ApplicationEnvironment.Refreshable) {
        TODO("not implemented")
    }

    override fun getColorPreference(preference: ApplicationEnvironment.ColorPreference): Color {
        TODO("not implemented")
    }
    override fun getDecimalPreference(preference: ApplicationEnvironment.DecimalPreference): BigDecimal {
        TODO("not implemented")
    }
    /**
     * No analytics exist in this environment, so callers must handle null.
     */
    override val analytics: Analytics?
        get() = null
    override val interactionController: InputController
        get() = TODO("not implemented")
    override val mode: Mode3d
        get() = TODO("not implemented")
    override fun getBooleanPreference(preference: ApplicationEnvironment.BooleanPreference): Boolean {
        TODO("not implemented")
    }
    /**
     * Contact always goes by mail.
     */
    override val contactMethod: ContactMethod
        get() = ContactMethod.MAIL

    /**
     * Loaded from the configuration store on each access, unlike dimensionMode, which looks up a
     * configuration by resource id.
     */
    override val displayConfiguration: DisplayConfiguration
        get() = ConfigurationStore.instance.load(appContext).value

    /**
     * The vector's x takes the height resource and its y the width resource, in that order.
     */
    override val whitePageSize: Vector2
        get() = Vector2(
            TypedValue().let { appContext.resources.getValue(R.fraction.inn_whitepage_size_height, it, true); it }.float,
            TypedValue().let { appContext.resources.getValue(R.fraction.inn_whitepage_size_width, it, true); it }.float
        )

    override fun isSupported(): Boolean {
        TODO("not implemented")
    }

    override fun updateLayout(noSpecificUI: Rectangle, poicOpened: Rectangle, poiiOpened: Rectangle) {
        TODO("not implemented")
    }

    override val settingsPage: SettingsPage
        get() = TODO("not implemented")

    override val cameraController: InputController
        get() = TODO("not implemented")

    /**
     * A single static slot shared by every instance, which must point at the live activity for
     * permission requests and notifyActivity to act. It keeps a strong reference to the activity
     * until it is set back to null, and the lint suppression covers that static activity field.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var currentActivity: AppCompatActivity? = null
    }
}
