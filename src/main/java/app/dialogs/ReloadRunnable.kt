/*
 * Runnable whose run likewise just calls refresh on the dialog.
 */
package app.dialogs

class ReloadRunnable(val dialog: RefreshableDialog) : Runnable {
    override fun run() {
        dialog.refresh()
    }
}
