package app.scene.points

/** What a configuration point of the scene configures. */
enum class ConfigPointMode { SHADE, ACCESSORY }
