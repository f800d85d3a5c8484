/*
 * Backs a multiple-choice list of configurable targets, with one text row each built from the
 * chooser_target string, the configuration's name and the target's name. Unlike the items adapter,
 * getView never sets the checked state, so the checks come from the list view's own choice state.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.CheckedTextView
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.osmose.core.model.objects.server.BaseTarget

/**
 * The configurable targets a chooser can apply to, each read as its configuration's and its zone's or location's names.
 */
class TargetsAdapter(val listView: ListView) : BaseAdapter() {

    /**
     * Being inner, each item holds a reference to this adapter.
     */
    inner class TargetItem(val target: ConfigurableTarget<*>)

    var items: List<TargetItem> = emptyList()
        private set

    fun setItems(items: List<TargetItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView as? CheckedTextView ?: LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false) as CheckedTextView
        val target = items[position].target
        // Each target here must be a BaseTarget, or the cast throws ClassCastException.
        row.text = parent.context.getString(R.string.chooser_target, target.configuration.name(), (target.target as BaseTarget).name())
        return row
    }
}
