/*
 * Loads and shows one chooser at a time for the shared ChooserSession. open derives a
 * PartLoadingInfo from the session's targets or configuration and loads the chooser configuration
 * on an io thread; reload then loads its sections. Both results land on the main thread and go
 * through refresh, which rebuilds the section buttons, the category grid and the item list.
 * Pending loads live in loads and are dropped on each open and in onDestroyView, and each result
 * is kept only while chooser is still the configuration it was loaded for.
 */
package com.talrerel.osmose.android.activities.fragments.visualization.choosers.navigation.content

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.chooser.controller.ChooserConfigurator.ChooserCategory
import app.chooser.controller.ChooserConfigurator.ChooserConfiguration
import app.chooser.controller.ChooserConfigurator.ChooserResult
import app.chooser.controller.ChooserConfigurator.ChooserSectionData
import app.chooser.controller.ChooserConfigurator.ChooserType
import app.chooser.controller.ChooserConfigurator.PartLoadingInfo
import app.chooser.controller.ChooserConfigurator.TargetType
import app.chooser.controller.MainController
import app.chooser.host.ErrorEvent
import app.chooser.navigation.actions.categories.CategoriesLoadCallback
import app.chooser.navigation.actions.targets.ChooserTargetsUpdateAction
import app.chooser.services.AppContext
import app.ui.chooser.filter.PartFilterType
import com.talrerel.osmose.android.TalrerelApplication
import com.talrerel.osmose.android.activities.fragments.visualization.choosers.ChooserSession
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.runtime.configuration.ConfigurableTarget
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import com.talrerel.osmose.core.model.objects.server.BaseTarget
import com.talrerel.osmose.core.model.objects.server.Zone
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.math.BigDecimal

/**
 * The content of a chooser screen: the sections of the open chooser, the grid of the shown section's
 * categories, and the chosen category's items, the applied ones checked.
 */
open class Chooser_Base : Fragment(), MainController.ChooserView.Screen {

    inner class Context(val grid: GridView) {
        /**
         * True below a smallest width of 600dp; computed on each read, so it follows configuration
         * changes.
         */
        val compact: Boolean
            get() = resources.configuration.smallestScreenWidthDp < 600

        /**
         * Context is built only after onViewCreated sets the adapter, so this !! holds for callers
         * that go through withViews.
         */
        fun content(): CategoriesAdapter = adapter!!
    }

    /** Told when other targets are chosen for this chooser. */
    inner class TargetsListener {
        /**
         * Gives the targets update action a way back to this fragment.
         */
        val outer: Chooser_Base
            get() = this@Chooser_Base
    }

    var session: ChooserSession? = null
    /**
     * Starts false; this class never changes it.
     */
    val toolboxVisible = MutableLiveData<Boolean>().apply { value = false }
    /**
     * Starts at 2; this class never changes it.
     */
    val columnCount = MutableLiveData<Int>().apply { value = 2 }
    var adapter: CategoriesAdapter? = null
    /**
     * The open chooser's configuration; null from the start of open until its load succeeds. While
     * it is null entries is empty, because open clears both together and entries is set only for
     * the current chooser.
     */
    var chooser: ChooserConfiguration? = null
        private set
    var entries: List<ChooserSectionData> = emptyList()
        private set
    var selectedItems: List<PartChooserItem> = emptyList()
        private set
    /**
     * Index into entries of the shown section, reset only by open. When a reload brings fewer
     * sections, getOrNull yields null and the grid and items show empty.
     */
    private var sectionIndex = 0
    /**
     * Section numbers whose shades are currently turned; rotate toggles membership and passes the
     * new state on.
     */
    private val rotated = HashSet<Long>()
    /**
     * clear, unlike dispose, cancels the pending loads but keeps the container usable for later
     * ones.
     */
    private val loads = CompositeDisposable()
    /**
     * Moves controller callbacks from any thread onto the main thread, where views may be touched.
     */
    private val main = Handler(Looper.getMainLooper())
    private var views: Context? = null
    private var items: ItemsAdapter? = null

    /**
     * Looked up on every use, so it follows whichever configurator the controller holds at that
     * moment.
     */
    private val configurator get() = MainController.instance().configurator()

    fun withViews(op: (Context) -> Unit) {
        views?.let(op)
    }

    /**
     * The selection map is keyed by section number, and refresh passes at most one entry.
     */
    fun showCategories(categories: List<ChooserCategory>, selection: Map<*, ChooserCategory>) =
        CategoriesLoadCallback(this, selection)(categories)

    /**
     * Runs only while views exist; without views the action is never built and onDone is never
     * called.
     */
    fun onTargetsChosen(targets: List<Any>, onDone: () -> Unit) =
        withViews { ChooserTargetsUpdateAction(targets, onDone, TargetsListener(), it)() }

