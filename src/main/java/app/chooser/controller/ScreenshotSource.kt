/*
 * Exposes one nullable file; null means no screenshot file is held.
 */
package app.chooser.controller

import java.io.File

/** What holds the file of the last screenshot taken. */
interface ScreenshotSource {
    val file: File?
}
