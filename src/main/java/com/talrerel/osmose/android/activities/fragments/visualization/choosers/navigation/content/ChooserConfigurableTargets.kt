package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content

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
import com.talrerel.osmose.android.decosom.R

/**
 * The list of the configurations a chooser can be applied to, loaded from the configurator.
 */
open class ChooserConfigurableTargets : Fragment() {

    fun interface MessageDisplayer {
        fun display(event: ErrorEvent)
    }

    var adapter: TargetsAdapter? = null
    var messageDisplayer: MessageDisplayer? = MessageDisplayer { event ->
        if (event is ErrorEvent.Failure) view?.post { Toast.makeText(requireContext(), event.error.message, Toast.LENGTH_LONG).show() }
    }

    fun chooserState(): ChooserState = MainController.instance().configurator().currentState()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.chooser_targets, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<ListView>(R.id.chooser_targets_list)!!
        adapter = TargetsAdapter(list).also { list.adapter = it }
        ConfigurableTargetsSubscription(this)()
    }
}
