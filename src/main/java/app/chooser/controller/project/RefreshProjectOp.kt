/*
 * Runnable that calls the project presenter's refresh each time it runs.
 */
package app.chooser.controller.project

import app.chooser.controller.MainController

/** Refreshes the project's screen. */
class RefreshProjectOp(val presenter: MainController.ProjectPresenter) : Runnable {
    override fun run() = presenter.refresh()
}
