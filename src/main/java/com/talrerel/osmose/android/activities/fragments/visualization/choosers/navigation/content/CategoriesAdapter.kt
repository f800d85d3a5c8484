package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.chooser.controller.ChooserConfigurator.ChooserCategory
import app.util.PhotoStyle

/**
 * The categories of a chooser's grid, their photos drawn in [photoStyle].
 */
class CategoriesAdapter : BaseAdapter() {

    /** The cell after the categories when the toolbox shows. */
    inner class Item(val trailing: Boolean, val columns: Int, val compact: Boolean)

    var photoStyle = PhotoStyle.FIT_CENTER
    var items: List<Any> = emptyList()
        private set

    fun setItems(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun refresh() = notifyDataSetChanged()

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        ((convertView as? TextView) ?: TextView(parent.context)).apply {
            text = (items[position] as? ChooserCategory)?.name ?: ""
        }
}
