package app.scene.points

/** A configuration point of the scene: the part it configures and its targets. */
class ConfigPointData(val id: String, val mode: ConfigPointMode, val targetIDs: List<String>, val targetNames: List<String>, val partId: Long, val enabled: Boolean)
