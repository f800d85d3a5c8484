/*
 * Lists and counts the shades that fit one zone of a part instance. The where method builds the
 * shared FROM/WHERE tail and its bound values. shades puts a name-sorted DISTINCT select in front
 * of that tail, and countShades puts a COUNT in front of it. Both pass the argument list in the
 * same order as the placeholders. Listed rows become Shades copied for the instance and linked to
 * the configuration. Their categories are then set in one batch through the session's shade
 * category cache.
 */
package app.model.cache

import app.model.ModelCache
import app.model.ModelSession
import app.storage.query.TypedCursor.ColumnType
import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.Shade
import com.talrerel.osmose.core.model.objects.server.parts.categories.ShadeCategory

/**
 * The shades of the database that fit a zone of a dressing (shade_zones), narrowed by a search (name,
 * shade_tags) and a category (shade_cat_links).
 */
class ShadeCache(session: ModelSession) : ModelCache(session) {

    /**
     * Each append of a ? is paired with an add to args, so the list order always matches the
     * placeholder order. Each tag group adds its own EXISTS, so a shade needs at least one tag
     * from every group. For example, groups [[1,2],[3]] append "IN (?,?)" and then "IN (?)", with
     * args ending "1","2","3".
     */
    private fun where(configuration: Configuration, search: ShadeSearch.ShadeSearchOutput, instance: PartInstance,
                      category: ShadeCategory?): Pair<String, List<String>> {
        val sql = StringBuilder(" FROM shades s JOIN shade_zones z ON z.shade_id = s._id " +
            "WHERE s.catalog_id = ? AND z.dressing_id = ? AND z.zone_id = ?")
        // The first three args bind catalog, dressing and zone in this order: the compatibility's
        // sourceId is matched against dressing_id and its targetId against zone_id.
        val args = mutableListOf(configuration.requireCatalog().id.toString(),
            instance.compatibility().sourceId.toString(), instance.compatibility().targetId.toString())
        // An empty search string adds no name condition. Otherwise the string is matched anywhere
        // in the name, so "oak" binds "%oak%".
        if (search.searchString.isNotEmpty()) {
            sql.append(" AND s.name LIKE ?")
            args.add("%" + search.searchString + "%")
        }
        for (group in search.tagGroups) {
            sql.append(" AND EXISTS (SELECT 1 FROM shade_tags st WHERE st.shade_id = s._id AND st.tag_id IN (")
                .append(group.joinToString(",") { "?" }).append("))")
            group.forEach { args.add(it.toString()) }
        }
        // Only countShades passes a category; shades always passes null, so its list is never
        // narrowed by category.
        if (category != null) {
            sql.append(" AND EXISTS (SELECT 1 FROM shade_cat_links l WHERE l.part_id = s._id AND l.part_cat_id = ?)")
            args.add(category.id.toString())
        }
        return Pair(sql.toString(), args)
    }

    /** The shades placed at the instance and linked to the configuration, with their categories. */
    fun shades(configuration: Configuration, search: ShadeSearch.ShadeSearchOutput, instance: PartInstance): List<Shade> {
        val (where, args) = where(configuration, search, instance, null)
        // Only NAME_DESC reverses the order; any other sorting value sorts ascending by name.
        val order = if (configuration.requireCatalog().sorting().shades == SortingOrder.NAME_DESC) " DESC" else ""
        val shades = ArrayList<Shade>()
        // DISTINCT keeps a shade once even when several joined shade_zones rows match it. The type
        // array declares column 0 as LONG and column 1 as STRING for the typed cursor.
        session.databaseProvider.get().database.query("SELECT DISTINCT s._id,s.name" + where + " ORDER BY s.name" + order,
            arrayOf(ColumnType.LONG, ColumnType.STRING), *args.toTypedArray()).use { cursor ->
            while (cursor.moveToNext()) {
                shades.add(Shade(cursor.getLong(0), cursor.getString(1), null).copyWithoutRuntimeInfo(instance)
                    .also { it.linkTo(configuration) })
            }
        }
        // Runs after the cursor is closed, on the whole list at once.
        session.shadeCategoryCache().assignCategoriesToParts(shades)
        return shades
    }

    fun countShades(configuration: Configuration, search: ShadeSearch.ShadeSearchOutput, instance: PartInstance,
                    category: ShadeCategory?): Long {
        val (where, args) = where(configuration, search, instance, category)
        // COUNT(DISTINCT s._id) mirrors the DISTINCT of shades, so with a null category the count
        // equals that list's length. A cursor with no row gives 0.
        return session.databaseProvider.get().database.query("SELECT COUNT(DISTINCT s._id)" + where,
            arrayOf(ColumnType.LONG), *args.toTypedArray()).use { cursor -> if (cursor.moveToNext()) cursor.getLong(0) else 0L }
    }
}
