/*
 * Two callbacks the chooser uses to reach its host screen.
 */
package app.chooser.host

import app.chooser.services.navigation.Destination

/** The screen that hosts the chooser: it navigates and shows errors. */
interface ChooserHost {
    fun navigate(destination: Destination)

    fun handleError(event: ErrorEvent)
}
