/*
 * Builds the model, the database and the controllers in onCreate, in the order they depend on each
 * other. It then points the database caches at the catalog server and starts one shared catalog
 * sync. The chooser fragments reach this object through requireActivity().application to get
 * chooserSession, so one session lives as long as the process. catalogSync is cached, so later
 * subscribers see the outcome of that single run instead of starting another.
 */
package com.talrerel.osmose.android

import android.app.Application
import android.content.Context
import app.chooser.controller.MainController
import app.chooser.main.analytics.Analytics
import app.chooser.controller.PartChooserController
import app.chooser.controller.PreloadController
import app.data.DataManager
import app.database.Database
import app.datalayer.DataLayer
import app.environment.android.AndroidEnvironment
import app.export.scripts.ExportManager
import app.model.ModelSession
import app.scene.events.EventBus
import app.model.db.AppDatabase
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.ChooserSession
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.application.ModelFiles
import common.config.ConfigurationReader
import core.controller.tracking.Tracker
import d.a.a.b.a.b.ApplicationEnvironment
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.util.function.Supplier

/**
 * The application: creates the program's singletons when Android starts it.
 */
class TalrerelApplication : Application() {

    lateinit var database: AppDatabase
    lateinit var controller: MainController
    lateinit var chooser: PartChooserController
    val chooserSession = ChooserSession()
    lateinit var environment: ApplicationEnvironment
    /** The start's sync of the catalog from the server, run once; a failure comes mapped by the environment. */
    lateinit var catalogSync: Completable

    override fun onCreate() {
        super.onCreate()
        // Its result is not kept; only its construction matters here, as with DataManager and
        // DataLayer below.
        Model(ModelFiles(filesDir))
        // The supplier reads database only when called. The session must exist before AppDatabase,
        // which takes its cacheListener, and a call to the supplier before the next line would
        // throw because database is still unset.
        val session = ModelSession(Supplier { database })
        database = AppDatabase(this, "catalog.db", session.cacheListener)
        Database.instance = database.database
        DataManager(session)
        DataLayer(session)
        controller = MainController(ExportManager(File(filesDir, "exports")), MainController.SceneUpdater())
        // attach and the configurator assignment below connect the two controllers in both
        // directions.
        chooser = PartChooserController(PreloadController()).also { it.attach(controller) }
        controller.configurator = chooser
        EventBus.instance.context = this
        // A URL saved in the settings preferences wins over the default from the string resource.
        database.caches.serverUrl = getSharedPreferences(SETTINGS, MODE_PRIVATE)
            .getString(CATALOG_SERVER_URL, getString(R.string.catalog_server_url))
        environment = AndroidEnvironment(applicationContext)
        // With a null or empty URL the sync completes at once; otherwise it runs on an io thread.
        // Its error is replaced by the environment's mapped one, and cache makes every subscriber
        // share that single result.
        catalogSync = (if (database.caches.serverUrl.isNullOrEmpty()) Completable.complete() else database.caches.sync())
            .subscribeOn(Schedulers.io())
            .onErrorResumeNext { Completable.error(environment.mapError(it, false, false)) }
            .cache()
        // Subscribing starts the sync now; onErrorComplete keeps this subscription from raising an
        // unhandled error, while other subscribers to catalogSync still receive it.
        catalogSync.onErrorComplete().subscribe()
        applyTrackingSettings(this)
        Analytics.reload(this)
    }

    companion object {
        const val SETTINGS = "settings"
        const val CATALOG_SERVER_URL = "CATALOG_SERVER_URL"

        @JvmStatic
        fun applyTrackingSettings(context: Context) {
            // Reads the flag from configuration on each call, so calling it again after a change
            // applies the new value.
            Tracker.getInstance().crashReportingEnabled = ConfigurationReader.getBoolean(context, "CRASH_REPORTING_STATE")
        }
    }
}
