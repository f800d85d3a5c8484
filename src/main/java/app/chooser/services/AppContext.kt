package app.chooser.services

import app.chooser.host.ChooserHost

/** The screen that currently hosts the chooser. */
object AppContext {
    var current: ChooserHost? = null

    fun host(): ChooserHost = current ?: error("No screen hosts the chooser")
}
