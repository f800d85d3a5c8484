/*
 * Builds what the part chooser shows for accessories, shades and themes of a configuration in the
 * scene, and writes the user's choices and shade rotations back to that configuration. Each public
 * entry point wraps its work in a small operation object typed as a function of MainController and
 * passes it to controllerOp here or on preloadImplementation. When that returns null, the method
 * gives an empty Maybe, a zero count, a failed Single or a thrown error, depending on the method.
 * Result loaders are Rx pipelines that turn sections into SectionCategories, collect them into a
 * list and map that list to a ChooserResult. Category trees come from buildCategories through
 * categoryNode, and sectionCategories and selectDefaultShadeCategory later look nodes up by id.
 * Several item loaders write into a mutable list the caller supplies instead of returning one.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserCategory
import app.chooser.controller.ChooserConfigurator.ChooserConfiguration
import app.chooser.controller.ChooserConfigurator.ChooserResult
import app.chooser.controller.ChooserConfigurator.ChooserSection
import app.chooser.controller.ChooserConfigurator.ChooserSectionData
import app.chooser.controller.ChooserConfigurator.ChooserState
import app.chooser.controller.ChooserConfigurator.ChooserType
import app.chooser.controller.ChooserConfigurator.PartLoadingInfo
import app.chooser.controller.target.ConfigurationTarget
import app.chooser.services.AppContext
import app.chooser.main.analytics.Analytics
import app.chooser.main.analytics.PartSelectionInit
import app.chooser.main.analytics.ThemeSelectionInit
import app.chooser.main.analytics.event.AnalyticsCategory
import app.chooser.main.analytics.event.AnalyticsEvent
import app.database.Database
import app.database.cache.TagCache
import app.database.cache.keys.CacheType
import app.datalayer.DataLayer
import app.datalayer.cached.ThemeCountSource
import app.model.cache.VersionCache
import app.chooser.controller.LongSumReducer.Companion.INSTANCE as LongSum
import app.chooser.controller.EmptyListMapper.Companion.INSTANCE as DefaultItemsBuilder
import app.chooser.controller.DatabaseLoadEndMapper.Companion.INSTANCE as DefaultResultMapper
import app.profiling.Profiling
import app.profiling.ProfilingSettings
import app.profiling.step.ProfilingStep
import app.ui.chooser.filter.PartFilterType
import app.model.ValuePair
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItem
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemBasic
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemMultiple
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemSeparator
import com.talrerel.osmose.core.model.objects.runtime.search.SearchItemString
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.server.BaseTarget
import com.talrerel.osmose.core.model.objects.server.ServerTag
import com.talrerel.osmose.core.model.objects.server.ServerTagBase
import com.talrerel.osmose.core.model.objects.server.Theme
import com.talrerel.osmose.core.model.objects.server.Zone
import com.talrerel.osmose.core.model.objects.server.parts.categories.AccessoryCategory
import com.talrerel.osmose.core.model.objects.server.parts.categories.PartCategory
import com.talrerel.osmose.core.model.objects.server.parts.categories.ShadeCategory
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode
import com.talrerel.osmose.core.model.utils.parts.PartsUtils
import com.talrerel.osmose.core.model.utils.parts.ShadeRotationData
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.math.BigDecimal

/**
 * Implements both the configurator and the data source sides of the chooser over one
 * MainController. attach and reset keep preloadImplementation bound to the same controller as this
 * object, so state and loading-info requests that go through preloadImplementation act on the same
 * scene as the loaders below.
 */
