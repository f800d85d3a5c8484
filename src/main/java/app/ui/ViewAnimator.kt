/*
 * start cancels any running animation, then either applies the end state at once or slides the
 * view by its own height into that same end state.
 */
package app.ui

import android.view.View

/**
 * Slides a panel in or out vertically; [endAction] runs when it stands still.
 */
class ViewAnimator(private val view: View, private val animation: PanelAnimation, private val endAction: Runnable?) {

    private var mode = AnimationMode.ANIMATE

    fun setMode(mode: AnimationMode) {
        this.mode = mode
    }

    fun start() {
        val showing = animation == PanelAnimation.FROM_SIDE_VERTICAL
        // Kept at 1 or more so an unmeasured view of height 0 still gets a nonzero offset.
        val hidden = view.height.toFloat().coerceAtLeast(1f)
        val end = Runnable {
            view.translationY = if (showing) 0f else hidden
            view.visibility = if (showing) View.VISIBLE else View.GONE
            endAction?.run()
        }
        view.animate().cancel()
        if (mode == AnimationMode.INSTANT) return end.run()
        if (showing) {
            // When showing, the view starts at the hidden offset and is made visible first, so it
            // slides up into place.
            view.translationY = hidden
            view.visibility = View.VISIBLE
        }
        view.animate().translationY(if (showing) 0f else hidden).withEndAction(end).start()
    }
}
