package com.talrerel.osmose.android

import android.app.Application
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.application.ModelFiles

/**
 * The application: creates the program's singletons when Android starts it.
 */
class TalrerelApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        Model(ModelFiles(filesDir))
    }
}
