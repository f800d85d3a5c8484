package app.scene.events.types

import android.content.Context
import app.scene.events.SceneEvent

/** Asks the renderer for screenshots of the scene. */
class TakeScreenshotEvent(context: Context?) : SceneEvent(context)
