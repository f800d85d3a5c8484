/*
 * Finds the chooser's host by casting the environment's current activity.
 */
package app.chooser.services

import app.chooser.host.ChooserHost
import app.environment.android.AndroidEnvironment

/** The screen that currently hosts the chooser: the environment's current activity. */
object AppContext {
    /**
     * Throws IllegalStateException when there is no current activity or when it does not implement
     * ChooserHost.
     */
    fun host(): ChooserHost = AndroidEnvironment.currentActivity as? ChooserHost ?: error("No screen hosts the chooser")
}
