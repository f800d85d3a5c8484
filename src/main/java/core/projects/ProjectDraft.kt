/*
 * Holds a project's name and description, both null until assigned.
 */
package core.projects

class ProjectDraft {
    var name: String? = null
    var description: String? = null
}
