/*
 * Takes each pixmap a screenshot task emits and hands it straight to the mask loader, with an
 * error displayer bound to this consumer; Source and Origin only lead back to the task.
 */
package app.chooser.controller

import com.badlogic.gdx.graphics.Pixmap
import io.reactivex.rxjava3.functions.Consumer
import render.scene.MaskLoader

/** Loads the mask of a screenshot task's result; a failure ends the capture with an error. */
class CaptureResultConsumer(val source: Source) : Consumer<Pixmap> {
    override fun accept(pixmap: Pixmap) = MaskLoader.load(null, ExceptionDisplayer(this), pixmap)

    class Source(val origin: Origin)

    class Origin(val task: ScreenshotTask)
}
