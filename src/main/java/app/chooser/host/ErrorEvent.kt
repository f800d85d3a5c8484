/*
 * Errors sent to the host, each marked displayed or silent.
 */
package app.chooser.host

sealed class ErrorEvent {
    class Failure(val visibility: Visibility, val error: Throwable) : ErrorEvent()

    enum class Visibility { DISPLAYED, SILENT }
}
