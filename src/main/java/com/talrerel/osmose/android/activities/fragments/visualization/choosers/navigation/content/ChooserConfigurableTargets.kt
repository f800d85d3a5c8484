/*
 * Shows a multiple-choice list of targets whose checks mirror the session's chosen targets. The
 * adapter's data-set observer re-checks the rows on every change, and a row click sends all
 * checked targets to the content chooser. ConfigurableTargetsSubscription, run last, drives the
 * list's data. The fragment expects to sit inside ChooserNavigation_Base; anywhere else chooser()
 * is null, so rows are never checked from the session and clicks do nothing.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content

import android.database.DataSetObserver
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.chooser.controller.ChooserConfigurator.ChooserState
import app.chooser.controller.MainController
import app.chooser.host.ErrorEvent
import app.chooser.navigation.actions.targets.ConfigurableTargetsSubscription
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.ChooserNavigation_Base
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget

/**
 * The list of the zones and locations of the configurations a chooser can be applied to, loaded from the
 * configurator; a row click hands the checked ones to the chooser.
 */
open class ChooserConfigurableTargets : Fragment() {

    fun interface MessageDisplayer {
        fun display(event: ErrorEvent)
    }

    var adapter: TargetsAdapter? = null
    /**
     * Shows only Failure events, as a long toast posted to the view, and shows nothing when there
     * is no view; replace it or set it to null to change how errors appear.
     */
    var messageDisplayer: MessageDisplayer? = MessageDisplayer { event ->
        if (event is ErrorEvent.Failure) view?.post { Toast.makeText(requireContext(), event.error.message, Toast.LENGTH_LONG).show() }
    }

    /**
     * Read from the controller's configurator on each call.
     */
    fun chooserState(): ChooserState = MainController.instance().configurator().currentState()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.chooser_targets, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<ListView>(R.id.chooser_targets_list)!!
        // Multiple choice keeps a check per row, so several targets can be chosen at once.
        list.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        val targets = TargetsAdapter(list).also { adapter = it; list.adapter = it }
        targets.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                // Only ConfigurableTarget entries count; with no chooser or no targets, every row
                // ends up unchecked.
                val chosen = chooser()?.session?.state()?.targets.orEmpty().filterIsInstance<ConfigurableTarget<*>>()
                // A row is checked when a chosen target has the same configuration and target
                // instances, compared by identity; an equal but distinct object does not match.
                targets.items.forEachIndexed { index, item ->
                    list.setItemChecked(index, chosen.any { it.configuration === item.target.configuration && it.target === item.target.target })
                }
            }
        })
        list.setOnItemClickListener { _, _, _, _ ->
            val chooser = chooser() ?: return@setOnItemClickListener
            // In multiple-choice mode the list toggles the clicked row before calling this
            // listener, so chosen holds every checked row, this click included.
            val chosen = targets.items.filterIndexed { index, _ -> list.isItemChecked(index) }.map { it.target }
            // Once the targets are applied, the open chooser type is reopened so its content
            // follows the new targets; without an open chooser nothing reopens.
            chooser.onTargetsChosen(chosen) { chooser.chooser?.let { chooser.open(it.type) } }
        }
        // Runs after the adapter and its observer are in place, so any change it makes to the
        // adapter's data updates the checks.
        ConfigurableTargetsSubscription(this)()
    }

    /**
     * The content chooser of the hosting navigation fragment, or null when there is none.
     */
    private fun chooser() = (parentFragment as? ChooserNavigation_Base)?.content()
}
