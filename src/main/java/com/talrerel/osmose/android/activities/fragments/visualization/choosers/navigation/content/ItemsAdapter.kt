/*
 * Backs a list view of chooser items as checked rows. setItems replaces the whole list and tells
 * the view to redraw. getView marks a row checked when its item is in the chooser's selectedItems,
 * so the checks follow that collection as it is at draw time.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem

/** The items of a chooser's chosen category by name, those applied to the configurations checked. */
class ItemsAdapter(private val chooser: Chooser_Base) : BaseAdapter() {

    var items: List<PartChooserItem> = emptyList()
        private set

    fun setItems(items: List<PartChooserItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView as? CheckedTextView ?: LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_checked, parent, false) as CheckedTextView
        val item = items[position]
        // A part's name comes first, then a theme's name, then the item's own text.
        row.text = item.part()?.name() ?: item.theme()?.name() ?: item.text()
        row.isChecked = item in chooser.selectedItems
        return row
    }
}
