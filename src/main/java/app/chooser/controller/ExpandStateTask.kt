package app.chooser.controller

/** Expands or collapses the chooser's panel as a stream of states says. */
class ExpandStateTask(val controller: MainController) : HostTask()
