/*
 * An RxJava Action that hands the owning task's project presenter a refresh op; enqueue runs ops
 * at once, so the refresh happens during run.
 */
package app.chooser.controller

import app.chooser.controller.project.RefreshProjectOp
import io.reactivex.rxjava3.functions.Action

class ProjectRefreshAction(
    val owner: ProjectUpdateTask
) : Action {
    override fun run() {
        // Enqueues a refresh op that targets the same presenter it is queued on.
        owner.controller.projectPresenter.enqueue(RefreshProjectOp(owner.controller.projectPresenter))
    }
}
