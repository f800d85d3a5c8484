package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.chooser.controller.ChooserConfigurator.ChooserCategory
import app.chooser.navigation.actions.categories.CategoriesLoadCallback
import app.chooser.navigation.actions.targets.ChooserTargetsUpdateAction
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.ChooserSession
import com.talrerel.osmose.android.decosom.R

/**
 * The content of a chooser screen: the grid of the categories to choose from.
 */
open class Chooser_Base : Fragment() {

    inner class Context(val grid: GridView) {
        val compact: Boolean
            get() = resources.configuration.smallestScreenWidthDp < 600

        fun content(): CategoriesAdapter = adapter!!
    }

    /** Told when other targets are chosen for this chooser. */
    inner class TargetsListener {
        val outer: Chooser_Base
            get() = this@Chooser_Base
    }

    var session: ChooserSession? = null
    val toolboxVisible = MutableLiveData<Boolean>().apply { value = false }
    val columnCount = MutableLiveData<Int>().apply { value = 2 }
    var adapter: CategoriesAdapter? = null
    private var views: Context? = null

    fun withViews(op: (Context) -> Unit) {
        views?.let(op)
    }

    fun showCategories(categories: List<ChooserCategory>, selection: Map<*, ChooserCategory>) =
        CategoriesLoadCallback(this, selection)(categories)

    fun onTargetsChosen(targets: List<Any>, onDone: () -> Unit) =
        withViews { ChooserTargetsUpdateAction(targets, onDone, TargetsListener(), it)() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (session == null) session = (requireActivity().application as TalrerelApplication).chooserSession
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.chooser_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val grid = view.findViewById<GridView>(R.id.chooser_categories)!!
        adapter = CategoriesAdapter().also { grid.adapter = it }
        views = Context(grid)
    }

    override fun onDestroyView() {
        views = null
        super.onDestroyView()
    }
}
