package com.talrerel.osmose.android

import android.app.Application
import android.content.Context
import app.chooser.main.AppController
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.application.ModelFiles
import common.config.ConfigurationReader
import core.controller.tracking.Tracker

/**
 * The application: creates the program's singletons when Android starts it.
 */
class TalrerelApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Model(ModelFiles(filesDir))
        AppController()
        applyTrackingSettings(this)
    }

    companion object {
        @JvmStatic
        fun applyTrackingSettings(context: Context) {
            Tracker.getInstance().crashReportingEnabled = ConfigurationReader.getBoolean(context, "CRASH_REPORTING_STATE")
        }
    }
}
