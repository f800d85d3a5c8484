/*
 * Holds the main controller, which owns the scene of configurations and everything that shows it.
 * Scene wraps the app controller's configurations list in a store, and every add, change, remove
 * or rotation goes through SceneUpdater. SceneUpdater remembers the store and the rotations and
 * forwards them to the 3D viewer once one is set. ChooserView, PanelPresenter and ProjectPresenter
 * put the results on screen, and a click in the project list leads back to chooseFurniture.
 * Building a controller makes it the one instance() returns, so one must be built before
 * instance() is called.
 */
package app.chooser.controller

import app.chooser.controller.ChooserConfigurator.ChooserConfiguration
import app.chooser.controller.ChooserConfigurator.ChooserSectionData
import app.chooser.controller.ChooserConfigurator.PartLoadingInfo
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.chooser.host.ErrorEvent
import app.chooser.services.AppContext
import app.export.scripts.ExportManager
import app.model.ModelSession
import com.talrerel.osmose.core.model.objects.server.Furniture
import core.projects.ProjectDraft
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import com.talrerel.osmose.android.decosom.R
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.enums.enums_3d.ModelType
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.utils.parts.AutoApplyMode
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.utils.parts.ShadeRotationData

/** The app's main controller: the scene of configurations and the chooser's view. */
class MainController(exportManager: ExportManager, updater: SceneUpdater) : AppController(exportManager) {
    /**
     * scene and session are built over the same configurations list, not copies, so a
     * configuration the store adds is also seen by the session's project.
     */
    val scene = Scene(configurations, updater)
    val chooserView = ChooserView()

    val session = ProjectSession(configurations)
    val projectState = ProjectSession.ProjectState()
    val panelPresenter = PanelPresenter()
    val projectPresenter = ProjectPresenter(this)
    /**
     * Another name for dialogKind, read anew on each access.
     */
    val captureOverlay get() = dialogKind
    /**
     * Null until the first changeMode, so that first call always returns true.
     */
    var mode: Mode3d? = null

    init {
        // Makes this the controller instance() returns; building another controller replaces it.
        current = this
        screenshots.attach(this)
        // The panel follows the point-of-interest streams from the start; each Boolean expands or
        // enables it without animation.
        ExpandStateTask(this).handle(poiDisplay.expandStates)
        EnableStateTask(this).handle(poiDisplay.enableStates)
    }

    /** Shows the scene in the 3D mode; false when it already shows in it. */
    fun changeMode(mode: Mode3d): Boolean = (this.mode != mode).also {
        // The comparison ran before this assignment, so the result reflects the old mode: asking
        // for AR twice returns true, then false, yet the mode is stored and passed to the viewer
        // both times.
        this.mode = mode
        // With no viewer set, only the field changes; the viewer setter replays configurations and
        // rotations but not the mode.
        scene.updater.viewer?.changeMode(mode)
    }

    /**
     * The same object as the scene property.
     */
    fun scene() = scene

    /**
     * Shows an item the chooser applied: a theme becomes the configuration's, and the scene is redrawn with the
     * places the item cleared (target ids and instances) and its auto-apply mode.
     */
    fun applyChooserItem(instanceId: Long, item: PartChooserItem, targetIds: List<Long>, instances: List<PartInstance>,
                         mode: AutoApplyMode) {
        // An unknown instance id returns at once: no item is recorded, nothing is redrawn and the
        // chooser is not refreshed.
        val configuration = scene.configurations.find(instanceId) ?: return
        // Only a theme item changes the configuration here; every other item type goes to the
        // updater as it is.
        if (item.type() == PartChooserItem.PartChooserItemType.THEME_ITEM) configuration.themeInstance().setTheme(item.theme())
        // The updater records the item and redraws this configuration as changed, with animation.
        scene.updater.applyItem(scene.configurations.store, configuration, item, targetIds, instances, mode)
        // Refreshed after the scene update, so the chooser screen reads the applied state; without
        // a screen nothing happens.
        chooserView.update()
    }

    /**
     * Adds a configuration of the furniture and makes it the current one; unless the version allows several
     * furnitures, it replaces the others.
     */
    fun chooseFurniture(furniture: Furniture) {
        // The new instance id is one above the largest in the list, or 1 when the list is empty:
        // with ids 3 and 7 the new one is 8. It is computed before any removal, so replaced ids
        // are not reused.
        val configuration = Configuration((configurations.maxOfOrNull { it.instanceId() } ?: 0) + 1, furniture.name, furniture, furniture.catalog)
        // ModelSession.instance must be set here, or the !! throws. all() returns a copy, so
        // removeAll below does not walk the list it changes.
        val removed = if (ModelSession.instance!!.versionCache().isMultimeubleEnabled) emptyList() else scene.configurations.all()
        // Nothing is removed when several furnitures are allowed, since removed is then empty.
        configurations.removeAll(removed)
        scene.configurations.store.add(configuration)
        currentConfiguration = configuration
        // The viewer gets the new configuration as added and the replaced ones as removed, in one
        // animated update.
        scene.updater.update(scene.configurations.store, false, listOf(configuration), emptyList(), removed, true)
    }

