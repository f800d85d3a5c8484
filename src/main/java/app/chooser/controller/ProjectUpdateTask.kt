package app.chooser.controller

/** Refreshes the project's screen once an update of the project ends. */
class ProjectUpdateTask(val controller: MainController)
