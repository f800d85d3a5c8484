/*
 * Runnable that calls the export manager's saveScreenshot each time it runs.
 */
package app.chooser.controller.ui.export

import app.export.scripts.ExportManager

/** The last step of an export that takes a screenshot: the screenshot is saved and the export ends. */
class ScreenshotExport(val manager: ExportManager) : Runnable {
    override fun run() = manager.saveScreenshot()
}
