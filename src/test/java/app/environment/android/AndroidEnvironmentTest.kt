package app.environment.android

import android.Manifest.permission.CAMERA
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Environment
import app.activities.ProjectActivity
import app.core.visual.gdx.engine.viewer.ViewerNode.CameraSensitivity
import app.core.visual.gdx.engine.viewer.ViewerPoiController.CameraAnimationMode
import com.badlogic.gdx.math.*
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D.*
import d.a.a.b.a.a.f.ContactMethod
import d.a.a.b.a.e.*
import d.a.a.b.a.i.ErrorHandler.ErrorAction.*
import d.a.a.b.e.DefaultPreferenceStorage
import d.a.a.f.a.b.c0.DisplayConfiguration
import d.a.a.f.a.m.a.RendererQuality
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import okhttp3.ResponseBody
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import retrofit2.*

@RunWith(RobolectricTestRunner::class)
class AndroidEnvironmentTest {
    // The Robolectric application must be the app's own application class, or this cast fails.
    private val app = RuntimeEnvironment.getApplication() as TalrerelApplication
    // The cast fails unless the application's environment is the Android implementation.
    private val env = app.environment as AndroidEnvironment

    @After
    fun reset() {
        // These flags are static and set by some tests, so they are reset after each one to keep
        // them from leaking into the next.
        ModelConfiguration.isDebugDownloadEnabled = false
        ModelConfiguration.isScreenshotGenerator = false
    }

    // Builds a Retrofit HttpException carrying the given status code and an empty body, to test
    // how errors from that library are converted.
    private fun retrofit(code: Int) = HttpException(Response.error<Any>(code, ResponseBody.create(null, "")))

    @Test
    fun errorsAreResolvedAndMapped() {
        // A 404 is logged and skipped, while server errors and 500 are retried unless the third
        // flag is set, which turns a server error into log-and-continue.
        assertEquals(LOG_AND_CONTINUE, env.resolveErrorAction(HttpStatusException(404, Exception()), true, false))
        assertEquals(RETRY, env.resolveErrorAction(ServerException(Exception()), true, false))
        assertEquals(RETRY, env.resolveErrorAction(HttpStatusException(500, Exception()), true, false))
        assertEquals(LOG_AND_CONTINUE, env.resolveErrorAction(ServerException(Exception()), true, true))
        assertEquals(ERROR, env.resolveErrorAction(NetworkException(), false, false))
        ModelConfiguration.isDebugDownloadEnabled = true
        // With debug downloads on, a StorageException is only debug-logged instead of taking its
        // normal path.
        assertEquals(DEBUG_LOG_AND_CONTINUE, env.resolveErrorAction(StorageException(), true, false))
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // For an IllegalStateException the external storage state decides the result: mounted
        // gives RETRY and unmounted gives ERROR, whatever the flags.
        assertEquals(RETRY, env.resolveErrorAction(IllegalStateException(), false, false))
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED)
        assertEquals(ERROR, env.resolveErrorAction(IllegalStateException(), true, false))

        val forbidden = HttpStatusException(403, Exception())
        // A 403 is wrapped in AccessDeniedException that keeps the original exception as its
        // cause.
        assertSame(forbidden, (env.mapError(forbidden, false, false) as AccessDeniedException).cause)
        // A Retrofit 404 is converted into HttpStatusException with the same code, while an
        // HttpStatusException that is already in that form comes back unchanged.
        val notFound = env.mapError(retrofit(404), false, false) as HttpStatusException
        assertEquals(404, notFound.statusCode)
        val ownNotFound = HttpStatusException(404, Exception())
        assertSame(ownNotFound, env.mapError(ownNotFound, false, false))
        // A Retrofit 500 becomes a ServerException wrapping the HttpException when the second flag
        // is false, and an HttpStatusException with code 500 when it is true.
        assertTrue((env.mapError(retrofit(500), false, false) as ServerException).cause is HttpException)
        assertEquals(500, (env.mapError(retrofit(500), true, false) as HttpStatusException).statusCode)
        val other = IllegalStateException()
        // Exceptions of other kinds pass through mapping unchanged.
        assertSame(other, env.mapError(other, true, true))