    /** Opens the chooser of the type for the chosen targets, else for the current configuration. */
    fun open(type: ChooserType) {
        // Without a configuration to load for, nothing is reset and the current chooser stays
        // open.
        val info = loadingInfo(type) ?: return
        // Cancels the previous chooser's outstanding loads, so their late results cannot overwrite
        // the new one.
        loads.clear()
        chooser = null
        entries = emptyList()
        sectionIndex = 0
        // Set before loading, so the session's search getter reads the new target and a search
        // change reloads this chooser.
        session!!.target = info
        session!!.onSearchChanged = ::reload
        val configuration = when (type) {
            ChooserType.SHADES -> configurator.shadeConfiguration(info)
            ChooserType.ACCESSORIES -> configurator.accessoryConfiguration(info)
            ChooserType.THEMES -> configurator.themeConfiguration(info)
        }
        // The configuration loads on an io thread; on the main thread it is stored and its
        // sections are loaded, and a failure is reported.
        loads.add(configuration.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ chooser = it; reload() }, ::report))
        // Redraws at once with no chooser, so the old sections and items disappear while loading.
        refresh()
    }

    /** Loads the open chooser's items again, through the applied search. */
    fun reload() {
        // Does nothing until open's configuration load has succeeded.
        val content = chooser ?: return
        val load: Single<ChooserResult> = when (content.type) {
            ChooserType.SHADES -> configurator.loadShades(content, BigDecimal.ONE, true)
            ChooserType.ACCESSORIES -> configurator.loadParts(content)
            ChooserType.THEMES -> configurator.loadThemes(content)
        }
        // selectDefaultCategory sits in doOnSuccess before observeOn, so it runs on the io thread
        // for every section.
        loads.add(load.doOnSuccess { result -> result.sections.forEach { configurator.selectDefaultCategory(it) } }
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ result ->
                if (chooser === content) {
                    // Kept only if chooser is still the configuration this load started from; an
                    // open in the meantime makes that check fail.
                    entries = result.sections
                    refresh()
                }
            }, ::report))
    }

    override fun showEntries(content: ChooserConfiguration, entries: List<ChooserSectionData>) {
        // May be called from any thread: the post moves the work to the main thread, and the
        // identity check drops entries for a chooser that is no longer open.
        main.post {
            if (chooser === content) {
                this.entries = entries
                refresh()
            }
        }
    }

    override fun refresh() {
        val content = chooser
        // Computed before the view check, so the selection stays current even without a view;
        // selectedCategory below depends on it.
        selectedItems = when (content?.type) {
            null -> emptyList()
            ChooserType.SHADES -> configurator.selectedShadeItems(content, entries)
            ChooserType.ACCESSORIES -> configurator.selectedAccessoryItems(content, entries)
            ChooserType.THEMES -> configurator.selectedThemeItems(entries)
        }
        // Without a view only the selection is refreshed.
        val root = view ?: return
        val sections = root.findViewById<LinearLayout>(R.id.chooser_sections)!!
        sections.removeAllViews()
        // Buttons appear only with two or more sections; each click switches sectionIndex and
        // redraws.
        if (entries.size > 1) entries.forEachIndexed { index, entry ->
            sections.addView(Button(requireContext()).apply {
                text = entry.section?.title
                setOnClickListener { sectionIndex = index; refresh() }
            })
        }
        // Rotation is offered only for shade choosers.
        root.findViewById<View>(R.id.chooser_rotate)!!.visibility =
            if (content?.type == ChooserType.SHADES) View.VISIBLE else View.GONE
        val entry = entries.getOrNull(sectionIndex)
        // When a section is shown with no category chosen, the category of its applied item is
        // picked. content is non-null here because entries is non-empty only while chooser is set.
        if (entry != null && entry.selectedCategory == null) entry.selectedCategory = selectedCategory(content!!, entry)
        val selected = entry?.selectedCategory
        // An empty map when nothing is selected, so the grid marks no category.
        showCategories(entry?.rootCategory?.children.orEmpty(),
            if (selected == null) emptyMap<Long, ChooserCategory>() else mapOf(entry.section?.number to selected))
        // Lists the items of the selected category, else of the whole root category, else none;
        // with no category chosen, all of the section's items appear.
        items!!.setItems((selected ?: entry?.rootCategory)?.allItems().orEmpty())
    }

    /** The category of the item applied in the section, when the chooser shows it. */
    private fun selectedCategory(content: ChooserConfiguration, entry: ChooserSectionData): ChooserCategory? =
        when (content.type) {
            // The applied items' categories are filtered to direct children of the section's root,
            // and the first match wins; themes never preselect. Example: if the applied items fall
            // under categories X and Y and only Y is a child of the root, Y is chosen.
            ChooserType.SHADES -> configurator.shadeCategories(selectedItems, entry)
            ChooserType.ACCESSORIES -> configurator.accessoryCategories(selectedItems, entry)
            ChooserType.THEMES -> emptyList()
        }.firstOrNull { it in entry.rootCategory.children }

    private fun loadingInfo(type: ChooserType): PartLoadingInfo? {
        // Accessories target assembly locations; the other types target zones.
        val kind = if (type == ChooserType.ACCESSORIES) AssemblyLocation::class.java else Zone::class.java
        // Themes take every configurable target; the other types keep only targets of the matching
        // kind.
        val targets = session!!.state().targets.orEmpty().filterIsInstance<ConfigurableTarget<*>>()
            .filter { type == ChooserType.THEMES || kind.isInstance(it.target) }
        // The first target's configuration wins; without targets the session's current
        // configuration is used, and without that open stops.
        val configuration = targets.firstOrNull()?.configuration
            ?: session!!.state().configuration ?: return null
        // The zone of an applied accessory: the shades of the accessory's zones
        val accessory = configuration.allModifiables().filterIsInstance<Accessory>().firstOrNull { it.zones.contains(targets.firstOrNull()?.target) }
        // This early return replaces the furniture-wide info built below.
        if (type == ChooserType.SHADES && accessory != null) return configurator.partLoadingInfo(accessory, configuration.instanceId())
        // Distinct target names; themes send none. Example: zones named A, A and B give [A, B].
        val names = if (type == ChooserType.THEMES) emptyList() else targets.map { (it.target as BaseTarget).name() }.distinct()
        // Distinct configuration ids of the targets, or the configuration's own id when there are
        // none; two targets in configuration 7 give [7].
        val ids = targets.map { it.configuration.instanceId() }.ifEmpty { listOf(configuration.instanceId()) }.distinct()
        // The shade filter is set only when names were collected, so a load without targets is not
        // filtered by name.
        return PartLoadingInfo(configuration.instanceId(), ids, TargetType.FURNITURE, configuration.furniture(),
            configuration.furniture().id(), null, names, emptyList(), if (names.isEmpty()) null else PartFilterType.SHADE)
    }

    private fun apply(item: PartChooserItem) {
        val content = chooser ?: return
        // A failure in either call is reported rather than thrown into the click handler;
        // onItemAction is skipped when applyItem throws.
        try {
            configurator.applyItem(item, content, AutoApplyMode.DEFAULT)
            configurator.onItemAction(item)
        } catch (exception: RuntimeException) {
            report(exception)
        }
    }

    private fun rotate() {
        val entry = entries.getOrNull(sectionIndex) ?: return
        val number = entry.section?.number ?: return
        // Toggles: the first tap on section 3 adds it and passes true, and the next tap removes it
        // and passes false.
        val turned = number !in rotated
        if (turned) rotated.add(number) else rotated.remove(number)
        try {
            configurator.rotateShades(entry, turned, AutoApplyMode.DEFAULT)
        } catch (exception: RuntimeException) {
            report(exception)
        }
    }

    /**
     * Sent to the host as a displayed error.
     */
    private fun report(error: Throwable) =
        AppContext.host().handleError(ErrorEvent.Failure(ErrorEvent.Visibility.DISPLAYED, error))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps a session assigned before creation; otherwise uses the application's shared one.
        if (session == null) session = (requireActivity().application as TalrerelApplication).chooserSession
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.chooser_content, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val grid = view.findViewById<GridView>(R.id.chooser_categories)!!
        adapter = CategoriesAdapter().also { grid.adapter = it }
        // A cell that is not a category leaves the selection alone but still redraws.
        grid.setOnItemClickListener { _, _, position, _ ->
            val category = adapter!!.items[position] as? ChooserCategory
            if (category != null) entries.getOrNull(sectionIndex)?.selectedCategory = category
            refresh()
        }
        val list = view.findViewById<ListView>(R.id.chooser_items)!!
        items = ItemsAdapter(this).also { list.adapter = it }
        // Tapping an item applies it to the open chooser.
        list.setOnItemClickListener { _, _, position, _ -> apply(items!!.items[position]) }
        view.findViewById<View>(R.id.chooser_rotate)!!.setOnClickListener { rotate() }
        // Built after the adapter exists, so Context.content() finds it.
        views = Context(grid)
        // Registered last, once the adapters and views exist, so a controller call into refresh
        // finds them.
        MainController.instance().chooserView.screen = this
    }

    override fun onDestroyView() {
        // Unregisters only if this fragment is still the screen, so a newer chooser that took over
        // stays registered.
        if (MainController.instance().chooserView.screen === this) MainController.instance().chooserView.screen = null
        // Pending loads are cancelled, so no late result arrives after the view is gone.
        loads.clear()
        views = null
        super.onDestroyView()
    }
}
