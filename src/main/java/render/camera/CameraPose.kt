package render.camera

import com.badlogic.gdx.math.Vector3

/** Where the 3D camera stands and looks. */
class CameraPose(val position: Vector3, val direction: Vector3, val up: Vector3)
