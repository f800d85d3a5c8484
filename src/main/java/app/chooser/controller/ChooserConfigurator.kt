/*
 * Declares how chooser screens get their content and act on it. A PartLoadingInfo describes the
 * target, and the configuration calls turn it into a ChooserConfiguration of sections. The load
 * calls turn that into a ChooserResult whose ChooserSectionData each hold a tree of
 * ChooserCategory. The apply, rotate and select calls then act on what the user picks. The nested
 * classes are plain holders; only ChooserCategory carries logic, walking its tree depth-first for
 * lookups and flattening.
 */
package app.chooser.controller

import app.chooser.controller.target.ConfigurationTarget
import app.scene.points.ConfigPointMode
import app.ui.chooser.filter.PartFilterType
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.BaseTarget
import com.talrerel.osmose.core.model.objects.server.Photo
import com.talrerel.osmose.core.model.objects.server.Zone
import com.talrerel.osmose.core.model.objects.server.parts.categories.PartCategory
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import java.math.BigDecimal

/** What the choosers ask: their sections, their loaded parts and categories, and what applies them. */
interface ChooserConfigurator {
    /**
     * Builds the PartLoadingInfo that the configuration calls take, for an accessory of the
     * configuration with this instance id.
     */
    fun partLoadingInfo(targetAccessory: Accessory, instanceId: Long): PartLoadingInfo
    fun currentState(): ChooserState
    /**
     * Null when there is no state for the target, unlike currentState, which always returns one.
     */
    fun stateFor(target: ConfigurationTarget): ChooserState?
    fun shadeCategories(list: List<PartChooserItem>?, section: ChooserSectionData): List<ChooserCategory>
    /**
     * Like shadeCategories, the item list may be null; the result groups the items into category
     * trees for the given section.
     */
    fun accessoryCategories(list: List<PartChooserItem>?, section: ChooserSectionData): List<ChooserCategory>
    fun selectedAccessoryItems(chooserConfiguration: ChooserConfiguration, chooserSections: List<ChooserSectionData>): List<PartChooserItem>
    fun selectedShadeItems(chooserConfiguration: ChooserConfiguration, chooserSections: List<ChooserSectionData>): List<PartChooserItem>
    fun selectedThemeItems(chooserSections: List<ChooserSectionData>): List<PartChooserItem>
    fun addAccessory(item: PartChooserItem)
    fun onItemAction(item: PartChooserItem)
    /**
     * Each returns a Maybe, so a call can complete without any configuration.
     */
    fun accessoryConfiguration(info: PartLoadingInfo): Maybe<ChooserConfiguration>
    fun shadeConfiguration(info: PartLoadingInfo): Maybe<ChooserConfiguration>
    fun themeConfiguration(partLoadingInfo: PartLoadingInfo): Maybe<ChooserConfiguration>
    /**
     * The loads take a configuration built by the calls above and return a Single that either
     * succeeds with one ChooserResult or fails.
     */
    fun loadParts(chooserConfiguration: ChooserConfiguration): Single<ChooserResult>
    fun loadThemes(chooserConfiguration: ChooserConfiguration): Single<ChooserResult>
    fun loadShades(chooserConfiguration: ChooserConfiguration, amount: BigDecimal, withSearch: Boolean): Single<ChooserResult>
    fun shadeResultCount(chooserConfiguration: ChooserConfiguration): Single<Long>
    fun themeResultCount(chooserConfiguration: ChooserConfiguration): Single<Long>
    fun configurableTargets(target: ConfigurationTarget): Single<List<ConfigurableTarget<*>>>
    fun applyItem(item: PartChooserItem, chooserConfiguration: ChooserConfiguration, autoApplyMode: AutoApplyMode)
    fun rotateShades(sectionData: ChooserSectionData, rotated: Boolean, autoApplyMode: AutoApplyMode)
    fun selectDefaultCategory(section: ChooserSectionData)

    enum class ChooserType { ACCESSORIES, SHADES, THEMES }

    /** What a chooser targets; only furnitures and accessories take parts. */
    enum class TargetType { FURNITURE, ROOM, ACCESSORY }

