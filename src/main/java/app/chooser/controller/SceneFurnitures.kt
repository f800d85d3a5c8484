/*
 * Keeps the 3D viewer's model of the project: each configuration becomes a SceneFurniture keyed by
 * its instance id. Each furniture is placed in a row along x, given an anchor for each assembly
 * location and points of interest, then dressed with its applied accessories and shades. The
 * public calls do no work themselves; they hand a Runnable to the post function, so the work runs
 * where and when that function runs it, in posting order. pictures is a PublishProcessor, so a
 * subscriber gets only pixmaps pushed after it subscribes.
 */
package app.chooser.controller

import app.client.engine.core.anchors.Anchor
import app.client.engine.core.anchors.AnchorSet
import app.client.engine.core.anchors.AnchorTypes
import app.client.engine.core.attributes.graphics.types.AttributeType
import app.client.engine.core.materials.shade.Shading
import app.client.engine.core.pois.PoiConfig
import app.client.engine.core.pois.PoiEntry
import app.client.viewer.scene.model.furniture.definition.FurnitureDefinition
import app.client.viewer.scene.model.interaction.workshop.WorkshopState
import app.client.viewer.scene.model.util.errors.PlacementException
import app.collections.ObjectList
import app.core.visual.gdx.engine.poi.render.mode.RenderMode
import app.core.visual.gdx.engine.viewer.ViewerApplication
import app.database.Database
import app.database.cache.keys.CacheType
import app.math.linear.vector.Vector
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Pixmap
import com.talrerel.osmose.core.database.cache.POICache
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.interfaces.Modifiable
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Accessory
import com.talrerel.osmose.core.model.objects.server.AssemblyLocation
import com.talrerel.osmose.core.model.objects.server.Zone
import com.talrerel.osmose.core.model.utils.parts.ShadeRotationData
import furniture.objects.SceneAccessory
import d.a.a.b.a.b.ApplicationEnvironment
import furniture.objects.SceneFurniture
import io.reactivex.rxjava3.processors.PublishProcessor

/** The configurations' furnitures in the 3D viewer's scene, side by side; every change runs on the viewer's thread. */
class SceneFurnitures(val viewer: ViewerApplication, val environment: ApplicationEnvironment, private val post: (Runnable) -> Unit) {
    /**
     * Keyed by configuration instance id and written only inside posted runnables; its entries are
     * the furnitures the viewer currently holds.
     */
    val furnitures = HashMap<Long, SceneFurniture>()
    val pictures: PublishProcessor<Pixmap> = PublishProcessor.create()
    /**
     * Left edge of the next furniture placed; it only grows, so removing a furniture leaves a gap
     * in the row.
     */
    private var nextX = 0f

    init {
        // Posted first, so the camera mode is set before any furniture is placed.
        post(Runnable { viewer.controller.mode = environment.cameraAnimationMode })
    }

    /** The viewer's render mode: AR where the environment supports it. */
    fun changeMode(mode: Mode3d?) = post(Runnable {
        // AR only when asked for and supported; a null mode, any other mode, or AR on an
        // unsupported environment all give the viewer mode.
        viewer.selector.renderMode = if (mode == Mode3d.AR && environment.isArSupported()) RenderMode.RENDER_MODE_AR else RenderMode.RENDER_MODE_VIEWER
        // The selector is told after the new mode is stored, and from that stored value.
        viewer.selector.onModeChanged(viewer.selector.renderMode.isAR)
    })

