/*
 * Runnable whose run only calls refresh on the held dialog.
 */
package app.dialogs

class RefreshRunnable(val dialog: RefreshableDialog) : Runnable {
    override fun run() {
        dialog.refresh()
    }
}
