package app.data.storage.captures.fields

/** The stored properties of a capture: VERTICALITY is the camera's pose over the photo. */
enum class CaptureProperty { VERTICALITY }