    fun update(added: List<Configuration>, changed: List<Configuration>, removed: List<Configuration>) {
        // Copies are taken on the calling thread, so the posted work sees the lists as they were
        // at the call, even if the caller changes them before it runs.
        val (add, change, remove) = listOf(added.toList(), changed.toList(), removed.toList())
        post(Runnable {
            // Removals run first, so a call that removes and adds the same id places a fresh
            // furniture; an unknown id is skipped.
            remove.forEach { configuration -> furnitures.remove(configuration.instanceId())?.let(viewer::remove) }
            // An id already in the scene is neither placed again nor redressed.
            add.forEach { if (!furnitures.containsKey(it.instanceId())) place(it) }
            // A changed configuration not yet in the scene is placed, which dresses it, and is
            // then dressed a second time.
            change.forEach { dress(furnitures[it.instanceId()] ?: place(it), it) }
            // The camera is reframed only when furnitures came or went; a change alone keeps the
            // view.
            if (add.isNotEmpty() || remove.isNotEmpty()) viewer.frameScene()
        })
    }

    fun rotate(configuration: Configuration, data: ShadeRotationData) = post(Runnable {
        // A rotation for a configuration not in the scene is dropped.
        val furniture = furnitures[configuration.instanceId()] ?: return@Runnable
        for (target in data.rotations) {
            // A target without a parent id, or whose parent is found neither as the furniture nor
            // among its accessories, is rotated on the whole furniture.
            val part = target.parentId?.let { partOf(furniture, configuration, it) } ?: furniture
            // The zone name comes from the first shades-overridable zone with the target's zone
            // id; when none matches, the rotation goes on ALL_ZONES.
            val zone = configuration.allModifiables().flatMap { it.overridableTargets<Zone>(Modifiable.ModifiableType.SHADES) }
                .firstOrNull { it.id() == target.zoneId }?.name() ?: ALL_ZONES
            part.createNamedAttributeRecursive(false, zone, ROTATION, data.newRotationOffset)
        }
    })

    private fun place(configuration: Configuration): SceneFurniture {
        val data = configuration.furniture()
        val definition = FurnitureDefinition()
        // The definition takes the furniture's width, height and depth as its x, y and z size.
        definition.size.set(data.width.toFloat(), data.height.toFloat(), data.depth.toFloat())
        // Named by its reference when there is one, else by its name.
        val furniture = SceneFurniture(null, configuration.instanceId(), data.reference ?: data.name, SceneFurniture.FurnitureType.UNDEFINED, definition)
        // The zones are set up before the anchors and points of interest are added.
        shape(furniture, data.zones)
        furniture.setAnchorConfig(AnchorSet().apply {
            data.locations.forEachIndexed { index, location ->
                slots.add(Anchor().apply {
                    // Anchor ids follow the locations' order, starting at 1: the first location
                    // gets id 1, the second id 2; each anchor takes its location's name and
                    // position.
                    id = index + 1L
                    name = location.name()
                    types = AnchorTypes(location.name())
                    position = Vector(location.x, location.y, location.z)
                })
            }
        })
        // Each anchor gets a point of interest of the same name, with a copy of its position. When
        // no database instance exists, the apply block returns early and only these points are
        // kept; otherwise the furniture's cached points are added after them.
        furniture.setPoiConfig(PoiConfig().apply {
            // A configuration point on each assembly location, then the points of information placed on the furniture.
            furniture.anchors.slots.forEach { anchor ->
                pois.add(PoiEntry().apply { name = anchor.name; anchorNames.add(anchor.name); position = Vector(anchor.position) })
            }
            ((Database.instance ?: return@apply).caches.cache(CacheType.POIS) as POICache).ofFurniture(data.id).forEach { pois.add(it) }
        })
        // Built only after the point configuration is complete, so it covers both kinds of points.
        furniture.createPois()
        // Centred at nextX plus half its width: widths 100 then 60 place the first at 50 and move
        // nextX to 120, then place the second at 150 and move nextX to 200.
        furniture.setPosition(nextX + definition.size.x / 2f, 0f, 0f, false)
        nextX += definition.size.x + GAP
        viewer.add(furniture)
        // Added to the viewer and the map before dressing, so the furniture is already in the
        // scene when its accessories are added to it.
        furnitures[configuration.instanceId()] = furniture
        return dress(furniture, configuration)
    }

