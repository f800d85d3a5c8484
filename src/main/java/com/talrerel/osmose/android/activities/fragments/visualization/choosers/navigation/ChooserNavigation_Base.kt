package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.chooser.navigation.actions.EnableSearchAction
import app.chooser.navigation.actions.SearchButtonsSetupAction
import app.chooser.navigation.actions.ToggleSearchPanelAction
import app.ui.AnimationMode
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.ChooserSession
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.Chooser_Base
import com.talrerel.osmose.android.decosom.R

/**
 * A chooser screen with its search panel over its content.
 */
open class ChooserNavigation_Base : Fragment() {

    class Config(val search: Search, val searchEvent: SearchEvent?)

    class Search(val enabled: Boolean)

    class SearchEvent {
        var isActive = false
            private set

        fun setActive(active: Boolean) {
            isActive = active
        }
    }

    class NavigationContext(root: View) {
        val content: View = root.findViewById<View>(R.id.chooser_content)!!
        val searchPanel: View = root.findViewById<View>(R.id.chooser_search_panel)!!
        val searchApplyBtn: View = root.findViewById<View>(R.id.chooser_search_apply)!!
        val searchResetBtn: View = root.findViewById<View>(R.id.chooser_search_reset)!!

        fun setContentVisible(visible: Boolean, mode: AnimationMode) {
            content.animate().cancel()
            if (visible) content.visibility = View.VISIBLE
            val end = Runnable {
                content.alpha = if (visible) 1f else 0f
                content.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            }
            if (mode == AnimationMode.INSTANT) end.run() else content.animate().alpha(if (visible) 1f else 0f).withEndAction(end)
        }
    }

    var config = Config(Search(true), SearchEvent())
    var session: ChooserSession? = null
    private var views: NavigationContext? = null

    fun config() = config

    fun withViews(op: (NavigationContext) -> Unit) {
        views?.let(op)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (session == null) session = (requireActivity().application as TalrerelApplication).chooserSession
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.chooser_navigation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        views = NavigationContext(view)
        if (savedInstanceState == null) childFragmentManager.beginTransaction().add(R.id.chooser_content, Chooser_Base()).commitNow()
        withViews(SearchButtonsSetupAction(this, true))
        if (config.search.enabled) withViews(EnableSearchAction(this))
    }

    override fun onDestroyView() {
        views = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun toggleSearchPanel(navigation: ChooserNavigation_Base, show: Boolean, instant: Boolean) =
            navigation.withViews(ToggleSearchPanelAction(navigation, show, instant))
    }
}
