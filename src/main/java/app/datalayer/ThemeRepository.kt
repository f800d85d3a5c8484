/*
 * Queries the themes of the configuration's catalog that are linked to its furniture's dressing
 * and whose name contains the search text. It returns them either as Theme objects or as a count.
 * Both public methods share one query builder that differs only in the selected columns, and the
 * database is fetched through the supplier on each query.
 */
package app.datalayer

import app.database.Database
import app.model.DbCursor
import app.storage.query.TypedCursor.ColumnType
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.Document
import com.talrerel.osmose.core.model.objects.server.Photo
import com.talrerel.osmose.core.model.objects.server.Theme
import io.reactivex.rxjava3.core.Flowable

/** The themes of the database made for a dressing (theme_dressings), narrowed by the search's text. */
class ThemeRepository(private val database: () -> Database) {

    /**
     * Sorting by name is added only when more than one column is read, so the COUNT(*) form stays
     * unordered. The search text is wrapped in %, so "oak" matches any name that contains it.
     */
    private fun query(select: String, configuration: Configuration, search: ShadeSearch.ShadeSearchOutput,
                      types: Array<ColumnType>): DbCursor = database().query(
        "SELECT $select FROM themes t JOIN theme_dressings d ON d.theme_id = t._id " +
            "WHERE t.catalog_id = ? AND d.dressing_id = ? AND t.name LIKE ?" + if (types.size > 1) " ORDER BY t.name" else "",
        types, configuration.requireCatalog().id.toString(), configuration.furniture().dressingId().toString(),
        "%" + search.searchString + "%"
    )

    fun dressingThemes(configuration: Configuration, search: ShadeSearch.ShadeSearchOutput): Flowable<Theme> =
        Flowable.defer {
            val themes = ArrayList<Theme>()
            // All rows are read and the cursor is closed before anything is emitted. An empty
            // photo_url gives a theme with no Photo.
            query("t._id,t.name,t.photo_url", configuration, search, arrayOf(ColumnType.LONG, ColumnType.STRING, ColumnType.STRING)).use { cursor ->
                while (cursor.moveToNext()) themes.add(Theme(cursor.getLong(0), cursor.getString(1),
                    cursor.getString(2).takeIf { it.isNotEmpty() }?.let { Photo(Document("theme", it)) }))
            }
            Flowable.fromIterable(themes)
        }

    /**
     * COUNT(*) without grouping returns one row, so the 0L fallback applies only to a cursor that
     * has no row at all.
     */
    fun countDressingThemes(configuration: Configuration, search: ShadeSearch.ShadeSearchOutput): Long =
        query("COUNT(*)", configuration, search, arrayOf(ColumnType.LONG)).use { if (it.moveToNext()) it.getLong(0) else 0L }
}