    // The applied accessories stand at their locations' anchors, the others are taken away; then the applied shades are given.
    private fun dress(furniture: SceneFurniture, configuration: Configuration): SceneFurniture {
        // Only accessories among the configuration's modifiables are placed.
        val accessories = configuration.allModifiables().filterIsInstance<Accessory>()
        // A shared flag on WorkshopState that the last configuration dressed decides: true when
        // any of its locations maps to a type whose accessory implies motion.
        WorkshopState.heightAdjustment = configuration.furniture().locations.any { typeOf(it).accessoryImpliesMotion }
        for (location in configuration.furniture().locations) {
            // Only the first accessory at a location is used; others naming the same location are
            // ignored.
            val accessory = accessories.firstOrNull { it.location?.name() == location.name() }
            // The slots were made from these same locations in place, so a location's name finds
            // its anchor.
            val slot = furniture.anchors.slots.indexOfFirst { it.name == location.name() }
            val current = furniture.accessories[slot]
            if (accessory == null) {
                // A location with no applied accessory loses the one it held, if any.
                if (current != null) viewer.scene.removeAccessory(furniture, location.name())
            } else if (current?.furnitureId != accessory.id()) {
                // The accessory's type comes from its location's name, and its model from its own
                // zones.
                val placed = SceneAccessory(furniture, accessory.id(), accessory.name(), typeOf(location), FurnitureDefinition())
                shape(placed, accessory.zones)
                // Tied to the furniture's anchor by the location's name, both as parent anchor and
                // as accepted type.
                placed.parentAnchorName = location.name()
                placed.anchors.accessoryTypes = AnchorTypes(location.name())
                // An accessory that cannot be placed is left out; the viewer goes on.
                try {
                    viewer.scene.addAccessory(furniture, placed)
                } catch (e: PlacementException) {
                    // The failure is logged through the libGDX app, and the loop goes on with the
                    // next location.
                    Gdx.app.error("SceneFurnitures", "Accessory ${accessory.name()} not placed", e)
                }
            }
        }
        // Each shade on the furniture or on the accessory it was applied to.
        for (shade in configuration.themeInstance().parts()) {
            // A shade whose relationship names a parent goes on that part, the furniture or one of
            // its accessories; without one, or when the part is not found, it goes on the whole
            // furniture.
            val part = shade.relationship()?.location()?.parentId?.let { partOf(furniture, configuration, it) } ?: furniture
            // Shades are applied on every dress, after the accessories are settled.
            part.applyShadeRecursive(Shading(shade.name()), ObjectList(1), false)
        }
        return furniture
    }

    private fun shape(furniture: SceneFurniture, zones: List<Zone>) {
        // Zone names are appended, so shaping the same object twice would list them twice.
        zones.forEach { furniture.zoneNames.add(it.name()) }
        // hasZones is false for an object without zones.
        furniture.definition.hasZones = zones.isNotEmpty()
        // Every model starts in the default shade, before any applied shade.
        furniture.initModel(Shading(DEFAULT_SHADE))
    }

    /**
     * The furniture's own id gives the furniture itself; any other id is looked up among its
     * accessories and may give null.
     */
    private fun partOf(furniture: SceneFurniture, configuration: Configuration, id: Long): SceneFurniture? =
        if (id == configuration.furniture().id) furniture else furniture.findAccessory(id)

    /**
     * Matches a furniture type by name, ignoring case; a location whose name matches no type gets
     * UNDEFINED.
     */
    private fun typeOf(location: AssemblyLocation) =
        SceneFurniture.FurnitureType.values().firstOrNull { it.name.equals(location.name(), true) } ?: SceneFurniture.FurnitureType.UNDEFINED

    companion object {
        /**
         * Space left between neighbouring furnitures along x, in the viewer's units.
         */
        const val GAP = 20f
        const val DEFAULT_SHADE = "default"
        const val ALL_ZONES = "all"
        val ROTATION = AttributeType("rotation")
    }
}
