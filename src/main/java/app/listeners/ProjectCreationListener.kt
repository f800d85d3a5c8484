/*
 * Receives the draft of a newly created project.
 */
package app.listeners

import core.projects.ProjectDraft

interface ProjectCreationListener {
    fun onProjectCreated(draft: ProjectDraft)
}
