package app.chooser.controller

import app.chooser.search.picture.ShadeRequest
import com.badlogic.gdx.graphics.Pixmap
import io.reactivex.rxjava3.functions.Function

class PixmapToShadeMapper(
    val presenter: ScreenshotCapture
) : Function<Any, Any> {
    override fun apply(item: Any): Any {
        val pixmap = item as Pixmap
        val shadeRequest = ShadeRequest(pixmap)
        // The request's other fields are set only when controllerOp runs ShadeRequestFiller, not
        // here.
        presenter.controllerOp(ShadeRequestFiller(this, shadeRequest))
        return shadeRequest
    }
}