    /** The project saved in its creation dialog becomes the controller's. */
    fun createProject(draft: ProjectDraft) {
        // A draft without a name leaves an empty name.
        projectState.name = draft.name ?: ""
        // The header's title is the name just stored, so displayName returns it; details exist
        // only when the draft has a description.
        projectState.entry = ProjectSession.Entry(ProjectSession.Header(projectState.name), draft.description?.let { ProjectSession.Details(it) })
    }

    fun addAccessory(instanceId: Long, accessory: Accessory, animate: Boolean) {
        // An unknown instance id returns without any update.
        val configuration = scene.configurations.find(instanceId) ?: return
        configuration.assemblyThemeInstance().applyPart(accessory)
        // The part is applied before the update, so the viewer receives the configuration already
        // changed; animate is passed on.
        scene.updater.update(scene.configurations.store, false, emptyList(), listOf(configuration), emptyList(), animate)
    }

    class Scene(configurations: MutableList<Configuration>, val updater: SceneUpdater) {
        val configurations = Configurations(ConfigurationStore(configurations))
        /**
         * One shade search per configuration instance id: shadeSearch creates and stores a new one
         * on first request, and setShadeSearch replaces it. Every PartLoadingInfo with the same
         * instanceId therefore shares one search, whatever its other fields.
         */
        private val searches = HashMap<Long, ShadeSearch>()

        /** The part applied at the instance of the configuration. */
        fun appliedPart(instanceId: Long, instance: PartInstance, type: ModelType, exact: Boolean): BasePart<*, *>? {
            // Null for an unknown instance id.
            val configuration = configurations.find(instanceId) ?: return null
            // Accessory models are read from the assembly theme instance, every other model type
            // from the theme instance.
            val parts = if (type == ModelType.accessory) configuration.assemblyThemeInstance() else configuration.themeInstance()
            return parts.part(instance)
        }

        /** The search of the choosers of the target's configuration. */
        fun shadeSearch(info: PartLoadingInfo): ShadeSearch = searches.getOrPut(info.instanceId) { ShadeSearch() }

        fun setShadeSearch(info: PartLoadingInfo, search: ShadeSearch) {
            searches[info.instanceId] = search
        }
    }

    class Configurations(val store: ConfigurationStore) {
        /**
         * A linear search of the store; null when no configuration has the id.
         */
        fun find(instanceId: Long): Configuration? = store.getConfiguration(instanceId, false)

        /**
         * A snapshot copy: later changes to the store do not change a list already returned.
         */
        fun all(): List<Configuration> = store.configurations.toList()
    }

    /** The configurations of the project, which the app controller holds. */
    class ConfigurationStore(val configurations: MutableList<Configuration>) {
        fun add(configuration: Configuration) {
            configurations.add(configuration)
        }

        /**
         * The first configuration with the id wins, so with duplicate ids the earliest added is
         * returned.
         */
        fun getConfiguration(instanceId: Long, forUpdate: Boolean): Configuration? =
            configurations.firstOrNull { it.instanceId() == instanceId }
    }

    /** Puts the configurations in the 3D viewer's scene once a viewer is hosted; the rotations applied are kept. */
    open class SceneUpdater {
        /**
         * rotations and the private rotated list are parallel: applyRotation appends to both, so
         * index i of one belongs to index i of the other. The viewer setter replays them by that
         * index, in the order they were applied.
         */
        val rotations = ArrayList<ShadeRotationData>()
        // The configuration of each kept rotation, in the same order
        private val rotated = ArrayList<Configuration>()
        var viewer: SceneFurnitures? = null
            set(value) {
                // The new viewer gets the last store's whole list as added, then every kept
                // rotation in order. With no store yet, only the rotations are replayed, and
                // SceneFurnitures drops those for configurations it does not hold.
                field = value
                store?.let { value?.update(it.configurations, emptyList(), emptyList()) }
                rotations.forEachIndexed { index, data -> value?.rotate(rotated[index], data) }
            }
        /**
         * The store of the last update call; null until update first runs.
         */
        private var store: ConfigurationStore? = null
        /**
         * Every item applied, in order; nothing here clears it.
         */
        val applied = ArrayList<AppliedItem>()

        open fun applyRotation(configuration: Configuration, data: ShadeRotationData) {
            rotations.add(data)
            rotated.add(configuration)
            // Kept even without a viewer, so a viewer set later still receives it.
            viewer?.rotate(configuration, data)
        }

