/*
 * INSTANT makes ViewAnimator jump straight to its end state; ANIMATE slides.
 */
package app.ui

/** Whether a view change is animated. */
enum class AnimationMode {
    ANIMATE,
    INSTANT
}
