package app.chooser.controller

/** Enables or disables the chooser's panel as a stream of states says. */
class EnableStateTask(val controller: MainController) : HostTask()
