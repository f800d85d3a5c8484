/*
 * Adapter for a chooser's category grid. setItems replaces the items and notifies the view, and
 * getView binds each position's name and photo into a reused or newly inflated chooser_category
 * cell. Entries that are not ChooserCategory show as blank cells.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import app.chooser.controller.ChooserConfigurator.ChooserCategory
import app.util.PhotoStyle
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.application.Model
import java.io.File

/**
 * The categories of a chooser's grid, their photos (the downloaded files) drawn in [photoStyle].
 */
class CategoriesAdapter : BaseAdapter() {

    /** The cell after the categories when the toolbox shows. */
    inner class Item(val trailing: Boolean, val columns: Int, val compact: Boolean)

    var photoStyle = PhotoStyle.FIT_CENTER
    /**
     * Any type is accepted; only ChooserCategory entries get a name and a photo.
     */
    var items: List<Any> = emptyList()
        private set

    fun setItems(items: List<Any>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Rebinds the visible cells without new items, for example after photoStyle changes.
     */
    fun refresh() = notifyDataSetChanged()

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    /**
     * Ids are positions, so they are not stable when the items change.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses the recycled cell when one is given; every field is rewritten below, so nothing
        // from its last position stays.
        val cell = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.chooser_category, parent, false)
        val category = items[position] as? ChooserCategory
        cell.findViewById<TextView>(R.id.chooser_category_name)!!.text = category?.name ?: ""
        val photo = cell.findViewById<ImageView>(R.id.chooser_category_photo)!!
        // Only CENTER_CROP crops; every other style fits the whole photo.
        photo.scaleType = if (photoStyle == PhotoStyle.CENTER_CROP) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
        // Resolves the photo document to a path; a result that is not an existing regular file,
        // such as a URL, shows no photo.
        val file = category?.photo?.let { File(Model.files().filePathOrUrl(it.asDocument())) }
        // Clearing the image matters for a reused cell. The file is decoded on every bind, and a
        // failed decode also leaves the image empty.
        if (file != null && file.isFile) photo.setImageBitmap(BitmapFactory.decodeFile(file.path)) else photo.setImageDrawable(null)
        return cell
    }
}
