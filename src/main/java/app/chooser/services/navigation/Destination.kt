package app.chooser.services.navigation

/** The screens the chooser's host navigates to. */
enum class Destination { PROJECTS }
