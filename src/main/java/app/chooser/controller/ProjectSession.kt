/*
 * Models the project as nested holders: State wraps a Project over the controller's configuration
 * list, and the Project's Environment holds a mutable list of user captures. ProjectState is a
 * separate, mutable holder of what the project screen shows.
 */
package app.chooser.controller

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.environments.captures.BaseCapture

/** The project the main controller works on: its configurations and its room's captures. */
class ProjectSession(configurations: List<Configuration>) {
    val state = State(Project(configurations))

    class State(val project: Project)

    /**
     * Keeps the list it was given, not a copy, so configurations the controller adds later show in
     * basicConfigurations.
     */
    class Project(private val configurations: List<Configuration>) {
        private val environment = Environment()

        fun environment() = environment

        fun basicConfigurations() = configurations
    }

    class Environment {
        private val captures = Captures()

        fun userCaptures() = captures
    }

    class Captures : ArrayList<BaseCapture>() {
        /**
         * Null when there are no captures, instead of throwing as the standard first() does.
         */
        fun first(): BaseCapture? = firstOrNull()
    }

    /** What the project's screen shows: its entry, and the configuration selected. */
    class ProjectState {
        var name = ""
        var selection: Configuration? = null
        var entry: Entry? = null

        fun hasEntry() = entry != null

        /**
         * The entry's header title comes first; with no entry the plain name is shown, which stays
         * empty until set.
         */
        fun displayName() = entry?.header()?.title ?: name
    }

    class Entry(private val header: Header, val details: Details?) {
        fun header() = header
    }

    class Header(val title: String)

    class Details(val text: String)
}
