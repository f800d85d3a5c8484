/*
 * Holds one error reporter and one file saver for the whole app; each accessor returns that same
 * instance every time it is called.
 */
package app.core

import app.chooser.host.ErrorEvent
import app.chooser.services.AppContext
import app.chooser.view.actions.ActionType
import java.io.File

/** The app's services: errors go to the screen that hosts the chooser; files to the device's storage. */
object AppServices {
    fun interface ErrorReporter {
        fun report(event: ErrorEvent)
    }

    /** Stand-in for the device's gallery, where project screenshots are saved: it keeps the files it is given. */
    class FileSaver {
        val saved = ArrayList<Pair<File, ActionType>>()

        fun save(file: File, action: ActionType) {
            // Keeps every call in order, duplicates included; nothing here reads or writes the
            // file.
            saved.add(file to action)
        }
    }

    /**
     * Looks up the host on every report, so errors go to whichever screen is current at that
     * moment; AppContext.host throws when there is none.
     */
    private val reporter = ErrorReporter { AppContext.host().handleError(it) }
    private val saver = FileSaver()

    fun errorReporter() = reporter

    fun fileSaver() = saver
}
