/*
 * Keeps part categories by id; registering a category whose id is already present replaces the
 * earlier one.
 */
package app.model

import com.talrerel.osmose.core.model.objects.server.parts.categories.PartCategory

/**
 * The part categories read in this session, by id.
 */
class CategoryRegistry {

    val categories = mutableMapOf<Long, PartCategory<*>>()

    fun register(category: PartCategory<*>) {
        categories[category.id] = category
    }
}
