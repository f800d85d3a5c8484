/*
 * Base for tasks that report errors; the reporter is fetched from AppServices on every read.
 */
package app.chooser.controller

import app.core.AppServices

/** A task whose failures go to the app's error reporter. */
open class ErrorReportingTask {
    val errorReporter get() = AppServices.errorReporter()
}
