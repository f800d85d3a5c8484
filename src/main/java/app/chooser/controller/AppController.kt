package app.chooser.controller

/** The app's controller, as the app's actions see it. */
open class AppController
