/*
 * Holds a nullable main controller that attach sets; controllerOp and withController run code on
 * it only while one is attached, and otherwise do nothing.
 */
package app.chooser.controller

/** A part of the app's logic that works on the main controller once attached to it. */
open class ControllerBase {
    var controller: MainController? = null

    /**
     * Replaces any controller attached before.
     */
    open fun attach(controller: MainController) {
        this.controller = controller
    }

    /** Runs the op on the attached controller; null when none is attached. */
    fun <T> controllerOp(op: MainController.() -> T): T? = controller?.let(op)

    /**
     * Like controllerOp but with no result; the op sees the controller as an AppController.
     */
    fun withController(op: AppController.() -> Unit) {
        controller?.let(op)
    }
}
