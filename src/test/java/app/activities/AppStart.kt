package app.activities

import android.os.Looper
import catalog.CatalogServer
import com.talrerel.osmose.android.TalrerelApplication
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path

/** The app started as the README starts it: the catalog server stand-in on the sample catalog, then the app. */
object AppStart {
    private var server: CatalogServer? = null

    /** The stand-in at the settings' default address; started before the app (a test class's @BeforeClass). */
    @JvmStatic
    fun startServer(): CatalogServer = server ?: CatalogServer(8080, Path.of("stubs/catalog/sample")).also { server = it }

    @JvmStatic
    fun stopServer() {
        server?.stop()
        server = null
    }

    @JvmStatic
    fun application() = RuntimeEnvironment.getApplication() as TalrerelApplication

    /** Waits for the start's sync, then starts the launcher activity. */
    @JvmStatic
    fun launch(): ProjectActivity {
        application().catalogSync.onErrorComplete().blockingAwait()
        return Robolectric.buildActivity(ProjectActivity::class.java).setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }
}
