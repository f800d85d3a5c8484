package app.scene.buttons

/** The button a screenshot was asked from. */
interface ScreenshotTarget