    /**
     * The target of a chooser. instanceId is one configuration and instanceIds a set of ids, which
     * PreloadController fills with instanceId alone; targetObject is the target itself, untyped,
     * and parent and anchor may be null. The two location lists default to empty, and filterType
     * and mode default to null, so a caller that passes only six arguments gets none of them.
     */
    class PartLoadingInfo(
        val instanceId: Long,
        val instanceIds: Iterable<Long>,
        val targetType: TargetType,
        val targetObject: Any,
        val parent: Long?,
        val anchor: String?,
        val compatibilityLocations: List<String> = emptyList(),
        val targetFilteredLocations: List<String> = emptyList(),
        val filterType: PartFilterType? = null,
        val mode: ConfigPointMode? = null
    ) {
        /**
         * Returns compatibilityLocations unchanged; targetFilteredLocations plays no part in it.
         */
        fun locationsForCompatibility(): List<String> = compatibilityLocations
    }

    /**
     * Holds only the request of targets, which may be null; ControllerStateLoader fills it with
     * every configuration of the scene, ConfigurationRequestLoader with a given target.
     */
    class ChooserState(val targetsRequest: ConfigurationTarget?)

    /** [section] is the zone or location of the section, when it has one. */
    class ChooserSection(
        val number: Long,
        val instances: List<PartInstance>,
        val title: String?,
        val section: BaseTarget?,
        val filterable: Boolean,
        val applyEverywhere: Boolean,
        val smartRotation: Boolean
    ) {
        /**
         * Untyped and empty at construction; it is filled only after the section exists, by
         * assignment.
         */
        var parts: List<*> = emptyList<Any>()

        /**
         * Builds a one-instance section over a zone. The instance is wrapped in a list, the zone
         * becomes the section target, and hasRotationIncrement becomes smartRotation. A null title
         * falls back to the zone's name, so a zone named Top with no title gives a section titled
         * Top.
         */
        constructor(position: Long, instance: PartInstance, zone: Zone, filterable: Boolean, applyEverywhere: Boolean,
                    hasRotationIncrement: Boolean, title: String?) :
                this(position, listOf(instance), title ?: zone.name(), zone, filterable, applyEverywhere, hasRotationIncrement)
    }

    class ChooserConfiguration(
        val type: ChooserType,
        val sections: List<ChooserSection>,
        val title: String?,
        val partLoadingInfo: PartLoadingInfo,
        val subtitle: String?
    )

    /**
     * A node of a category tree; kind and id are null for a node built with the empty constructor.
     */
    class ChooserCategory(
        val kind: Kind?,
        val id: Long?,
        val keepStructure: Boolean,
        val name: String?,
        val nameWithParents: String?,
        val photo: Photo?
    ) {
        enum class Kind { ACCESSORIES, SHADES, DEFAULT }

        /**
         * Children and items start empty and grow through addChild and addItem; content and
         * partCategory stay null until assigned.
         */
        var children: MutableList<ChooserCategory> = ArrayList()
        var items: MutableList<PartChooserItem> = ArrayList()
        var content: Any? = null
        var partCategory: PartCategory<*>? = null

        /**
         * Every field is null and keepStructure is false; since its id is null, find on such a
         * node never matches the node itself, only a child.
         */
        constructor() : this(null, null, false, null, null, null)

        fun addChild(child: ChooserCategory) = children.add(child)

        fun addItem(item: PartChooserItem) = items.add(item)

        fun hasChildren() = children.isNotEmpty()

        /**
         * Depth-first and pre-order: this node first, then each child's whole subtree in list
         * order, stopping at the first match. With root 1 holding children 2 and 3, and 2 holding
         * 4, find(4) looks at 1, 2, then 4. If two nodes share an id, the one earlier in that
         * order wins; no match gives null.
         */
        fun find(categoryId: Long): ChooserCategory? =
            if (id == categoryId) this else children.firstNotNullOfOrNull { it.find(categoryId) }

        /**
         * Builds a new list on each call, with this node's items first and then each child's in
         * the same pre-order: root items [a], child items [b], grandchild items [c] give [a, b,
         * c].
         */
        fun allItems(): List<PartChooserItem> = items + children.flatMap { it.allItems() }
    }

    class ChooserSectionData(
        val chooserConfiguration: ChooserConfiguration,
        val section: ChooserSection?,
        val rootCategory: ChooserCategory
    ) {
        /**
         * Null until a caller sets it.
         */
        var selectedCategory: ChooserCategory? = null
        /**
         * Recomputed from the tree on every read, so items added to any category later show up
         * here, and each read walks the whole tree.
         */
        val items: List<PartChooserItem> get() = rootCategory.allItems()
    }

    class ChooserResult(val sections: List<ChooserSectionData>, val items: List<Any?>)
}