class PartChooserController(
    val preloadImplementation: PreloadController
) : ControllerBase(), ChooserConfigurator, ChooserDataSource {
    /**
     * Reads AppContext.host() on every access, so this property stores no host of its own.
     */
    override val host get() = AppContext.host()

    /**
     * Wraps a flat list of categories under one new, unnamed root node and keeps their order.
     * simplifyCategories uses it when the list to collapse does not hold exactly one category,
     * including when it is empty; in that case the root has no children.
     */
    private class CopyCategoriesOp(
        private val categories: List<ChooserCategory>
    ) {
        operator fun invoke(): ChooserCategory = ChooserCategory().also { root ->
            categories.forEach { root.addChild(it) }
        }
    }

    /**
     * Output of buildCategories for one section: the section and its top-level category nodes. Rx
     * pipelines pass these along, and collectResult gathers them into a ChooserResult.
     */
    class SectionCategories {
        var section: ChooserSection? = null
        var categories: MutableList<ChooserCategory> = ArrayList()
    }


    /**
     * Undoes attach for both objects by clearing the controller reference here and in
     * preloadImplementation, so that neither keeps the old MainController.
     */
    fun reset() {
        controller = null

        preloadImplementation.controller = null
    }

    /**
     * Binds preloadImplementation to the same MainController right after this controller, so
     * operations run through either of them see one scene.
     */
    override fun attach(controller: MainController) {
        super.attach(controller)
        preloadImplementation.attach(controller)
    }


    /**
     * Delegates entirely to preloadImplementation; this controller adds nothing to the loading
     * info.
     */
    override fun partLoadingInfo(targetAccessory: Accessory, instanceId: Long): PartLoadingInfo =
            preloadImplementation.partLoadingInfo(targetAccessory, instanceId)


    /**
     * A null from the preload controller's operation, which covers the case where no state can be
     * produced, becomes an IllegalStateException thrown to the caller instead of a null state.
     */
    override fun currentState(): ChooserState =
            preloadImplementation.controllerOp(ControllerStateLoader) ?: error("Controller is not ready")


    /**
     * When the caller passes no item list, the selected shade items are computed for this one
     * section only, and then reduced to the categories of that section that hold them.
     */
    override fun shadeCategories(list: List<PartChooserItem>?, section: ChooserSectionData):
            List<ChooserCategory> =
            sectionCategories(section, list) { selectedShadeItems(section.chooserConfiguration, listOf(section)) }

    /**
     * Same flow as shadeCategories, but the selected items come from the applied accessories.
     */
    override fun accessoryCategories(list: List<PartChooserItem>?, section: ChooserSectionData):
            List<ChooserCategory> =
            sectionCategories(section, list) {
                selectedAccessoryItems(section.chooserConfiguration, listOf(section))
            }

    /**
     * Unlike currentState, a missing result is returned as null here instead of being thrown.
     */
    override fun stateFor(target: ConfigurationTarget): ChooserState? =
            preloadImplementation.controllerOp(ConfigurationRequestLoader(preloadImplementation, target))


    /**
     * AccessoryItemsLoader fills result as a side effect. If the operation does not run or finds
     * no configuration, the returned list is empty.
     */
    override fun selectedAccessoryItems(chooserConfiguration: ChooserConfiguration, chooserSections: List<ChooserSectionData>): List<PartChooserItem> {
        val result = mutableListOf<PartChooserItem>()
        controllerOp(AccessoryItemsLoader(
            chooserConfiguration,
            chooserSections,
            result))
        return result
    }

    /**
     * ShadeItemsLoader fills result as a side effect, so with no controller or no matching
     * configuration the list comes back empty.
     */
    override fun selectedShadeItems(chooserConfiguration: ChooserConfiguration, chooserSections: List<ChooserSectionData>): List<PartChooserItem> {
        val result = mutableListOf<PartChooserItem>()
        controllerOp(ShadeItemsLoader(chooserConfiguration, chooserSections, result))
        return result
    }

    // Accessories related stuff

    override fun addAccessory(item: PartChooserItem) {
        // Only part items whose part is an accessory are added; any other item is ignored by
        // AddAccessoryAction.
        controllerOp(AddAccessoryAction(item))
    }

    override fun onItemAction(item: PartChooserItem) {
        // The item is not used; the action only asks the chooser view to refresh.
        controllerOp { chooserView.update() }
    }

    /**
     * Loads the accessories compatible with the targeted assembly.
     *
     * Returns an empty Maybe when no controller or no assembly is available.
     */
    override fun accessoryConfiguration(info: PartLoadingInfo): Maybe<ChooserConfiguration> =
            controllerOp(AssemblyAccessoriesLoader(info)) ?: Maybe.empty()


    // Shades related stuff

    override fun loadParts(chooserConfiguration: ChooserConfiguration): Single<ChooserResult> =
            controllerOp(AccessoryResultLoader(chooserConfiguration)) ?: error("Controller is not ready")

    /**
     * A null from the operation gives a count of zero. This covers a missing controller, a
     * configuration with no sections and an instance id not found in the scene.
     */
    override fun shadeResultCount(chooserConfiguration: ChooserConfiguration): Single<Long> =
            controllerOp(ShadeSearchCounter(chooserConfiguration)) ?: Single.just(0L)

    /**
     * Loads the shades compatible with the targeted dressing.
     *
     * Returns an empty Maybe when no controller or no dressing is available.
     */
    override fun shadeConfiguration(info: PartLoadingInfo): Maybe<ChooserConfiguration> =
            controllerOp(DressingShadesLoader(info)) ?: Maybe.empty()


    /**
     * Needs no controller and always emits one configuration. It holds a single section numbered 0
     * with no instances, and its search flag is read from ModelConfiguration.
     */
    override fun themeConfiguration(partLoadingInfo: PartLoadingInfo): Maybe<ChooserConfiguration> {
        val sections = listOf(
            ChooserSection(0L, emptyList(), "", null, ModelConfiguration.isThemeSearchEnabled, false, false)
        )
        // The list built above always holds one section, so size is 1 and the test below, which
        // holds for every size except 1, picks sections[0].title.
        val size = sections.size
        // A single section gives its title to the chooser
        val title = if (size > 1 || size != 1) null else sections[0].title
        return Maybe.just(ChooserConfiguration(ChooserType.THEMES, sections, title, partLoadingInfo, null))
    }

    /**
     * A missing controller or operation result becomes a failed Single with IllegalStateException,
     * not a thrown error.
     */
    override fun loadThemes(chooserConfiguration: ChooserConfiguration): Single<ChooserResult> =
            controllerOp(ThemeResultLoader(chooserConfiguration))
                    ?: Single.error(IllegalStateException("Controller not available"))

    /**
     * With no controller or no target configuration the Single fails, whereas loadThemes returns
     * an empty result when there is no target configuration.
     */
    override fun themeResultCount(chooserConfiguration: ChooserConfiguration): Single<Long> =
            controllerOp(ThemeSearchCounter(chooserConfiguration))
                    ?: Single.error(IllegalStateException("Controller not available"))

    /**
     * amount is only stored on ShadeResultLoader for its helper objects. With withSearch false the
     * scene's shade search is ignored and an empty search output is used instead.
     */
    override fun loadShades(chooserConfiguration: ChooserConfiguration,
                            amount: BigDecimal,
                            withSearch: Boolean): Single<ChooserResult> =
            controllerOp(ShadeResultLoader(chooserConfiguration, amount, withSearch))
                    ?: Single.error(IllegalStateException("No controller available"))

    /**
     * The error Single for a missing controller also gets subscribeOn, so both the error and the
     * ConfigurableTargetsCollector callable, which runs at subscription time, are delivered from
     * the computation scheduler.
     */
    override fun configurableTargets(target: ConfigurationTarget): Single<List<ConfigurableTarget<*>>> {
        val rawSingle = controllerOp(ConfigurableTargetsLoader(target))
                ?: Single.error(IllegalStateException("No controller available"))
        return rawSingle.subscribeOn(Schedulers.computation())
    }


    /**
     * Delegates to ItemApplier, which applies the item to every configuration listed in the
     * loading info.
     */
    override fun applyItem(item: PartChooserItem, chooserConfiguration: ChooserConfiguration, autoApplyMode: AutoApplyMode) {
        controllerOp(ItemApplier(item, chooserConfiguration, autoApplyMode))
    }

    override fun rotateShades(sectionData: ChooserSectionData, rotated: Boolean, autoApplyMode: AutoApplyMode) {
        // Rotation only applies to shade choosers. For any other chooser type the call returns
        // before touching the controller.
        if (sectionData.chooserConfiguration.type != ChooserType.SHADES) return
        controllerOp(ShadeRotationApplier(sectionData, rotated, autoApplyMode))
    }

    // Categories and search stuff

    override fun selectDefaultCategory(section: ChooserSectionData) {
        // Runs the default-category selection for this one section alone.
        selectDefaultShadeCategory(section.chooserConfiguration, listOf(section))
    }

    /**
     * ThemeItemsLoader adds at most one theme, and only when every configuration in the scene
     * shares it.
     */
    override fun selectedThemeItems(chooserSections: List<ChooserSectionData>): List<PartChooserItem> {
        val result = mutableListOf<PartChooserItem>()
        controllerOp(ThemeItemsLoader(chooserSections, result))
        return result
    }

    /**
     * Builds the tag filters and the free-text search entry for the given shade ids, in display
     * order. The list is empty if the operation does not run.
     */
    fun searchItems(configuration: Configuration, partLoadingInfo: PartLoadingInfo, shadeIds: Set<Long>): List<SearchItem> {
        val result = ArrayList<SearchItem>()
        controllerOp(SearchItemsLoader(configuration, shadeIds, partLoadingInfo, result))
        return result
    }

    /**
     * Returns the nodes of the section's category tree that contain selected items, including
     * their ancestors. A null section returns an empty list. itemsLoader is only called when list
     * is null.
     */
    fun sectionCategories(
        sectionData: ChooserSectionData,
        list: List<PartChooserItem>?,
        itemsLoader: () -> List<PartChooserItem>): List<ChooserCategory> {
        val section = sectionData.section ?: return emptyList<ChooserCategory>()
        val items = list ?: itemsLoader()
        // Only items of this section count, because the caller's list can hold items of several
        // sections.
        val categoryItems = items.filter { it.sectionNumber() == section.number }
        return mutableListOf<ChooserCategory>().apply {
            // With ancestors on, a part in category 7 under 3 under root 1 gives ids 7, 3, 1 in
            // that insertion order. Each id found in rootCategory adds its node. Ids with no node,
            // such as -2L for an uncategorized part when the tree has no such node, are skipped.
            categoryIdsBySection(categoryItems, true)[section.number]?.forEach { categoryId ->
                sectionData.rootCategory.find(categoryId)?.let { add(it)  }
            }
        }
    }

    fun selectDefaultShadeCategory(chooserConfiguration: ChooserConfiguration,
                                   sections: List<ChooserSectionData>) {
        // Throws if the data layer is not set up or the cached entry is not a VersionCache. Nothing
        // changes unless the feature is on and this is a shades chooser.
        val versionData = DataLayer.instance!!.cached(DataLayer.CacheKey.VERSION) as VersionCache
        if (versionData.get().enableDefaultShadeCategory
                && chooserConfiguration.type == ChooserType.SHADES) {
            // May be null when the loading info's instance is not in the scene; the furniture
            // fallback below is then skipped.
            val configuration = MainController.instance().scene().configurations
                    .find(chooserConfiguration.partLoadingInfo.instanceId)
            // Ancestors are left out here, so the candidate ids are the selected shades' own
            // categories and the deepest matching node is preferred.
            val categoryIds = categoryIdsBySection(selectedShadeItems(chooserConfiguration, sections), false)
            for (sectionData in sections) {
                var category: ChooserCategory? = null
                val section = sectionData.section
                if (section != null) {
                    // Example: a selected shade in section 2 has categories 12 and 15, and the
                    // tree holds only 15. The loop below skips 12 and selects node 15.
                    var ids: Set<Long>? = categoryIds[section.number]
                    // Falls back to the furniture's default shade category
                    if (ids == null && configuration != null) {
                        val furniture = configuration.furniture()
                        if (furniture != null) {
                            val defaultCategoryId = furniture.defaultShadeCategoryId()
                            if (defaultCategoryId != null) {
                                // Only used when the section has no selected shade; the
                                // furniture's default category id becomes the only candidate.
                                ids = setOf(defaultCategoryId)
                            }
                        }
                    }
                    if (ids != null) {
                        // Candidates are tried in the set's insertion order, and the first id that
                        // has a node in the section's tree wins.
                        for (id in ids) {
                            category = sectionData.rootCategory.find(id)
                            if (category != null) break
                        }
                    }
                }
                // Every section is assigned, so a section with no usable candidate has its
                // previous selection cleared to null.
                sectionData.selectedCategory = category
            }
        }
    }


    /**
     * Returns the node for partCategory and builds its parent chain on demand, linking each new
     * node under its parent. cache holds every node built, cacheFull only nodes that are a part's
     * own category, and roots the parentless nodes. Example: a part in category 7, whose parent is
     * 3 under root 1, creates 7, 3 and 1, makes 1 the parent of 3 and 3 the parent of 7, and puts
     * 7 alone in cacheFull.
     */
    fun categoryNode(partCategory: PartCategory<*>,
                     isAncestor: Boolean,
                     cache: MutableMap<Long, ChooserCategory>,
                     cacheFull: MutableMap<Long, ChooserCategory>,
                     roots: MutableMap<Long, ChooserCategory>): ChooserCategory {
        // Each category is built at most once per cache. A later request returns the existing
        // node, so the node is never attached to its parent twice; a part's own category built
        // earlier as an ancestor joins cacheFull then.
        cache[partCategory.id]?.let { if (!isAncestor) cacheFull[partCategory.id] = it; return it }
        // Only accessory and shade categories can be shown. Any other category type stops the
        // build with an exception.
        val kind = when (partCategory) {
            is AccessoryCategory -> ChooserCategory.Kind.ACCESSORIES
            is ShadeCategory -> ChooserCategory.Kind.SHADES
            else -> throw IllegalArgumentException("Unsupported part category type $partCategory")
        }
        val category = ChooserCategory(
            kind,
            partCategory.id,
            false,
            partCategory.name, partCategory.nameWithParents(),
            partCategory.photo()
        ).also {
            it.partCategory = partCategory
            // The node is cached before its parent is built, so a lookup of this id during the
            // recursion already finds it.
            cache[partCategory.id] = it
            if (!isAncestor) cacheFull[partCategory.id] = it
            val parent = partCategory.parent
            if (parent != null) {
                // A parent that is already built comes from the cache, so sibling categories are
                // added under one shared parent node.
                categoryNode(
                    parent, true, cache, cacheFull, roots
                ).addChild(it)
            } else {
                // Categories without a parent are the roots. roots keeps them in first-seen
                // order.
                roots[partCategory.id] = it
            }
        }

        return category
    }


    /**
     * Groups the categories of part items by section number; other items are skipped. For example,
     * a part in category 7, whose parent is 3 under root 1, yields {7, 3, 1} when withAncestors is true and
     * {7} when it is false.
     */
    fun categoryIdsBySection(list: List<PartChooserItem>, withAncestors: Boolean): Map<Long, MutableSet<Long>> =
            mutableMapOf<Long, MutableSet<Long>>().apply {
                list.forEach { item ->
                    if (item.type() == PartChooserItem.PartChooserItemType.PART_ITEM) {
                        // Each section number gets one set, created on first use. Because it is a
                        // set, a category shared by several items is listed once.
                        var itemCategories = get(item.sectionNumber())
                        if (itemCategories == null) {
                            itemCategories = mutableSetOf()
                            put(item.sectionNumber(), itemCategories)
                        }
                        val part = item.part()

                        if (part.partCategories().isEmpty()) {
                            // Parts without categories are recorded under -2L. buildCategories
                            // gives that same id to the default category node, so a find on the
                            // tree can reach it.
                            itemCategories.add(-2L)
                        } else {
                            part.partCategories().forEach { category ->
                                itemCategories.add(category.id)
                                // Walks up to the root, adding each ancestor's id after the
                                // category's own id.
                                if (withAncestors) {
                                    var parent = category.parent
                                    while (parent != null) {
                                        itemCategories.add(parent.id)
                                        parent = parent.parent
                                    }
                                }
                            }
                        }
                    }
                }
            }

    /**
     * Removes tree levels that have a single child. With collapseRoot, the list is replaced by
     * exactly one root, and the tree below it is then simplified without collapsing. Example: [A]
     * where A has one child B and B has children C and D, with A not keeping its structure,
     * becomes a fresh root holding C, D and B's items and content.
     */
    fun simplifyCategories(categories: MutableList<ChooserCategory>, collapseRoot: Boolean) {
        if (collapseRoot) {
            // singleOrNull is null for both an empty list and a list of two or more, and both of
            // those cases are wrapped by CopyCategoriesOp.
            val single = categories.singleOrNull()
            val root = if (single != null) {
                if (!single.keepStructure) {
                    // Skips the chain of categories having a single child
                    var deepest: ChooserCategory = single
                    while (deepest.hasChildren() && deepest.children.size == 1) {
                        deepest = deepest.children.first()
                    }
                    val collapsed = ChooserCategory()
                    collapsed.children = deepest.children
                    collapsed.items = deepest.items
                    collapsed.content = deepest.content
                    collapsed
                } else {
                    single
                }
            } else {
                CopyCategoriesOp(categories).invoke()
            }
            // The list is changed in place, so the caller's list now holds only the new root.
            categories.clear()
            categories.add(root)
            if (root.hasChildren()) {
                simplifyCategories(root.children, false)
            }
            return
        }
        for (category in categories) {
            if (!category.hasChildren()) {
                continue
            }
            // Only a category with exactly one child is flattened. With several children, child is
            // null and the category keeps its children.
            var child = category.children.singleOrNull()
            // Follows the single-child chain. For X→Y→Z→{P, Q}, the walk stops at Z because Z has
            // two children, and X takes Z's children, items and content, replacing its own items.
            while (child != null && child.children.size == 1) {
                child = child.children.first()
            }
            if (child != null) {
                category.children = child.children
                category.items = child.items
                category.content = child.content
            }
            if (category.hasChildren()) {
                simplifyCategories(category.children, false)
            }
        }
    }

    /**
     * Picks the loaded items that match an applied part or theme. Items whose type ordinal is 2
     * match on theme id alone. Items whose ordinal is 1 need the part id and a non-null targetId
     * equal to the part's compatibility target. All other types are skipped. Example: id 40 with
     * targetId 5 keeps part 40 targeted at 5 and drops part 40 targeted at 6.
     */
    fun matchingItems(sectionData: ChooserSectionData, id: Long, targetId: Long?): List<PartChooserItem> {
        val result = ArrayList<PartChooserItem>()
        for (item in sectionData.items) {
            val type = item.type() ?: continue
            val ordinal = type.ordinal
            if (ordinal != 1) {
                if (ordinal != 2 || item.theme().id() != id) {
                    continue
                }
                result.add(item)
                continue
            }
            if (item.part().id() == id) {
                val itemTargetId = item.part().relationship().compatibility().targetId
                if (targetId == null || itemTargetId != targetId) {
                    continue
                }
                result.add(item)
            }
        }
        return result
    }

    /**
     * Builds the category trees of one section from its parts and records the parts on the
     * section. There is one chooser item per part. With categories on, that item is added to each
     * of the part's categories, so a part in two categories appears under both. All other parts go
     * into one default category created on first use.
     */
    fun buildCategories(
        section: ChooserSection,
        parts: List<BasePart<*, *>>,
        hidePrices: Boolean,
        useCategories: Boolean,
        rootsTransform: ((Map<Long, ChooserCategory>) -> Collection<ChooserCategory>)?
    ): SectionCategories {
        val result = SectionCategories()
        result.section = section
        section.parts = parts
        val cache = LinkedHashMap<Long, ChooserCategory>()
        val cacheFull = LinkedHashMap<Long, ChooserCategory>()
        val roots = LinkedHashMap<Long, ChooserCategory>()
        var defaultCategory: ChooserCategory? = null
        for (part in parts) {
            // This changes the part objects themselves, so the hidden prices stay on these parts
            // after this call.
            if (hidePrices) {
                part.hidePricesInLists = true
            }
            val item = PartChooserItem(section.number, part)
            var categorized = false
            if (useCategories && part.partCategories().isNotEmpty()) {
                for (partCategory in part.partCategories()) {
                    categoryNode(partCategory, false, cache, cacheFull, roots)
                    // categoryNode called with isAncestor false always records the node in
                    // cacheFull, so this lookup finds the part's own category node.
                    val category = cacheFull[partCategory.id]
                    if (category != null) {
                        category.addItem(item)
                        categorized = true
                    }
                }
            }
            if (!categorized) {
                if (defaultCategory == null) {
                    val name = Model.instance().text(Strings.PART_CHOOSER_DEFAULT_CATEGORY)
                    // The default node's id is -2L, matching categoryIdsBySection, while the three
                    // maps key it under -1L. It becomes a root at the point where the first
                    // uncategorized part is met.
                    defaultCategory = ChooserCategory(ChooserCategory.Kind.DEFAULT, -2L, false, name, name, null)
                    cache[-1L] = defaultCategory
                    cacheFull[-1L] = defaultCategory
                    roots[-1L] = defaultCategory
                }
                defaultCategory.addItem(item)
            }
        }
        // A transform may reorder or drop roots. Without one, roots keep the order in which they
        // were first seen.
        result.categories.addAll(rootsTransform?.invoke(roots) ?: roots.values)
        return result
    }

    /** Shows the chooser's view the entries loaded so far. */
    fun publishEntries(content: ChooserConfiguration, entries: List<ChooserSectionData>) {
        controllerOp { chooserView.publishEntries(content, entries) }
    }

    /**
     * The Single emits once, after filteredItems completes. All SectionCategories are then handed
     * together to ChooserResultMapper with the given itemsBuilder.
     */
    private fun collectResult(
        chooserConfiguration: ChooserConfiguration,
        filteredItems: Flowable<SectionCategories>,
        itemsBuilder: (List<Any?>) -> List<Any?>
    ): Single<ChooserResult> =
            filteredItems.toList().map(ChooserResultMapper(this, chooserConfiguration, itemsBuilder))

    /**
     * Finds the instance of the given configuration matching the target of [instance].
     */
    private fun matchingInstance(instanceId: Long,
                                 configuration: Configuration,
                                 modifiableType: Modifiable.ModifiableType,
                                 instance: PartInstance): PartInstance {
        if (instanceId == configuration.instanceId()) {
            return instance
        }
        val targetId = instance.compatibility().targetId
        for (modifiable in configuration.allModifiables()) {
            val target = modifiable.overridableTargets<BaseTarget>(modifiableType)
                    .firstOrNull { it.id() == targetId } ?: continue
            return when (target) {
                is Zone -> PartInstance.from(configuration, modifiable, target)
                is AssemblyLocation -> PartInstance.from(configuration, modifiable, target)
                else -> throw IllegalArgumentException("Unsupported target type")
            }
        }
        throw IllegalArgumentException("Cannot find a matching target for $configuration")
    }

    /**
     * Keys each section's data by section number, and uses 0L when the section is null. A later
     * entry with the same key replaces the earlier one, and insertion order is kept.
     */
    private fun sectionsByNumber(sections: List<ChooserSectionData>): Map<Long, ChooserSectionData> {
        val map = LinkedHashMap<Long, ChooserSectionData>()
        for (sectionData in sections) {
            val section = sectionData.section
            if (section != null) {
                map[section.number] = sectionData
                continue
            }
            map[0L] = sectionData
        }
        return map
    }


    /**
     * Adds the chooser items of the first applied accessory found across the sections' instances.
     * It returns null when the loading info's instance is not in the scene, which leaves result
     * empty.
     */
    inner class AccessoryItemsLoader(
        private val chooserConfiguration: ChooserConfiguration,
        private val chooserSections: List<ChooserSectionData>,
        private val result: MutableList<PartChooserItem>
    ) : (MainController) -> Unit? {
        override fun invoke(controller: MainController): Unit? {
            val configuration = controller.scene.configurations.find(chooserConfiguration.partLoadingInfo.instanceId)
                    ?: return null
            val sectionsByNumber = sectionsByNumber(chooserSections)
            // Only the first applied accessory is listed
            sections@ for (section in chooserConfiguration.sections) {
                for (instance in section.instances) {
                    val part = controller.scene.appliedPart(configuration.instanceId(), instance, ModelType.accessory, true)
                            ?: continue
                    val sectionData = sectionsByNumber[section.number]
                    if (sectionData == null) {
                        // The section has no loaded data, so a fresh item is built for the applied
                        // part; otherwise the loaded items for the same part and target are
                        // reused.
                        result.add(PartChooserItem(section.number, part))
                    } else {
                        result.addAll(matchingItems(sectionData, part.id(),
                                part.relationship().compatibility().targetId))
                    }
                    break@sections
                }
            }
            return Unit
        }
    }

    /**
     * Unlike the accessory loader, this keeps going after a match and adds items for every applied
     * shade of every instance in every section.
     */
    inner class ShadeItemsLoader(
        private val chooserConfiguration: ChooserConfiguration,
        private val chooserSections: List<ChooserSectionData>,
        private val result: MutableList<PartChooserItem>
    ) : (MainController) -> Unit? {
        override fun invoke(controller: MainController): Unit? {
            val configuration = controller.scene.configurations.find(chooserConfiguration.partLoadingInfo.instanceId)
                    ?: return null
            val sectionsByNumber = sectionsByNumber(chooserSections)
            for (section in chooserConfiguration.sections) {
                for (instance in section.instances) {
                    val part = controller.scene.appliedPart(configuration.instanceId(), instance, ModelType.shade, true)
                            ?: continue
                    val sectionData = sectionsByNumber[section.number]
                    if (sectionData == null) {
                        result.add(PartChooserItem(section.number, part))
                        continue
                    }
                    result.addAll(matchingItems(sectionData, part.id(),
                            part.relationship().compatibility().targetId))
                }
            }
            return Unit
        }
    }

    class AddAccessoryAction(
        private val item: PartChooserItem
    ) : (MainController) -> Unit {
        /**
         * The passed controller is not used; the accessory is added through
         * MainController.instance() under the instance id of the accessory's own configuration.
         */
        override fun invoke(controller: MainController) {
            if (item.type() == PartChooserItem.PartChooserItemType.PART_ITEM
                    && item.part().partType() == ModelType.accessory) {
                val accessory = item.part() as Accessory
                MainController.instance().addAccessory(accessory.configuration().instanceId(), accessory, false)
            }
        }
    }

    /**
     * Loads the accessory parts for the furniture's assembly and emits them as one chooser
     * configuration. It returns null, and so an empty Maybe through accessoryConfiguration, when
     * the instance is not in the scene or the furniture has no assembly id. Target type ordinals
     * other than 0 and 2 throw.
     */
    class AssemblyAccessoriesLoader(
        private val info: PartLoadingInfo
    ) : (MainController) -> Maybe<ChooserConfiguration>? {
        /**
         * Exposes the loading info to the emitter and mapper, which receive this loader instead of
         * the info.
         */
        val partLoadingInfo get() = info

        override fun invoke(controller: MainController): Maybe<ChooserConfiguration>? {
            val configuration = controller.scene.configurations.find(info.instanceId) ?: return null
            val assemblyId = configuration.furniture().assemblyId() ?: return null
            val ordinal = info.targetType.ordinal
            if (ordinal != 0 && ordinal != 2) {
                throw IllegalArgumentException("Unsuported target type : " + info.targetType)
            }
            val locations = ArrayList<AssemblyLocation>()
            val targetObject = info.targetObject as Modifiable
            // The target object's accessory locations are limited to the compatibility locations
            // from the loading info. Both this full list and the filtered one go to the emitter.
            locations.addAll(targetObject.overridableTargets<AssemblyLocation>(Modifiable.ModifiableType.ACCESSORIES,
                    *info.locationsForCompatibility().toTypedArray()))
            val filteredLocations = AssemblyLocation.filterOverridableTargets(locations, info.targetFilteredLocations)
            // BUFFER keeps every emitted item until toList collects them, and the mapper turns the
            // list into a single configuration.
            return Flowable.create(AccessoryPartsEmitter(this, locations, filteredLocations, assemblyId),
                    BackpressureStrategy.BUFFER)
                    .toList()
                    .map(AccessoryConfigurationMapper(this))
                    .toMaybe()
        }
    }

    /**
     * Shade counterpart of AssemblyAccessoriesLoader. It needs the furniture's dressing id,
     * accepts only target type ordinals 0 and 2, and returns null when the instance or the
     * dressing id is missing.
     */
    class DressingShadesLoader(
        private val info: PartLoadingInfo
    ) : (MainController) -> Maybe<ChooserConfiguration>? {
        val partLoadingInfo get() = info

        override fun invoke(controller: MainController): Maybe<ChooserConfiguration>? {
            val configuration = controller.scene.configurations.find(info.instanceId) ?: return null
            val dressingId = configuration.furniture().dressingId() ?: return null
            val ordinal = info.targetType.ordinal
            if (ordinal != 0 && ordinal != 2) {
                throw IllegalArgumentException("Cannot load shades for the given target : " + info.targetType)
            }
            // Compatibility locations restrict the zones only when the filter type is SHADE;
            // otherwise no location names are passed.
            val targetsToUse: Array<String> = if (info.filterType == PartFilterType.SHADE) {
                info.locationsForCompatibility().toTypedArray()
            } else {
                arrayOf()
            }
            val zones = ArrayList<Zone>()
            zones.addAll((info.targetObject as Modifiable).overridableTargets<Zone>(Modifiable.ModifiableType.SHADES,
                    *targetsToUse))
            val filteredLocations = Zone.filterOverridableTargets(zones, info.targetFilteredLocations)
            // Null when the target object has no parent location; the value is passed to the
            // mapper as it is.
            val zonesGuidance = (info.targetObject as Modifiable).parentLocation()?.zonesGuidance()
            return Flowable.create(ShadePartsEmitter(this, zones, filteredLocations, dressingId),
                    BackpressureStrategy.BUFFER)
                    .toList()
                    .map(ShadeConfigurationMapper(this, zonesGuidance))
                    .toMaybe()
        }
    }

    /**
     * Builds the accessory result. Each section is loaded with SectionPartsLoader, the list is
     * expanded into SectionCategories by AccessoryListMapper, and the whole is collected and
     * mapped. It returns null when the instance is not in the scene.
     */
    inner class AccessoryResultLoader(
        private val chooserConfiguration: ChooserConfiguration
    ) : (MainController) -> Single<ChooserResult>? {
        /**
         * Gives helper objects that receive this loader access to the outer chooser controller,
         * because inside invoke the name controller means the MainController parameter.
         */
        val controller get() = this@PartChooserController

        override fun invoke(controller: MainController): Single<ChooserResult>? {
            val profiler = Profiling.instance.profiler
            // Marks are cleared and the start is marked before the configuration lookup, so this
            // also happens when the loader then returns null.
            if (ProfilingSettings.enabled) {
                profiler.marks.clear()
                profiler.mark(ProfilingStep.DB_LOAD_START)
            }
            val configuration = controller.scene.configurations.find(chooserConfiguration.partLoadingInfo.instanceId)
                    ?: return null
            val filteredItems = Flowable.fromIterable(chooserConfiguration.sections)
                    .map(SectionPartsLoader(configuration))
                    .toList()
                    .flatMapPublisher(AccessoryListMapper(this, configuration))
            return collectResult(chooserConfiguration, filteredItems, DefaultItemsBuilder)
                    .map(DefaultResultMapper)
        }
    }

    /**
     * Counts shade results across the sections that pass the search filter. It returns null, which
     * shadeResultCount turns into 0, when there are no sections or the instance is not in the
     * scene.
     */
    class ShadeSearchCounter(
        private val chooserConfiguration: ChooserConfiguration
    ) : (MainController) -> Single<Long>? {
        override fun invoke(controller: MainController): Single<Long>? {
            if (chooserConfiguration.sections.isEmpty()) {
                return null
            }
            val configuration = controller.scene.configurations.find(chooserConfiguration.partLoadingInfo.instanceId)
                    ?: return null
            val shadeSearch = controller.scene.shadeSearch(chooserConfiguration.partLoadingInfo).simplifiedOutput()
            // Counts from the sections are summed starting at 0, so the sum does not depend on the
            // order in which they arrive, and no matching section gives 0.
            return Flowable.fromIterable(chooserConfiguration.sections)
                    .filter(SectionMatchFilter(shadeSearch))
                    .flatMapSingle(ShadeSectionCounter(configuration, shadeSearch))
                    .reduce(0L, LongSum)
        }
    }

    /**
     * Builds the theme result from the themes that match the target configuration and the current
     * shade search.
     */
    inner class ThemeResultLoader(
        private val chooserConfiguration: ChooserConfiguration
    ) : (MainController) -> Single<ChooserResult>? {
        override fun invoke(controller: MainController): Single<ChooserResult>? {
            // No target configuration gives an empty result rather than an error. Only the
            // target configuration's themes are loaded.
            val configuration = controller.scene.configurations.find(chooserConfiguration.partLoadingInfo.instanceId)
                    ?: return Single.just(ChooserResult(ArrayList(), ArrayList()))
            val shadeSearch = controller.scene.shadeSearch(chooserConfiguration.partLoadingInfo).simplifiedOutput()
            val themes = DataLayer.instance!!.themes()
            // The theme list is gathered into one list and re-emitted as a one-element Flowable,
            // so ThemeListMapper sees every theme at once.
            val filteredItems = themes.dressingThemes(configuration, shadeSearch)
                    .map(DressingThemeMapper)
                    .toList()
                    .toFlowable()
                    .map(ThemeListMapper)
            return collectResult(chooserConfiguration, filteredItems, ThemeItemsBuilder(this, configuration))
                    .map(ThemeResultMapper(shadeSearch))
        }
    }

    /**
     * Returns null when the instance is not in the scene, which themeResultCount turns into a
     * failed Single.
     */
    class ThemeSearchCounter(
        private val chooserConfiguration: ChooserConfiguration
    ) : (MainController) -> Single<Long>? {
        override fun invoke(controller: MainController): Single<Long>? {
            val target = controller.scene.configurations.find(chooserConfiguration.partLoadingInfo.instanceId)
                    ?: return null
            val shadeSearch = controller.scene.shadeSearch(chooserConfiguration.partLoadingInfo).simplifiedOutput()
            val themes = DataLayer.instance!!.themes()
            // Counts themes for the target configuration only, on the computation scheduler.
            return Single.create(ThemeCountSource(themes, target, shadeSearch))
                    .subscribeOn(Schedulers.computation())
        }
    }

    /**
     * Builds the shade result for the sections that pass the search filter, loading each section's
     * zones in order. It returns null when the instance is not in the scene. amount is public so
     * that the helper objects receiving this loader can read it.
     */
    inner class ShadeResultLoader(
        private val chooserConfiguration: ChooserConfiguration,
        val amount: BigDecimal,
        private val withSearch: Boolean
    ) : (MainController) -> Single<ChooserResult>? {
        val controller get() = this@PartChooserController

        override fun invoke(controller: MainController): Single<ChooserResult>? {
            val profiler = Profiling.instance.profiler
            if (ProfilingSettings.enabled) {
                profiler.marks.clear()
                profiler.mark(ProfilingStep.DB_LOAD_START)
            }
            val configuration = controller.scene.configurations.find(chooserConfiguration.partLoadingInfo.instanceId)
                    ?: return null
            val shadeSearch = if (withSearch) {
                controller.scene.shadeSearch(chooserConfiguration.partLoadingInfo).simplifiedOutput()
            } else {
                ShadeSearch.ShadeSearchOutput.empty()
            }
            // cache() makes both zip sources share one evaluation of the filtered sections instead
            // of filtering them twice.
            val zoneDataObservable = Flowable.fromIterable(chooserConfiguration.sections)
                    .filter(SectionMatchFilter(shadeSearch))
                    .cache()
            // concatMap keeps the section order, so the n-th zone item lines up with the n-th
            // section in the zip below.
            val zoneItems = zoneDataObservable.concatMap(ShadeZoneLoader(this, configuration, shadeSearch))
            // zip pairs each section with its own zone items by position. The pairs are gathered
            // and flattened into one SectionCategories stream.
            val filteredItems = Flowable.zip(zoneDataObservable, zoneItems, ZoneDataZipper)
                    .toList()
                    .flattenAsFlowable(ShadeZoneFlattener(this))
            return collectResult(chooserConfiguration, filteredItems, ShadeItemsBuilder(this, configuration))
                    .map(ShadeResultMapper(shadeSearch))
        }
    }

    /**
     * Instance ids that are not in the scene are skipped. Only when none is found does the Single
     * fail. The collector callable runs at subscription time, not here.
     */
    class ConfigurableTargetsLoader(
        private val target: ConfigurationTarget
    ) : (MainController) -> Single<List<ConfigurableTarget<*>>>? {
        override fun invoke(controller: MainController): Single<List<ConfigurableTarget<*>>>? {
            val configurations = ArrayList<Configuration>()
            for (instanceId in target.instanceIds) {
                val configuration = controller.scene.configurations.find(instanceId)
                if (configuration != null) {
                    configurations.add(configuration)
                }
            }
            return if (configurations.isEmpty()) {
                Single.error(IllegalStateException("No configuration for instance id " + target.instanceIds))
            } else {
                Single.fromCallable(ConfigurableTargetsCollector(this, configurations))
            }
        }
    }

    /**
     * Applies a part or theme item to every configuration named in the loading info, sends an
     * analytics event for each, and passes the result to the controller. A part from another
     * configuration is copied onto the matching target of each other configuration.
     */
    inner class ItemApplier(
        private val item: PartChooserItem,
        private val chooserConfiguration: ChooserConfiguration,
        private val autoApplyMode: AutoApplyMode
    ) : (MainController) -> Unit {
        override fun invoke(controller: MainController) {
            val configurations = ArrayList<Configuration>()
            for (instanceId in chooserConfiguration.partLoadingInfo.instanceIds) {
                val configuration = controller.scene.configurations.find(instanceId)
                if (configuration != null) {
                    configurations.add(configuration)
                }
            }
            // Applying to several configurations at once is always forced
            val mode = if (configurations.size > 1) AutoApplyMode.FORCE_AUTOAPPLY else autoApplyMode
            for (configuration in configurations) {
                // Ordinal 1 is handled through item.part() and ordinal 2 through item.theme().
                // Example: a part from configuration 10 applied to 10 and 11 is used as it is for
                // 10, while 11 gets a copy on its own zone or location with the same target id.
                val itemToApply = when (item.type()?.ordinal) {
                    1 -> {
                        val part = item.part()
                        val instanceId = part.configuration().instanceId()
                        // Part type ordinal 1 is looked up among accessory targets and ordinal 2
                        // among shade targets; any other part type throws.
                        val modifiableType = when (part.partType()?.ordinal) {
                            1 -> Modifiable.ModifiableType.ACCESSORIES
                            2 -> Modifiable.ModifiableType.SHADES
                            else -> throw IllegalArgumentException("Unsupported part type " + part.partType())
                        }
                        if (instanceId == configuration.instanceId()) {
                            item
                        } else {
                            val instance = matchingInstance(instanceId, configuration, modifiableType,
                                    part.relationship())
                            val copy = item.part().copyWithoutRuntimeInfo(instance)
                            copy.linkTo(configuration)
                            PartChooserItem(item.sectionNumber(), copy)
                        }
                    }
                    2 -> PartChooserItem(item.theme())
                    else -> throw IllegalArgumentException("Unsupported item type " + item.type())
                }
                val sections = chooserConfiguration.sections
                // Stays empty except for accessories, where it collects the other instances whose
                // targets are cleared.
                var associatedData = ValuePair<List<Long>, List<PartInstance>>(emptyList(), emptyList())
                val events = Analytics.events
                val furniture = configuration.furniture()
                // The event is sent before the item is applied, once per configuration.
                when (itemToApply.type()?.ordinal) {
                    2 -> {
                        val event = AnalyticsEvent(AnalyticsCategory.TALREREL_ACTION, null)
                        ThemeSelectionInit(events, itemToApply.theme(), furniture).invoke(event)
                        Analytics.send(event)
                    }
                    1 -> {
                        val partTypeOrdinal = itemToApply.part().partType()?.ordinal
                        if (partTypeOrdinal == 1 || partTypeOrdinal == 2) {
                            val event = AnalyticsEvent(AnalyticsCategory.TALREREL_ACTION, null)
                            PartSelectionInit(events, itemToApply.part(), furniture).invoke(event)
                            Analytics.send(event)
                        }
                    }
                }
                when (item.type()?.ordinal) {
                    1 -> {
                        when (itemToApply.part().partType()?.ordinal) {
                            // Parts with type ordinal 2 go to the configuration's theme instance,
                            // and parts with ordinal 1 to its assembly theme instance.
                            2 -> configuration.themeInstance().applyPart(itemToApply.part())
                            1 -> {
                                val applied = configuration.assemblyThemeInstance().applyPart(itemToApply.part())
                                val targetIds = ArrayList<Long>()
                                val instances = ArrayList<PartInstance>()
                                // Every section instance other than the applied part's own one is
                                // recorded, and it is also cleared when the apply succeeded.
                                for (section in sections) {
                                    for (instance in section.instances) {
                                        if (itemToApply.part().relationship() != instance) {
                                            if (applied) {
                                                configuration.assemblyThemeInstance()
                                                        .clearTarget(Modifiable.ModifiableType.ACCESSORIES, instance)
                                            }
                                            targetIds.add(instance.compatibility().targetId)
                                            instances.add(instance)
                                        }
                                    }
                                }
                                associatedData = ValuePair(targetIds, instances)
                            }
                            else -> throw IllegalArgumentException("Unsupported part type "
                                    + itemToApply.part().partType())
                        }
                        controller.applyChooserItem(configuration.instanceId(), itemToApply,
                                associatedData.first, associatedData.second, mode)
                    }
                    2 -> controller.applyChooserItem(configuration.instanceId(), itemToApply,
                            associatedData.first, associatedData.second, mode)
                    else -> throw IllegalArgumentException("Unsupported item type " + itemToApply.type())
                }
            }
        }
    }

    /**
     * Applies a rotation to the section's shades in every configuration of the loading info and
     * updates the scene with animation. It returns null without changes when the section is null.
     */
    inner class ShadeRotationApplier(
        private val sectionData: ChooserSectionData,
        private val rotated: Boolean,
        private val autoApplyMode: AutoApplyMode
    ) : (MainController) -> ChooserSection? {
        override fun invoke(controller: MainController): ChooserSection? {
            val section = sectionData.section ?: return null
            val partLoadingInfo = sectionData.chooserConfiguration.partLoadingInfo
            val sourceInstanceId = partLoadingInfo.instanceId
            val configurations = ArrayList<Configuration>()
            for (instanceId in partLoadingInfo.instanceIds) {
                val configuration = controller.scene.configurations.find(instanceId)
                if (configuration != null) {
                    configurations.add(configuration)
                }
            }
            for (instance in section.instances) {
                for (configuration in configurations) {
                    val targetInstance = matchingInstance(sourceInstanceId, configuration,
                            Modifiable.ModifiableType.SHADES, instance)
                    val scene = controller.scene
                    // Smart rotation lets PartsUtils compute the rotation data, and nothing
                    // changes when it returns null. Otherwise the parent of the target zone is
                    // rotated directly.
                    if (section.smartRotation) {
                        // A configuration missing from the store is skipped for this instance.
                        val target = scene.configurations.store.getConfiguration(configuration.instanceId(), true)
                        if (target != null) {
                            val data = PartsUtils.shadeRotationData(target, targetInstance, rotated, autoApplyMode)
                            if (data != null) {
                                scene.updater.applyRotation(target, data)
                                scene.updater.update(scene.configurations.store, false, emptyList(),
                                        listOf(target), emptyList(), animate = true)
                            }
                        }
                    } else {
                        val target = scene.configurations.store.getConfiguration(configuration.instanceId(), true)
                        if (target != null) {
                            // Sets the rotation of the zone's parent
                            val parentId = targetInstance.location().parentId
                            val instanceState = target.instanceState(parentId)
                            // The offset is 90 when rotated and 0 otherwise.
                            instanceState.isRotated = rotated
                            val data = ShadeRotationData()
                            data.newRotationOffset = if (instanceState.isRotated) 90.0f else 0.0f
                            data.rotations.add(ShadeRotationData.ShadeRotationTarget(null, parentId))
                            scene.updater.applyRotation(target, data)
                            scene.updater.update(scene.configurations.store, false, emptyList(),
                                    listOf(target), emptyList(), animate = true)
                        }
                    }
                }
            }
            return section
        }
    }

    /**
     * Looks at all configurations in the scene, not just those in the loading info. An empty scene
     * or any difference leaves theme null, and nothing is added.
     */
    inner class ThemeItemsLoader(
        private val chooserSections: List<ChooserSectionData>,
        private val result: MutableList<PartChooserItem>
    ) : (MainController) -> Unit {
        override fun invoke(controller: MainController) {
            val configurations = controller.scene.configurations.all()
            val sectionsByNumber = sectionsByNumber(chooserSections)
            // The theme is only listed when all configurations share it
            var theme: Theme? = null
            for (index in configurations.indices) {
                val configuration = configurations[index]
                if (index == 0) {
                    theme = configuration.themeInstance().theme()
                } else if (theme != configuration.themeInstance().theme()) {
                    theme = null
                    break
                }
            }
            if (theme != null) {
                // Theme sections are found under 0L, the key that sectionsByNumber uses for a null
                // section and the number themeConfiguration gives its section.
                val sectionData = sectionsByNumber[0L]
                if (sectionData == null) {
                    result.add(PartChooserItem(theme))
                } else {
                    result.addAll(matchingItems(sectionData, theme.id(), null))
                }
            }
        }
    }

    /**
     * Builds the search entries for the given shades: one entry per tag or tag group in sorted
     * order, each followed by a separator, and finally the free-text search entry. The position of
     * each entry is the key used to load its current selection from the shade search.
     */
    class SearchItemsLoader(
        private val configuration: Configuration,
        private val shadeIds: Set<Long>,
        private val partLoadingInfo: PartLoadingInfo,
        private val result: MutableList<SearchItem>
    ) : (MainController) -> Boolean {
        override fun invoke(controller: MainController): Boolean {
            val uncategorizedTags = ArrayList<ServerTagBase>()
            val categorizedTags = HashMap<String, ServerTag.ServerTags>()
            val tagCache = Database.instance!!.caches.cache(CacheType.TAGS) as TagCache
            val catalog = configuration.requireCatalog()
            val serverTags = ArrayList<ServerTag>()
            // use closes the cursor after all tags have been read, including when reading throws.
            tagCache.shadeTagsCursor(catalog.id, shadeIds, catalog.sorting().tags).use { cursor ->
                while (cursor.moveToNext()) {
                    serverTags.add(tagCache.readTag(cursor))
                }
            }
            for (tag in serverTags) {
                // Categorized tags sharing a category or name are merged into one group, and
                // uncategorized tags stay as single entries.
                if (tag.isCategorized()) {
                    if (categorizedTags.containsKey(tag.categoryOrName())) {
                        categorizedTags[tag.categoryOrName()]!!.add(tag)
                        continue
                    }
                    categorizedTags[tag.categoryOrName()] = ServerTag.ServerTags(tag)
                    continue
                }
                uncategorizedTags.add(tag)
            }
            val search = controller.scene.shadeSearch(partLoadingInfo)
            val allTags = ArrayList<ServerTagBase>()
            allTags.addAll(uncategorizedTags)
            allTags.addAll(categorizedTags.values)
            // Groups and single tags are sorted together in the natural order of ServerTagBase.
            allTags.sort()
            val allLabel = Model.instance().text(Strings.SEARCH_ITEM_ALL)
            var position = 0
            for (tag in allTags) {
                when (tag.type()?.ordinal) {
                    0 -> {
                        // Type ordinal 0 is a tag group and ordinal 1 a single tag; any other type
                        // throws.
                        val group = tag as ServerTag.ServerTags
                        val multiple = SearchItemMultiple(configuration.requireCatalog(), allLabel, group.category(),
                                position)
                        multiple.addChoices(group.tags())
                        // A group takes its own position plus one per choice. Example: a group at
                        // 0 with three choices puts its separator at 4, and the next entry starts
                        // at 5.
                        val separatorPosition = multiple.subItems().size + (position + 1)
                        multiple.loadSelection(search.selectedTagIdsForGroup(multiple.position))
                        result.add(multiple)
                        result.add(SearchItemSeparator(separatorPosition))
                        position = separatorPosition + 1
                    }
                    1 -> {
                        // A single tag takes one position. Example: a tag at 5 puts its separator
                        // at 6, and the next entry starts at 7.
                        val separatorPosition = position + 1
                        val basic = SearchItemBasic(tag as ServerTag, position)
                        basic.loadSelection(search.selectedTagIdsForGroup(basic.position))
                        result.add(basic)
                        result.add(SearchItemSeparator(separatorPosition))
                        position = separatorPosition + 1
                    }
                    else -> throw IllegalArgumentException("Unsupported tag type : " + tag.type())
                }
            }
            // The text entry takes the position after the last separator, or 0 when there are no
            // tags.
            val searchString = SearchItemString(ModelConfiguration.capitalizedWithColon(Strings.SEARCH_STRING_LABEL),
                    position)
            searchString.setValue(search.currentSearchString())
            // The Boolean returned is the result of adding the text entry to the result list.
            return result.add(searchString)
        }
    }
}
