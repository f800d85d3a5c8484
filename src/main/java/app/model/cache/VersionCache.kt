/*
 * Holds the database's version row, which is read lazily on first access and dropped by clear().
 * Display flags are derived from it, mostly combined with ModelConfiguration switches. loadVersion
 * maps only the first row.
 */
package app.model.cache

import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.objects.server.Version
import app.model.DbCursor
import app.model.ModelCache
import app.model.ModelSession

/** Cache for current app version display-related data. */
internal class VersionCache(instance: ModelSession) : ModelCache(instance) {
    private var version: Version? = null

    override fun clear() {
        version = null
    }

    /**
     * The cart needs all three conditions: configuration enabled, version flag set and store mode
     * off.
     */
    fun isCartVisible(): Boolean =
        ModelConfiguration.isCartEnabled && get().displayCart && !Model.controller().isStoreModeEnabled

    /**
     * Passing true means any loaded catalog counts even when none is chosen. This is false only
     * with the flag off or with no catalogs at all.
     */
    fun hasMainCategories(): Boolean =
        get().displayMainCategories && session.catalogCache().currentCatalog(true) != null

    /**
     * Hidden whenever configurator banner recap or separated config is enabled, even if the
     * version and configuration allow the button.
     */
    fun isPoicButtonVisible(): Boolean = get().displayPoic &&
            ModelConfiguration.isPOICButtonEnabled &&
            !ModelConfiguration.isConfiguratorBannerRecapEnabled &&
            !ModelConfiguration.isConfiguratorInAppSeparatedConfigEnabled

    fun isPoiiVisible(): Boolean =
        ModelConfiguration.isScreenshotGenerator || get().displayPoii

    /**
     * && binds tighter than ||, so the screenshot generator shows projects regardless. Otherwise
     * both the configuration and the version must enable them.
     */
    fun areProjectsVisible(): Boolean =
        ModelConfiguration.isScreenshotGenerator ||
            ModelConfiguration.areProjectsEnabled &&
            get().displayProjects

    val isMultimeubleEnabled: Boolean
        get() = get().enableMultimeuble

    val areUserCapturesEnabled: Boolean
        get() = get().enableUserCaptures

    /**
     * Column 0 is not read. Columns are taken by fixed position, so the query's column order must
     * match this sequence.
     */
    fun readVersion(result: DbCursor): Version =
        Version().apply {
            displayedMarkerUrl = result.getString(1)
            markerUrl = result.getString(2)
            videoUrl = result.getString(3)
            displayAdvancedSettings = result.getBoolean(4)
            displayCart = result.getBoolean(5)
            displayMainCategories = result.getBoolean(6)
            displayPoic = result.getBoolean(7)
            displayPoii = result.getBoolean(8)
            displayPrimaryButton = result.getBoolean(9)
            displayProjects = result.getBoolean(10)
            displaySecondaryButton = result.getBoolean(11)
            displayWebLinkIn3d = result.getBoolean(12)
            displayWip = result.getBoolean(13)
            enableArOnRooms = result.getBoolean(14)
            enableDefaultShadeCategory = result.getBoolean(15)
            enableI3dbVersion = result.getBoolean(16)
            enableInteractiveMenu = result.getBoolean(17)
            enableMultimeuble = result.getBoolean(18)
            enableMultimeubleWithoutRoom = result.getBoolean(19)
            enablePoiHiding = result.getBoolean(20)
            enableProApp = result.getBoolean(21)
            enableUserCaptures = result.getBoolean(22)
        }

    /**
     * With no version row, loadVersion returns null and the !! throws NullPointerException. A
     * later call queries again.
     */
    fun get(): Version {
        if (version == null) {
            version = loadVersion()
        }
        return version!!
    }

    fun loadVersion(): Version? =
        session.databaseProvider.get().versionDao().queryVersion()
            .use { cursor -> if (cursor.moveToNext()) readVersion(cursor) else null }

    val markerUrl: String
        get() = get().markerUrl
}
