package app.model.geometry

/** A point or direction of the 3D scene, as stored. */
data class Vec3(val x: Float, val y: Float, val z: Float)
