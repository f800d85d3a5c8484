/*
 * A fragment that hosts a Chooser_Base child in its content area, with the search and targets
 * panels around it. onViewCreated binds the NavigationContext, adds the child on first creation
 * and wires the buttons. open passes the type to the child, showSearch fills the panel from the
 * shared ChooserSession, and toggleTargets swaps in a fresh targets list. Views are reached only
 * through withViews, and the session is set in onCreate, before any view callback uses it.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.chooser.controller.ChooserConfigurator.ChooserType
import app.chooser.navigation.SearchPanelLoader
import app.chooser.navigation.actions.EnableSearchAction
import app.chooser.navigation.actions.SearchButtonsSetupAction
import app.chooser.navigation.actions.ToggleSearchPanelAction
import app.ui.AnimationMode
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.ChooserSession
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.ChooserConfigurableTargets
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content.Chooser_Base
import com.talrerel.osmose.android.decosom.R

/**
 * A chooser screen: buttons opening the shades, accessories and themes choosers, searching and choosing the
 * targets, with its search panel and targets list over its content.
 */
open class ChooserNavigation_Base : Fragment() {

    /**
     * Read in onViewCreated: search.enabled decides whether the search actions are enabled.
     */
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
        /**
         * Every lookup uses !!, so a layout missing any of these ids fails as soon as the context
         * is built in onViewCreated.
         */
        val content: View = root.findViewById<View>(R.id.chooser_content)!!
        val searchPanel: View = root.findViewById<View>(R.id.chooser_search_panel)!!
        val searchApplyBtn: View = root.findViewById<View>(R.id.chooser_search_apply)!!
        val searchResetBtn: View = root.findViewById<View>(R.id.chooser_search_reset)!!
        val searchBtn: View = root.findViewById<View>(R.id.chooser_search)!!
        val searchTitle: TextView = root.findViewById<TextView>(R.id.chooser_search_title)!!
        val searchTags: LinearLayout = root.findViewById<LinearLayout>(R.id.chooser_search_tags)!!
        val searchField: EditText = root.findViewById<EditText>(R.id.chooser_search_field)!!
        val targetsPanel: View = root.findViewById<View>(R.id.chooser_targets_panel)!!

        fun setContentVisible(visible: Boolean, mode: AnimationMode) {
            // Cancelling first stops a running fade; a cancelled animation skips its end action,
            // so an earlier hide cannot set INVISIBLE after this call.
            content.animate().cancel()
            // Made visible before fading in, so the fade can be seen.
            if (visible) content.visibility = View.VISIBLE
            // Sets the final alpha and visibility for both instant and animated changes; hidden
            // content is INVISIBLE and keeps its layout space.
            val end = Runnable {
                content.alpha = if (visible) 1f else 0f
                content.visibility = if (visible) View.VISIBLE else View.INVISIBLE
            }
            // INSTANT applies the end state at once; any other mode fades alpha to 1 or 0 and
            // applies the end state when the fade finishes.
            if (mode == AnimationMode.INSTANT) end.run() else content.animate().alpha(if (visible) 1f else 0f).withEndAction(end)
        }
    }

    /**
     * Search is enabled by default.
     */
    var config = Config(Search(true), SearchEvent())
    var session: ChooserSession? = null
    private var views: NavigationContext? = null

    fun config() = config

    /**
     * Does nothing while views is null, that is, before onViewCreated and after onDestroyView.
     */
    fun withViews(op: (NavigationContext) -> Unit) {
        views?.let(op)
    }

    /**
     * Null when the content slot holds no Chooser_Base, for example before onViewCreated adds one.
     */
    fun content(): Chooser_Base? = childFragmentManager.findFragmentById(R.id.chooser_content) as? Chooser_Base

    /** Opens the chooser of the type; only shades and themes are searched. */
    fun open(type: ChooserType) {
        content()?.open(type)
        // Accessory choosers are not searched, so their search button is removed from the layout.
        withViews { it.searchBtn.visibility = if (type == ChooserType.ACCESSORIES) View.GONE else View.VISIBLE }
    }

    /** Shows the search panel over the open chooser: its count, its tags and its text. */
    fun showSearch() = withViews { views ->
        val chooser = content()?.chooser ?: return@withViews
        // Without a loaded chooser the panel stays closed. The reset must come before setText:
        // setText fires the field's watcher, which writes the text back into displayedSearch, and
        // this order keeps the field and the search in step.
        session!!.resetDisplayedSearch()
        views.searchField.setText(session!!.displayedSearch.currentSearchString())
        SearchPanelLoader(this, chooser, views)()
        // Opens the panel animated rather than instantly.
        toggleSearchPanel(this, true, false)
    }

    /** Shows or hides the list of the targets the chooser applies to, loaded anew each time it shows. */
    fun toggleTargets() = withViews { views ->
        val show = views.targetsPanel.visibility != View.VISIBLE
        // Anything but VISIBLE counts as hidden, so the first toggle shows the panel.
        views.targetsPanel.visibility = if (show) View.VISIBLE else View.GONE
        // Each show commits a new list fragment synchronously, replacing the previous one so its
        // targets and checks load anew; hiding only sets the panel to GONE and leaves the old
        // fragment in place.
        if (show) childFragmentManager.beginTransaction().replace(R.id.chooser_targets_panel, ChooserConfigurableTargets()).commitNow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps a session assigned before creation; otherwise uses the application's shared one.
        if (session == null) session = (requireActivity().application as TalrerelApplication).chooserSession
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.chooser_navigation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        views = NavigationContext(view)
        // Added only on first creation: after a restore the fragment manager brings back the child
        // itself, and adding it again would stack a second one. commitNow lets content() find the
        // child right away.
        if (savedInstanceState == null) childFragmentManager.beginTransaction().add(R.id.chooser_content, Chooser_Base()).commitNow()
        withViews(SearchButtonsSetupAction(this, true))
        // The search actions are enabled only when config.search.enabled is true.
        if (config.search.enabled) withViews(EnableSearchAction(this))
        view.findViewById<View>(R.id.chooser_open_shades)!!.setOnClickListener { open(ChooserType.SHADES) }
        view.findViewById<View>(R.id.chooser_open_accessories)!!.setOnClickListener { open(ChooserType.ACCESSORIES) }
        view.findViewById<View>(R.id.chooser_open_themes)!!.setOnClickListener { open(ChooserType.THEMES) }
        view.findViewById<View>(R.id.chooser_apply_to)!!.setOnClickListener { toggleTargets() }
        // views was assigned at the top of this method, so the !! holds here.
        views!!.searchBtn.setOnClickListener { showSearch() }
        views!!.searchField.addTextChangedListener(object : TextWatcher {
            // Edits change only the panel's displayedSearch; the scene's search changes only
            // through the session's applySearch or resetSearch.
            override fun afterTextChanged(text: Editable) = session!!.displayedSearch.setSearchString(text.toString())

            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) = Unit
        })
    }

    override fun onDestroyView() {
        // Cleared before super, so later withViews calls do nothing and the destroyed views are no
        // longer referenced.
        views = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Static for Java callers; passes show and instant to the toggle action on the
         * navigation's views, and does nothing when the views are gone.
         */
        @JvmStatic
        fun toggleSearchPanel(navigation: ChooserNavigation_Base, show: Boolean, instant: Boolean) =
            navigation.withViews(ToggleSearchPanelAction(navigation, show, instant))
    }
}