        env.logError(other, false)
        env.logError(other, true)
        // The two calls differ only in the flag, and exactly one of them writes an entry under
        // this tag.
        assertEquals(1, ShadowLog.getLogsForTag("TalrerelError").size)
    }

    @Test
    fun permissionsAreRequestedFromTheCurrentActivity() {
        val activity = Robolectric.buildActivity(ProjectActivity::class.java).setup().get()
        // Without the permission the call returns false and asks the current activity, with
        // request code 1568.
        assertFalse(env.requestCameraPermission())
        assertEquals(1568, shadowOf(activity).lastRequestedPermission.requestCode)
        shadowOf(app).grantPermissions(CAMERA)
        // Delivering the granted result to the activity shows the camera-granted toast; the next
        // request then returns true at once.
        activity.onRequestPermissionsResult(1568, arrayOf(CAMERA), intArrayOf(PERMISSION_GRANTED))
        assertEquals(app.getString(R.string.permission_granted_camera_photo), ShadowToast.getTextOfLatestToast())
        assertTrue(env.requestCameraPermission())

        assertFalse(env.requestStoragePermission())
        // The storage request uses its own request code, 1564.
        assertEquals(1564, shadowOf(activity).lastRequestedPermission.requestCode)
        assertFalse(env.requestProjectWritePermission())
        // The screenshot check passes before storage is granted while the screenshot-generator
        // flag is off.
        assertTrue(env.checkScreenshotPermission())
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE)
        ModelConfiguration.isScreenshotGenerator = true
        // Once the write permission is granted and the generator flag is on, all three checks
        // pass.
        assertTrue(env.requestProjectWritePermission() && env.checkScreenshotPermission() && env.requestStoragePermission())

        AndroidEnvironment.currentActivity = null
        // With no current activity, every request and check returns false, even for permissions
        // already granted.
        assertFalse(env.requestCameraPermission() || env.requestStoragePermission())
        assertFalse(env.requestProjectWritePermission() || env.checkScreenshotPermission())
    }

    @Test
    fun settingsComeFromTheConfiguration() {
        // `commit` writes synchronously, so the environment reads these values in the asserts
        // below.
        app.getSharedPreferences(TalrerelApplication.SETTINGS, Context.MODE_PRIVATE).edit()
            .putInt("CONFIGURATION_MAX_COUNT", 5).putFloat("LUMINOSITY_VALUE", 1.5f)
            .putInt("RENDERER_QUALITY", 1).putInt("RENDERER_CAMERA_SENSIBILITY", 3).putStringSet("MODES", setOf("AR"))
            .commit()
        assertEquals(5, env.getMaxConfigurationCount())
        assertEquals(1.5f, env.getLuminosity())
        // The stored quality 1 reads as MEDIUM and the stored sensitivity 3 reads as
        // CameraSensitivity.MEDIUM.
        assertEquals(RendererQuality.MEDIUM, env.rendererQuality)
        assertEquals(CameraSensitivity.MEDIUM, env.cameraSensitivity)
        // AR is reported as supported because the stored "MODES" set contains "AR".
        assertTrue(env.isArSupported())
        // MAIL is expected even though no preference for the contact method was written.
        assertEquals(ContactMethod.MAIL, env.contactMethod)
        assertTrue(env.getStorage() is DefaultPreferenceStorage)
        // The environment hands out the shared main-thread RxJava scheduler and the coroutine Main
        // dispatcher themselves, not new wrappers.
        assertSame(AndroidSchedulers.mainThread(), env.getMainScheduler())
        assertSame(Dispatchers.Main, env.getMainDispatcher())
    }

    @Test
    fun valuesComeFromTheResources() {
        // These values come from the app's resources, not from the preferences written in the
        // previous test.
        assertEquals(Vector3(-0.5f, -1f, -0.25f), env.lightDirection)
        assertEquals(Vector2(0.297f, 0.21f), env.whitePageSize)
        assertEquals(MarkerCenter.CENTER, env.markerCenter)
        assertEquals(AxisPosition.BACK, env.zAxisPosition)
        assertEquals(CameraAnimationMode.MODERATE, env.cameraAnimationMode)
        assertEquals(DisplayConfiguration.SHOWN, env.dimensionMode)
        assertEquals(DisplayConfiguration.SHOWN, env.displayConfiguration)
        assertSame(app.assets, env.assetStore.assets)
        // Given `R.id.inn_marker_position_value`, `getAxisPosition` throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { env.getAxisPosition(R.id.inn_marker_position_value) }
    }
}
