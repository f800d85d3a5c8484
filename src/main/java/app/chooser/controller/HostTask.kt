/*
 * Base for tasks that report to the host, which is fetched from AppContext on every read.
 */
package app.chooser.controller

import app.chooser.host.ChooserHost
import app.chooser.services.AppContext

/** A task whose failures go to the screen that hosts the chooser. */
open class HostTask {
    val host: ChooserHost get() = AppContext.host()
}
