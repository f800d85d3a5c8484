package app.chooser.controller.target

/** The configurations a chooser works on, by instance id. */
class ConfigurationTarget(val instanceIds: List<Long>)
