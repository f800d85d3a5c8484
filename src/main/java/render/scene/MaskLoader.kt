// Stand-in for the renderer's mask loading (a renderer is not rebuilt): it keeps the last mask it is given.
package render.scene

import com.badlogic.gdx.graphics.Pixmap

object MaskLoader {
    interface ErrorListener {
        fun onError(exception: Exception)
    }

    /**
     * Holds the pixmap from the latest load call, replacing any earlier one; it stays null until
     * load first runs.
     */
    var mask: Pixmap? = null

    @JvmStatic
    fun load(target: Any?, listener: ErrorListener, pixmap: Pixmap) {
        mask = pixmap
    }
}
