package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget

/**
 * The configurable targets a chooser can apply to.
 */
class TargetsAdapter(val listView: ListView) : BaseAdapter() {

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

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        ((convertView as? TextView) ?: TextView(parent.context)).apply { text = items[position].target.toString() }
}
