/*
 * Gives the chooser's views the main controller, null when there is none, and the screen that
 * hosts them.
 */
package app.chooser.controller

import app.chooser.host.ChooserHost

/** What the chooser's views read from the controller. */
interface ChooserDataSource {
    val controller: MainController?
    val host: ChooserHost
}
