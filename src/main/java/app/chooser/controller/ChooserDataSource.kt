package app.chooser.controller

/** What the chooser's views read from the controller. */
interface ChooserDataSource