        open fun update(store: ConfigurationStore, full: Boolean, added: List<Configuration>,
                        changed: List<Configuration>, removed: List<Configuration>, animate: Boolean) {
            // Remembered even with no viewer, so a viewer set later gets every configuration the
            // store holds by then, including ones added meanwhile.
            this.store = store
            // Without a viewer the three lists are dropped; only what the store still holds
            // reaches a later viewer.
            viewer?.update(added, changed, removed)
        }

        /** An item the chooser applied to the configuration, clearing the other places [targetIds] and [instances]. */
        open fun applyItem(store: ConfigurationStore, configuration: Configuration, item: PartChooserItem,
                           targetIds: List<Long>, instances: List<PartInstance>, mode: AutoApplyMode) {
            // Recorded before the update, so the list holds the item even when no viewer draws it.
            applied.add(AppliedItem(item, targetIds, instances, mode))
            // Only this configuration is redrawn, as changed and animated; the item's target ids,
            // instances and mode stay in applied.
            update(store, false, emptyList(), listOf(configuration), emptyList(), true)
        }
    }

    class AppliedItem(val item: PartChooserItem, val targetIds: List<Long>, val instances: List<PartInstance>,
                      val mode: AutoApplyMode)

    /** The chooser's screen: the sections loaded show on it as they come, and it shows again what is applied. */
    class ChooserView {
        /**
         * The drawing surface ChooserView calls.
         */
        interface Screen {
            fun showEntries(content: ChooserConfiguration, entries: List<ChooserSectionData>)

            fun refresh()
        }

        /**
         * Null until set; until then update and publishEntries do nothing.
         */
        var screen: Screen? = null

        fun update() {
            screen?.refresh()
        }

        fun publishEntries(content: ChooserConfiguration, entries: List<ChooserSectionData>) {
            // The entries are copied, so later changes to the caller's list do not reach the
            // screen.
            screen?.showEntries(content, entries.toList())
        }
    }

    /** The chooser's panel of the activity on screen (its content): expanded shows it, disabled dims it. */
    class PanelPresenter {
        fun setExpanded(expanded: Boolean, animate: Boolean) = onScreen {
            // GONE rather than INVISIBLE, so collapsed content takes no space; a screen without a
            // project_content view is left alone.
            it.findViewById<View>(R.id.project_content)?.visibility = if (expanded) View.VISIBLE else View.GONE
        }

        fun setEnabled(enabled: Boolean, animate: Boolean) = onScreen {
            // Disabled content is dimmed to half opacity; enabled content is fully opaque.
            it.findViewById<View>(R.id.project_content)?.apply { isEnabled = enabled; alpha = if (enabled) 1f else 0.5f }
        }
    }

    /** The project's screen: its list of the current catalog's furnitures; choosing one adds its configuration. */
    class ProjectPresenter(private val controller: MainController) {
        /**
         * Null until attach; refresh does nothing without it.
         */
        private var list: ListView? = null

        fun attach(list: ListView?) {
            this.list = list
            // Attaching replaces the previous click listener; the clicked item is cast to
            // Furniture, which holds for the adapter refresh sets.
            list?.setOnItemClickListener { parent, _, position, _ -> controller.chooseFurniture(parent.getItemAtPosition(position) as Furniture) }
        }

        /**
         * Runs the op at once on the caller's thread; nothing is queued.
         */
        fun enqueue(op: Runnable) = op.run()

        /** Reads the furniture listing again and shows it by name. */
        fun refresh() {
            // Without an attached list, returns before any read.
            val list = list ?: return
            // The listing is read on the io scheduler and shown on the main thread. A failure goes
            // to the host as a displayed error, and the list keeps its old adapter.
            // ModelSession.instance must be set, or the !! throws.
            ModelSession.instance!!.furnitureCache().furnitures().toList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ furnitures ->
                    list.adapter = object : ArrayAdapter<Furniture>(list.context, android.R.layout.simple_list_item_1, furnitures) {
                        // Shows each furniture by its name rather than the adapter's default text.
                        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
                            (super.getView(position, convertView, parent) as TextView).apply { text = getItem(position)!!.name }
                    }
                }, { AppContext.host().handleError(ErrorEvent.Failure(ErrorEvent.Visibility.DISPLAYED, it)) })
        }
    }

    /**
     * Null until assigned; configurator() needs it set.
     */
    var configurator: ChooserConfigurator? = null

    /**
     * Throws IllegalStateException when no configurator is set.
     */
    fun configurator(): ChooserConfigurator = configurator ?: error("No chooser attached")

    companion object {
        private var current: MainController? = null

        // Throws IllegalStateException until a MainController has been built.
        fun instance(): MainController = current ?: error("No main controller")
    }
}
