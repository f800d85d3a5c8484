package app.scene.options

import app.scene.buttons.ScreenshotTarget
import app.scene.display.DisplayDelegate
import java.io.File

/** How a screenshot was taken. */
class ScreenshotOptions(val target: ScreenshotTarget?, val errors: DisplayDelegate?, val internal: Boolean, val file: File?)
