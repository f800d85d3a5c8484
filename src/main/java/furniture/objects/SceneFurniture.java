/*
 * Models a furniture node in the 3D scene tree that owns a mesh, anchor slots, POIs and
 * accessories, which are furniture nodes themselves. The accessories array is index-aligned with
 * anchors.slots, so setAnchorConfig must run before attachAccessory, which otherwise returns
 * false. attachAccessory picks a slot, by name anywhere under the root or by type on this node,
 * and hands it to placeAccessory. placeAccessory transforms the accessory, tests collisions,
 * adjusts the height for feet and records the slot. createPois builds POIs from poiConfig and
 * anchors, so setPoiConfig and setAnchorConfig come first, and most searches start from
 * getRootParent so they span the whole tree.
 */
package furniture.objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.ComposedObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Pickable;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Shadable;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.SimpleObj;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import app.engine.Engine.EngineException;
import app.client.engine.core.anchors.Anchor;
import app.client.engine.core.anchors.AnchorSet;
import app.client.engine.core.anchors.AnchorTypes;
import app.client.engine.core.attributes.graphics.types.AttributeType;
import app.core.common.base.geometry.BoundingBox;
import app.collections.ObjectList;
import app.client.engine.core.components.loading.errors.ModelLoadException;
import app.client.engine.core.components.render.errors.shade.ShadingException;
import app.core.common.base.graphics.renderer.scene.objects.selection.SelectionGroup;
import app.client.engine.core.components.transform.TransformComponent;
import app.client.engine.core.components.transform.TransformKeys;
import app.client.engine.core.components.zones.ZoneComponent;
import app.client.engine.core.components.zones.ZoneKeys;
import app.client.engine.core.materials.shade.Shade;
import app.client.engine.core.materials.shade.Shading;
import app.math.linear.quaternion.Quaternion;
import app.math.linear.vector.Vector;
import app.client.engine.core.math.matrix.Transform;
import app.client.engine.core.placement.Placement;
import app.client.engine.core.pois.FeatureEntry;
import app.client.engine.core.pois.PoiConfig;
import app.client.engine.core.pois.PoiEntry;
import app.client.viewer.scene.model.furniture.definition.FurnitureDefinition;
import app.core.visual.gdx.engine.model.poi.Poi;
import app.core.visual.gdx.engine.model.poi.PoiFeature;
import app.poi.selection.PoiSelector.PoiState;
import app.client.viewer.scene.model.interaction.workshop.WorkshopState;
import app.client.viewer.scene.model.ui.toolbar.DirtyState;
import app.core.visual.gdx.engine.tools.SceneUtil;
import app.client.viewer.scene.model.util.VectorChecks;
import app.client.viewer.scene.model.util.errors.PlacementException;
import app.client.viewer.scene.model.util.filters.AccessoryFilter;
import app.core.visual.gdx.engine.ui.ToolbarWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Réprésente un meuble contenu dans une scène, composé d'un mesh (shadable), de POIs et d'accessoires (autres
 * instances de meubles), déposable au sol ou au mur.
 */
public class SceneFurniture extends ComposedObj
{
   /**
    * isFlooring is read by addCropMask, where only a room of a flooring type takes the special
    * crop path; accessoryImpliesMotion is checked on both the new and the replaced accessory.
    */
   public enum FurnitureType
   {
      /**
       * The first flag marks flooring
       * (CARPET, PARQUET, ROOLS, TILES); the second is set only for FOOT and drives the height
       * adjustment in placeAccessory.
       */
      UNDEFINED(false, false),
      ARMCHAIR(false, false),
      SOFA(false, false),
      TABLE(false, false),
      CHAIR(false, false),
      CARPET(true, false),
      PARQUET(true, false),
      ROOLS(true, false),
      TILES(true, false),
      ARMREST(false, false),
      FOOT(false, true),
      SEAT(false, false);
   
      public final boolean isFlooring;
   
      public final boolean accessoryImpliesMotion;
      
      FurnitureType(final boolean isFlooring, final boolean accessoryImpliesMotion) {
         this.isFlooring = isFlooring;
         this.accessoryImpliesMotion = accessoryImpliesMotion;
      }
   }
   
   /**
    * Starts as floor in the constructor.
    */
   public Model3D.Orientation orientation;

   /**
    * Définition du meuble.
    */
   public final FurnitureDefinition definition;

   /**
    * Read by placeAccessory: the collision test runs only for a placed accessory, and furniture
    * that is not placed is never counted as an obstacle.
    */
   public boolean placed;

   /**
    * computeExtent adds this to the per-axis maximum of the accessories' own offsets, so an
    * accessory's offset is what its host reads.
    */
   public final Vector offset = new Vector(0.0F);
   
   /**
    * Slot order defines the indices used in accessories. setAnchorConfig replaces the slots, and
    * resetAnchors rotates them in place.
    */
   public final AnchorSet anchors = new AnchorSet();
   public boolean visibleOnly;
   public boolean wallMounted;
   
   public final FurnitureType type;

   /**
    * dirty is set by SceneAccessory.updateOptions and cleared by markClean.
    */
   public final DirtyState state = new DirtyState();
   /**
    * Written by updateBoundsOffset; transformedPosition is basePosition through the current matrix
    * and is refreshed on every updateMatrix.
    */
   public final Vector basePosition = new Vector(0.0F);
   public final Vector transformedPosition = new Vector(0.0F);
   /**
    * Null until setAnchorConfig; afterwards it holds one entry per anchor slot, with null meaning
    * an empty slot. attachAccessory returns false while it is null.
    */
   public Array<SceneAccessory> accessories;
   /**
    * createPois makes zone POIs only for zone names listed here.
    */
   public final ArrayList<String> zoneNames = new ArrayList<>();

   /**
    * Its lists are replaced by setPoiConfig, rotated in place by resetAnchors and read by
    * createPois.
    */
   public final PoiConfig poiConfig = new PoiConfig();
   public ArrayList<String> tags = new ArrayList<>();
   public int level;
   
   /**
    * ! For internal use only, Don't use this attribute to move, rotate, or scale any object !
    * POJO container and mesh are 2 separated nodes.
    * Operations from outside must target the container.
    */
   public SimpleObj mesh;

   public ZoneComponent.Zones zones;
   /**
    * Returned by isActive.
    */
   public boolean picked;
   public boolean detailShown;
   /**
    * canDelete is written by SceneAccessory.updateOptions and canShade cleared by resetOptions.
    */
   public final ToolbarWidget.ToolbarOptions toolbarOptions = new ToolbarWidget.ToolbarOptions();
   public ArrayList<String> allowedZones;
   public final ArrayList<String> accessoryZones = new ArrayList<>();
   
   /**
    * The node name joins cfgFilename and furnitureId with an underscore, e.g. "chair" and 42 give
    * "chair_42". The furniture starts with floor orientation and with accessories still null, so
    * no accessory can be attached until setAnchorConfig runs.
    */
   public SceneFurniture(final SceneFurniture parent, 
                     final long furnitureId, 
                     final String cfgFilename, 
                     final FurnitureType type, 
                     final FurnitureDefinition definition) {
      super(parent);
      this.setName(cfgFilename + "_" + furnitureId);
      this.furnitureId = furnitureId;
      this.orientation = Model3D.Orientation.floor;
      this.type = type;
      this.definition = definition;
   }
   
   /**
    * The placement is multiplied after the current transform, so it is applied in the object's
    * local frame. A POI records its resulting position as initialPosition.
    */
   public static void applyAnchorTransform(final Placement placement, final BasicObj object) {
      TransformComponent transfo = (TransformComponent)object.getComponent(TransformKeys.KEY);
      Transform anchorTransform = new Transform(placement.rotation, placement.position);
      Transform newOrientation = new Transform(transfo.transform);
      newOrientation.mul(anchorTransform);
      transfo.setTransform(newOrientation);
      if (object instanceof Poi) {
         Poi poi = (Poi) object;
         Vector worldPosition = poi.getPosition();
         poi.initialPosition = new Vector(worldPosition);
      }
   }

   /**
    * Used for the node name and exception messages, compared with parentId in detachAccessory, and
    * passed to AccessoryFilter by attachAccessory as the id of the accessory's parent.
    */
   public final long furnitureId;

   /**
    * Reports whether first finds any node matching the shared IsAccessoryFilter predicate.
    */
   public boolean hasAccessory() {
      return this.first(IsAccessoryFilter.INSTANCE) != null;
   }

   public boolean hasVisiblePoi() {
      // getPois collects from the root parent, so POIs of the whole tree count, not only this
      // furniture's. With no POIs the result is false.
      ObjectList<Poi> pois = this.getPois();

      final ObjectList.ObjectIterator<Poi> iterator = new ObjectList.ObjectIterator<Poi>(pois);

      boolean visiblePois = false;
      while (iterator.hasNext())
      {
         // Any state other than POI_UNVISIBLE counts as visible, and the loop stops at the first
         // one.
         if (iterator.next().state != PoiState.POI_UNVISIBLE) {
            visiblePois = true;
            break;
         }
      }

      return visiblePois;
   }

   /**
    * True when the definition size is set, differs from the computed extent and is not smaller on any axis.
    */
   public boolean exceedsExtent(){
      Vector currentOffset = this.definition.size;

      boolean hasChanged = false;
      // Example: size (2,1,1) against extent (1,1,1) gives true; size (0.5,1,1) is smaller on X
      // and gives false; a zero size always gives false.
      if(!VectorChecks.isZero(currentOffset) && !currentOffset.equals(this.computeExtent())){
         Vector extent = this.computeExtent();
         hasChanged = !(currentOffset.x < extent.x || currentOffset.y < extent.y || currentOffset.z < extent.z);
      }
      
      return hasChanged;
   }

   /**
    * Works in place: positions are rotated by the scene rotation and rotations are multiplied by
    * its conjugate. Calling this twice applies the change twice.
    */
   public void resetAnchors() {
      // The same step runs on the anchor slots, then the POI entries, then the feature entries. A
      // null position or rotation is skipped, and a new conjugate is built for each rotation.
      for(final Anchor anchor: this.anchors.slots){
         if(anchor.position != null) anchor.position.rotate(SceneUtil.sceneRotation);
         if(anchor.rotation != null) {
            Quaternion inverse = new Quaternion(SceneUtil.sceneRotation);
            inverse.conjugate();
            anchor.rotation.mul(inverse);
         }
      }
      final ObjectList.ObjectIterator<PoiEntry> poiIterator = new ObjectList.ObjectIterator<PoiEntry>(this.poiConfig.pois);
      while (poiIterator.hasNext()) {
         final PoiEntry poiAnchor = poiIterator.next();
         if(poiAnchor.position != null) poiAnchor.position.rotate(SceneUtil.sceneRotation);
         if(poiAnchor.rotation != null) {
            Quaternion inverse = new Quaternion(SceneUtil.sceneRotation);
            inverse.conjugate();
            poiAnchor.rotation.mul(inverse);
         }
      }
      final ObjectList.ObjectIterator<FeatureEntry> featureIterator = new ObjectList.ObjectIterator<FeatureEntry>(this.poiConfig.features);
      while (featureIterator.hasNext()) {
         final FeatureEntry featureAnchor = featureIterator.next();
         if(featureAnchor.position != null) featureAnchor.position.rotate(SceneUtil.sceneRotation);
         if(featureAnchor.rotation != null) {
            Quaternion inverse = new Quaternion(SceneUtil.sceneRotation);
            inverse.conjugate();
            featureAnchor.rotation.mul(inverse);
         }
      }
   }

   public SceneAccessory detachAccessory(final String accessoryAnchorName, final long parentId) {
      // Only the first furniture owning an anchor with this name is handled. With parentId -1 any
      // owner matches; otherwise the owner's furnitureId must equal parentId.
      final ObjectList.ObjectIterator furnitureIterator = new ObjectList.ObjectIterator<>(this.filter(IsFurnitureFilter.INSTANCE));

      SceneAccessory accessory = null;
      while (furnitureIterator.hasNext())
      {
         SceneFurniture furniture = (SceneFurniture)furnitureIterator.next();
         // When the named anchor is not among this furniture's slots, the index is -1 and the
         // furniture is skipped.
         Anchor anchor = furniture.anchors.byName(accessoryAnchorName);
         int anchorIndex = furniture.anchors.slots.indexOf(anchor, true);
         long anchorParentId = -1L;
         // With parentId -1, anchorParentId stays -1 and the id test always passes. Otherwise it
         // passes only when furnitureId equals parentId: parentId 7 matches furniture 7, not 8.
         if (parentId != -1L) {
            anchorParentId = furniture.furnitureId;
         }

         if ((anchorIndex >= 0) && (anchorParentId == parentId)) {
            // The slot is cleared even when it was already empty. POI visibility is refreshed only
            // in that empty case.
            SceneAccessory accessoryToDetach = furniture.accessories.get(anchorIndex);
            furniture.accessories.set(anchorIndex, null);
            if (accessoryToDetach != null) {
               furniture.removeChild(accessoryToDetach);
               accessory = accessoryToDetach;
            } else {
               furniture.getRootParent().refreshPoiVisibility();
            }
            break;
         }
      }
      // Null when no furniture matched, or when the matched slot was already empty.
      return accessory;
   }

   /**
    * Accessories are grouped by root parent, and nested accessories are added depth-first. They
    * are detached from their parent only after the loop, so the child list is not changed while it
    * is being iterated.
    */
   public final void collectAccessories(final Map<SceneFurniture, ObjectList<SceneAccessory>> accessories, final SceneAccessory accessory) {
      // The key is the root of this node, not of the accessory, so everything lands under the
      // caller's root. A list with initial capacity 16 is created the first time a root appears.
      final SceneFurniture rootParent = this.getRootParent();

      if (!accessories.containsKey(rootParent)) {
         accessories.put(rootParent, new ObjectList<SceneAccessory>(16));
      }

      accessories.get(rootParent).add(accessory);

      // Example: A holding B, which holds C, adds A, B, C in that order. C is then detached from B
      // and B from A, so each collected accessory ends without accessory children.
      final Array<BasicObj> nested = new Array<BasicObj>();
      for (final BasicObj child : accessory.getComposedChildren()) {
         if (child instanceof SceneAccessory) {
            nested.add(child);
            this.collectAccessories(accessories, (SceneAccessory)child);
         }
      }
      final Iterator<BasicObj> iterator = nested.iterator();
      while (iterator.hasNext()) accessory.removeChild(iterator.next());
   }

   public void selectShaded(final SelectionGroup strategy, final String... partnames) {
      // The whole root is deselected first, so only this furniture's shadable parts end up
      // selected. With partSelection the part names narrow the selection.
      this.getRootParent().deselect(strategy);
      for (final BasicObj child : this.getComposedChildren()) {
         if (child instanceof Shadable) {
            if (this.definition.partSelection) {
               child.select(strategy, partnames);
            }
            else {
               child.select(strategy);
            }
         }
      }
   }

   /**
    * A null set is ignored. accessories is refilled with one null per slot, so its indices line up
    * with anchors.slots.
    */
   public void setAnchorConfig(final AnchorSet anchors) {
      if (anchors != null) {
         // Slot objects and accessoryTypes are taken by reference from the given set. Any
         // accessory already recorded loses its entry, because the array is rebuilt with nulls
         // while the child nodes stay in the tree.
         this.anchors.slots.clear();
         this.anchors.slots.addAll(anchors.slots);
         this.anchors.accessoryTypes = anchors.accessoryTypes;
         if (anchors.slots != null) {
            this.accessories = new Array<SceneAccessory>(anchors.slots.size);
            for (int i = 0; i < anchors.slots.size; ++i) {
               this.accessories.add(null);
            }
         }
      }
   }

   public void setModel(final SimpleObj model) {
      this.mesh = model;
   }

   /**
    * Creates the mesh with the given shading.
    * @param shading
    */
   public void initModel(final Shading shading) {
      try {
         // The mesh is built from this furniture and the shading. A ModelLoadException becomes a
         // CreationException naming this furniture and its id.
         this.setModel(new FurnitureMesh(this, shading));
      } 
      catch (ModelLoadException exception) {
         throw new FurnitureException.CreationException(this, exception);
      }
   }

   public void selectRecursively(final SelectionGroup strategy) {
      // Needs mesh and accessories set, so initModel and setAnchorConfig must have run. A disabled
      // accessory is skipped together with everything it holds.
      this.mesh.select(strategy);
      for (final SceneAccessory accessory : this.accessories) {
         if (accessory != null && !accessory.disabled) {
            accessory.selectRecursively(strategy);
         }
      }
   }

   /**
    * A null config is ignored; otherwise both lists are replaced, not merged.
    */
   public void setPoiConfig(final PoiConfig pois) {
      if ((pois != null)) {
         this.poiConfig.pois.clear();
         this.poiConfig.pois.addAll(pois.pois);
         this.poiConfig.features.clear();
         this.poiConfig.features.addAll(pois.features);
      }
   }

   /**
    * Mirrors selectShaded: the whole root is deselected, then each shadable child of this
    * furniture is deselected, without part names.
    */
   public void deselectShaded(final SelectionGroup strategy) {
      this.getRootParent().deselect(strategy);
      for (final BasicObj child : this.getComposedChildren())
      {
         if (child instanceof Shadable) {
            child.deselect(strategy);
         }
      }
   }

   /**
    * Updates the shade of all shadable children.
    * @param deep - Search within all sub-composition : look a possible accessory
    * @param partName - Designates the shaded part to look up
    * @param attributeType - The attribute type to update
    * @param newData - The value to use for the update
    * @see Shadable
    */
   public <Data> void updateAttributeRecursive(final boolean deep, final String partName, final AttributeType attributeType, final Data newData) {
      // Without deep, only direct shadable children change. With deep, the call descends into
      // child furniture such as accessories. Children that are neither are ignored.
      for (final BasicObj o : this.getComposedChildren()) {
         if (o instanceof Shadable) {
            ((Shadable)o).updateAttribute(partName, attributeType, newData);
         }
         else{
            if(deep && (o instanceof SceneFurniture)){
               ((SceneFurniture)o).updateAttributeRecursive(true, partName, attributeType, newData); 
            }
         }
      }
   }

   /**
    * Only collidable furniture updates reachability. An ADD_ACCESSORY POI becomes unreachable when
    * its world position lies inside any inner box that is not the POI parent's own.
    */
   public void refreshPoiVisibility() {
      if (this.definition.collidable) {
         // The list spans the whole root tree, and each POI's reachable flag is first reset to
         // true, so POIs of any other type always end reachable.
         final ObjectList<Poi> pois = this.getPois();
         final ObjectList.ObjectIterator<Poi> iterator = new ObjectList.ObjectIterator<Poi>(pois);
         while (iterator.hasNext()) {
            Poi poi = iterator.next();
            boolean visible = true;
            poi.reachable = visible;
            if (poi.type == Poi.Type.ADD_ACCESSORY) {
               Vector worldCenter = poi.getWorldPosition();
               ObjectList<SceneFurniture> visibleAccessories = new ObjectList<SceneFurniture>(16);
               // collectSelf adds the POI's parent only when it is collidable. A non-collidable
               // parent's own box is therefore not excluded and can make its own POI unreachable.
               poi.getParent().collectSelf(visibleAccessories);
               // The box map is rebuilt for each ADD_ACCESSORY POI. Example: a POI inside the box
               // of a neighbouring accessory becomes unreachable, while a POI inside only its
               // collidable parent's box stays reachable.
               final Map<Pickable, BoundingBox> allOBBs = this.getInnerOBBs();
               for (final Pickable o : allOBBs.keySet()) {
                  if (!visibleAccessories.contains(o) && allOBBs.get(o).contains(worldCenter)) {
                     visible = false;
                     break;
                  }
               }
               if (!visible) {
                  poi.reachable = false;
               }
            }
         }
      }
   }

   @Override
   public void addCropMask(final boolean crop) {
      // Only a room of flooring type skips the default: it crops its mesh and the children named
      // "fakefloor".
      if (!this.isARoom() || !this.type.isFlooring) {
         super.addCropMask(crop);
      } 
      else {
         this.crop = crop;
         this.mesh.addCropMask(crop);
         for (final BasicObj o : this.getComposedChildren()) {
            // The name test is exact and case-sensitive.
            if (o.getName().equals("fakefloor")) {
               o.addCropMask(crop);
            }
         }
      }
   }

   @Override 
   public void centerInstanceToPos(final Model3D.Orientation orientation) {
      // The mesh's world center is recorded before centering, and the mesh is then set by the
      // negated delta, so centering does not move it in the world.
      Vector origin = this.mesh.getWorldBoundingBox().getCenter();

      // Example: centers (1,0,0) before and (0,0,0) after give delta (-1,0,0), so the mesh is set
      // to (1,0,0).
      this.mesh.centerInstanceToPos(orientation);

      final Vector delta = this.mesh.getWorldBoundingBox().getCenter();
      delta.sub(origin);
      this.mesh.setPosition(-delta.x, -delta.y, -delta.z, true);
   }

   @Override 
   public void computePosToCn(final Model3D.Orientation orientation) {
      // Wall orientation uses the center plus half of the Z axis vector; otherwise the center
      // minus half of the Y axis vector. An invalid box leaves PosToCn unchanged.
      BoundingBox OBB = this.getObjectBoundingBox();
      // Example on the floor: center (0,1,0) and Y axis vector (0,2,0) give (0,0,0).
      if (OBB.isValid()) {
         Vector halfHeight;
         if (orientation == Model3D.Orientation.wall) {
            halfHeight = OBB.getCenter();
            Vector offset = new Vector(OBB.getAxisZ());
            offset.scale(0.5F);
            halfHeight.add(offset);
         }
         else {
            halfHeight = OBB.getCenter();
            Vector offset = new Vector(OBB.getAxisY());
            offset.scale(-0.5F);
            halfHeight.add(offset);
         }
         this.setPosToCn(halfHeight);
      }
   }

   /**
    * Attaches the accessory to the anchor it names, or else to the first compatible slot of this furniture
    * or of a child accessory.
    */
   public boolean attachAccessory(
      final SceneAccessory accessory, 
      final WorkshopState workshop, 
      final Map<SceneFurniture, ObjectList<SceneAccessory>> replaced, 
      final boolean isPlacing, 
      final Model3D.Location locationTransform) throws PlacementException {
      // Returns false before touching the accessory when either is null; accessories stays null
      // until setAnchorConfig.
      if ((accessory == null) || (this.accessories == null)) {
         return false;
      }
      // A null or empty parentAnchorName falls through to type matching on this furniture.
      String anchorName = accessory.parentAnchorName;
      // The accessory must already have a parent, because its furnitureId is read here.
      long accessoryParentId = accessory.getParent().furnitureId;
      // A named anchor is looked up across the whole scene, not only in this furniture, through
      // AccessoryFilter on the anchor name, the parent id and the accessory types. Any failure
      // removes the accessory before throwing.
      if (anchorName != null && !anchorName.isEmpty()) {
         final ComposedObj scene = this.getRootParent();
         if (scene == null) {
            accessory.remove();
            throw new PlacementException(accessory, null, "Accessory parent not found : not parent, no scene available");
         }
         SceneFurniture parentFurniture = (SceneFurniture)scene.first(new AccessoryFilter(anchorName, accessoryParentId, accessory.anchors.accessoryTypes));
         // No furniture passing AccessoryFilter and a furniture whose byName finds nothing both
         // lead to the same exception.
         Anchor anchor = parentFurniture == null ? null : parentFurniture.anchors.byName(anchorName);
         if (anchor == null) {
            accessory.remove();
            throw new PlacementException(accessory, null, "Accessory parent not found");
         }
         int accessoryIndex = parentFurniture.anchors.slots.indexOf(anchor, true);
         // indexOf compares by identity, so only the very anchor object returned by byName is
         // found.
         if (accessoryIndex > -1) {
            return parentFurniture.placeAccessory(accessory, accessoryIndex, anchor, workshop, replaced, isPlacing, locationTransform);
         }
         accessory.remove();
         throw new PlacementException(accessory, parentFurniture, "Accessory anchor not found : invalid index");
      }
      Anchor compatibleSlot = null;
      {
         // Compatible slots are gathered per accessory type, in the order of the accessory's type
         // names and then of this furniture's slots. Duplicates are dropped within one type, but
         // the same slot can appear under two types. The first entry is used.
         final AnchorTypes accessoryAnchors = accessory.anchors.accessoryTypes;
         final AnchorSet selfAnchors = this.anchors;
         final Array<Anchor> anchors = new Array<Anchor>(selfAnchors.slots.size);
         // Example: types [A, B], slot s1 typed A and slot s2 typed B and A. Type A gives s1 then
         // s2, and type B gives s2, so the list is s1, s2, s2. s1 is used and the warning is
         // logged.
         for (final String accessoryAnchorType : accessoryAnchors.names) {
            final Array<Anchor> local = new Array<Anchor>(selfAnchors.slots.size);
            for (final Anchor selfAnchor : selfAnchors.slots) {
               for (String selfAnchorType : selfAnchor.types.names) {
                  if (accessoryAnchorType.equals(selfAnchorType) && false==local.contains(selfAnchor, true)) {
                     local.add(selfAnchor);
                  }
               }
            }
            anchors.addAll(local);
         }
         final int nCompatibleAnchors = anchors.size;
         if (nCompatibleAnchors == 0) {
            // Nothing matching goes to Gdx.app.debug, while several matches go to Gdx.app.log, so
            // the two cases show at different log levels.
            Gdx.app.debug("Accessory not compatible", "No slot with the accessory type and location exists in this furniture");
         } 
         else {
            if(nCompatibleAnchors > 1){
               Gdx.app.log("Accessory not compatible", "Too much slot with the accessory type and location exists in the furniture : get the first one");
            }
            // The first entry always comes from the first of the accessory's types that any slot
            // here accepts.
            compatibleSlot = anchors.iterator().next();
         }
      }
      if(compatibleSlot != null){
         final int compatibleSlotIndex = this.anchors.slots.indexOf(compatibleSlot, true);
         if (compatibleSlotIndex > -1) {
            return placeAccessory(accessory, compatibleSlotIndex, compatibleSlot, workshop, replaced, isPlacing, locationTransform);
         }
         accessory.remove();
         throw new PlacementException(accessory, this, "Accessory index error on default anchor");
      }
      // No compatible slot here: the request is passed to the first child whose class is exactly
      // SceneAccessory (subclasses are skipped). If that child refuses, the accessory is removed and
      // an exception is thrown. Without such a child the method returns false.
      Iterator<BasicObj> iterator = this.getComposedChildren().iterator();

      while (iterator.hasNext()) {
         BasicObj c = iterator.next();
         if (c.getClass() == SceneAccessory.class) {
            if (!((SceneAccessory)c).attachAccessory(accessory, workshop, replaced, isPlacing, locationTransform)) {
               accessory.remove();
               throw new PlacementException(accessory, this, "Accessory is not compatible");
            }
            return true;
         }
      }
      // False here means no compatible slot and no plain SceneAccessory child. Unlike the other
      // failures, the accessory is not removed.
      return false;
   }

   /**
    * Places the accessory on the given slot, replacing the accessory already there.
    * @param accessory - A POJO component
    * @param compatibleSlotIndex 
    * @param compatibleSlot 
    * @param workshop
    * @param replaced
    * @param isPlacing 
    * @param locationTransform 
    */
   public final boolean placeAccessory(
      final SceneAccessory accessory, 
      final int compatibleSlotIndex, 
      final Anchor compatibleSlot, 
      final WorkshopState workshop, 
      final Map<SceneFurniture, ObjectList<SceneAccessory>> replaced, 
      final boolean isPlacing, 
      final Model3D.Location locationTransform) {
      // canPlace turns false only in the collision loop below, and every other path keeps it true.
      // compatibleSlotIndex must be a valid index into accessories; both callers take it from this
      // furniture's anchors.slots.
      boolean canPlace = true;
      // Save the old accessory
      SceneAccessory oldAccessory = this.accessories.get(compatibleSlotIndex);
      // The old accessory is removed from the tree and collected into replaced before the collision
      // test. If placement fails, only the workshop can restore it.
      if (oldAccessory != null) {
         if (workshop != null) {
            // With a workshop, POI visibility is refreshed and the workshop notified while the old
            // accessory is still a child of this furniture.
            this.getRootParent().refreshPoiVisibility();
            workshop.onAccessoryReplaced(oldAccessory.getRootParent(), oldAccessory, true);
         }
         this.removeChild(oldAccessory);
         if (replaced != null) {
            collectAccessories(replaced, oldAccessory);
         }
      }
      // When not placing, the accessory keeps its transform and the collision test is skipped, so
      // canPlace stays true.
      if(isPlacing){
         // An explicit location wins over the slot transform: rotation is about the accessory's
         // own box center, then the position is applied.
         if(locationTransform != null){
            Vector3 position = locationTransform.position;
            Quaternion rotation = locationTransform.rotation;
            accessory.rotateAround(new Quaternion(rotation.x, rotation.y, rotation.z, rotation.w), accessory.computeObjectBox().getCenter());
            accessory.setPosition(position.x, position.y, position.z, true);
         }
         else{
            TransformComponent t = (TransformComponent) accessory.getComponent(TransformKeys.KEY);
            // As in applyAnchorTransform, the slot transform is multiplied after the current
            // transform, so it acts in the accessory's frame.
            Transform transform = new Transform(compatibleSlot.rotation, compatibleSlot.position);
            Transform newOrientation = new Transform(t.transform);
            newOrientation.mul(transform);
            t.setTransform(newOrientation);
            if(compatibleSlot.reflectionNormal != null){
               // Reflection through the plane normal to the slot normal, centred on the slot position
               Transform reflection = new Transform();
               Vector3 normal = compatibleSlot.reflectionNormal;
               float nX = normal.x; float nY = normal.y; float nZ = normal.z;
               float px = compatibleSlot.position.x; float py = compatibleSlot.position.y; float pz = compatibleSlot.position.z;
               reflection.setToIdentity();
               reflection.translate(px, py, pz);
               // Transform.TEMP is a static scratch matrix: it is filled here and consumed by the
               // multiply right after, so no other use of TEMP may come in between.
               float[] matrix = Transform.TEMP.values;
               // The upper 3x3 block has diagonal -n_i² plus the other two squares and
               // off-diagonals -2·n_i·n_j. For a unit normal this equals I - 2nnᵀ, the Householder
               // reflection. Example: normal (1,0,0) gives diag(-1,1,1), mirroring X. The last row
               // and column carry no translation.
               matrix[ 0] = -(nX * nX) + (nY * nY) + (nZ * nZ);
               matrix[ 1] = -2f * nX * nY;
               matrix[ 2] = -2f * nX * nZ;
               matrix[ 3] = 0f;
               matrix[ 4] = -2f * nX * nY;
               matrix[ 5] = -(nY * nY) + (nX * nX) + (nZ * nZ);
               matrix[ 6] = -2f * nY * nZ;
               matrix[ 7] = 0f;
               matrix[ 8] = -2f * nX * nZ;
               matrix[ 9] = -2f * nY * nZ;
               matrix[10] = -(nZ * nZ) + (nX * nX) + (nY * nY);
               matrix[11] = 0f;
               matrix[12] = 0f;
               matrix[13] = 0f;
               matrix[14] = 0f;
               matrix[15] = 1f;
               // The result is translate(p) · TEMP · translate(-p), and setReflection then
               // multiplies it in front of the accessory's current transform.
               reflection.mul(Transform.TEMP);
               reflection.translate(-px, -py, -pz);
               accessory.setReflection(reflection);
            }
            if((Object)accessory instanceof Poi){
               Poi poi = (Poi)(Object)accessory;
               Vector worldPosition = poi.getPosition();
               poi.initialPosition = new Vector(worldPosition);
            }
         }
         ComposedObj root = this.getRootParent();

         // Collision test: the accessory box is shrunk to 90% so that boxes which only touch do
         // not count. Example: 1.0 x 0.5 x 2.0 becomes 0.9 x 0.45 x 1.8. The accessory itself and
         // unplaced furniture are ignored, and the first hit stops the loop with canPlace false.
         if (this.definition.collidable && accessory.placed) {
            // Both the accessory box and the obstacle boxes come from the root's getInnerOBBs. In
            // this class that map is keyed only by furniture nodes, which the SceneFurniture cast
            // in the loop relies on.
            Map<Pickable, BoundingBox> innerRootOBBs = root.getInnerOBBs();
            BoundingBox accessoryOBB = innerRootOBBs.get(accessory).copy();
            Vector accessorySize = accessoryOBB.getDimensions();
            accessorySize = new Vector(accessorySize);
            accessorySize.scale(0.9F);
            accessoryOBB.setDimensions(accessorySize);
            // Keys come in HashMap order, so which obstacle is met first is not fixed; only the
            // boolean outcome matters.
            Iterator<Pickable> iterator = innerRootOBBs.keySet().iterator();

            Pickable o;

            while ((canPlace) && (iterator.hasNext())) {
               o = iterator.next();
               canPlace = (o == accessory) || 
                  !((SceneFurniture)o).placed || 
                  !innerRootOBBs.get(o).collide(accessoryOBB).intersects();
            }
         }
      }
      // Feet (the only type with accessoryImpliesMotion) change the furniture's height. Bounds are
      // rotated by the inverse root rotation so that Y is measured along the root's own up axis.
      if (WorkshopState.heightAdjustment) {
         // This block runs whenever the static flag is on. That includes calls with isPlacing
         // false and calls where canPlace is already false, so the root can move even when
         // placement then fails.
         SceneFurniture root = this.getRootParent();
         boolean foot = accessory.type.accessoryImpliesMotion;
         boolean replacesFoot = (oldAccessory != null) && oldAccessory.type.accessoryImpliesMotion;
         // shift stays 0 for a first foot and for a non-foot that replaces no foot, so the root
         // then receives a zero adjustment.
         float shift = 0F;
         Quaternion inverseRotation = root.getRotation();
         inverseRotation = new Quaternion(inverseRotation);
         inverseRotation.conjugate();
         
         if(foot){
            // Foot replacing a foot: the new foot is offset in Y by -(newTop - oldTop) so its top
            // meets where the old top was. Example: old top 10, new top 12 gives -2. The new
            // foot's bottom then becomes the shift applied to the root.
            if(oldAccessory != null){
               BoundingBox accessoryBounds = accessory.getExternalModelBB();
               accessoryBounds.rotate(inverseRotation);
               float newTop = accessoryBounds.getMax().y;
               BoundingBox oldBounds = oldAccessory.getExternalModelBB();
               oldBounds.rotate(inverseRotation);
               float oldTop = oldBounds.getMax().y;
               accessory.setPosition(0F, -(newTop - oldTop), 0F, true);
               BoundingBox newBounds = accessory.getExternalModelBB();
               newBounds.rotate(inverseRotation);
               shift = newBounds.getMin().y;
            } else {
               // First foot on this slot: the foot is offset by -minY so its lowest point sits at
               // Y = 0, and the root is not shifted.
               BoundingBox accessoryBounds = accessory.getExternalModelBB();
               accessoryBounds.rotate(inverseRotation);
               accessory.setPosition(0F, -accessoryBounds.getMin().y, 0F, true);
            }
         }
         else{
            // A non-foot replacing a foot: the root is lifted by the lowest point of the furniture
            // measured without the new accessory.
            if(replacesFoot){
               BoundingBox furnitureBox = root.getWorldBoundingBoxWithout(accessory);
               furnitureBox.rotate(inverseRotation);
               shift = furnitureBox.getMin().y;
            }
         }
         // The root is offset by -shift, and the shadows by +shift, so the shadows stay on the
         // ground. Example: shift -3 moves the root by +3 and the shadows by -3.
         final Vector adjustment = new Vector(0F, -shift, 0F);
         root.setPosition(adjustment, true);
         adjustment.scale(-1F);
         root.translateShadows(adjustment);
      }
      // The slot is written only on success, so accessories[i] always corresponds to
      // anchors.slots[i]. Depth is 0 without a parent, 1 under plain furniture, and parent depth +
      // 1 under another accessory.
      if (canPlace) {
         this.accessories.set(compatibleSlotIndex, accessory);
         // asAccessory is non-null only on SceneAccessory. A host that is itself an accessory gets
         // onAttached, which refreshes its canDelete and marks it dirty.
         if (this.asAccessory() != null) {
            ((SceneAccessory)this).onAttached();
         }
         if (accessory.getParent() != null) {
            if (accessory.getParent() instanceof SceneAccessory) {
               accessory.depth = ((SceneAccessory) accessory.getParent()).depth + 1;
            }
            else {
               accessory.depth = 1;
            }
         }
         else {
            accessory.depth = 0;
         }
         this.getRootParent().refreshPoiVisibility();
         return true;
      }
      else {
         // The slot entry is left as it was, so it still refers to oldAccessory, which a workshop
         // may restore. Without a workshop, the old accessory stays out of the tree and in
         // replaced.
         removeChild(accessory);
         accessory.remove();
         if (oldAccessory != null && workshop != null) {
            workshop.restoreAccessory(oldAccessory);
         }
         return false;
      }
   }
   
   @Override
   public BoundingBox getExternalModelBB() {
      // The box is reset before extending. POIs and other children that are neither shadable nor
      // accessories add nothing, and a furniture without such children returns the reset box.
      final BoundingBox boundingBox = new BoundingBox();
      boundingBox.reset();
      // Disabled accessories are left out of the external box.
      for (final BasicObj child : this.getComposedChildren()) {
         if (child instanceof Shadable) {
            boundingBox.extend(child.getWorldBoundingBox());
         }
         else if (child instanceof SceneAccessory && !((SceneAccessory)child).disabled) {
            boundingBox.extend(child.getExternalModelBB());
         }
      }
      return boundingBox;
   }

   @Override
   public Map<Pickable, BoundingBox> getInnerOBBs() {
      final HashMap<Pickable, BoundingBox> innerOBBs = new HashMap<Pickable, BoundingBox>();
      for (final BasicObj child : this.getComposedChildren()) {
         if (child instanceof Shadable) {
            // Keyed by this furniture itself. With several shadable children each put replaces the
            // previous one, so the box of the last shadable child visited is kept.
            innerOBBs.put(this, child.getWorldBoundingBox());
         }
         else {
            if (!(child instanceof SceneAccessory)) {
               continue;
            }
            // Each accessory contributes its own map, keyed by that accessory. Plain
            // SceneFurniture children that are not accessories are skipped by the continue above.
            innerOBBs.putAll(child.getInnerOBBs());
         }
      }
      return innerOBBs;
   }

   public boolean applyShadeRecursive(final Shading shading, final ObjectList<String> appliedShadesOutput, final boolean recursive) {
      try {
         boolean success = true;
         // &= keeps shading the remaining children after one fails; the result is false if any of
         // them failed.
         for (final BasicObj client : this.getComposedChildren()) {
            if (client instanceof Shadable) {
               success &= client.applyShade(shading, appliedShadesOutput);
            }
            else if (recursive && client instanceof SceneFurniture) {
               // Without recursive, child furniture such as accessories keeps its shade.
               success &= ((SceneFurniture)client).applyShadeRecursive(shading, appliedShadesOutput, true);
            }
         }
         return success;
      }
      catch (final ShadingException shadingException) {
         // A ShadingException from any child ends the loop at once, so later children are not
         // shaded, and it is rethrown wrapped with the shading and this furniture.
         throw new FurnitureException.ShadeException(shading, this, shadingException);
      }
   }

   /**
    * basePosition is the box corner at +X/2, +Y/2, -Z/2 from the center. Example: center at the
    * origin, axis-aligned, dimensions (2,4,6) gives (1,2,-3). transformedPosition is that corner
    * through the current matrix.
    */
   public void updateBoundsOffset() {
      // An invalid box leaves basePosition and transformedPosition unchanged. After a valid run,
      // updateMatrix keeps transformedPosition following the matrix.
      final BoundingBox OBB = this.computeObjectBox();
      if (OBB.isValid()) {
         final Vector offset = OBB.getCenter();
         final Vector deltaY = new Vector(OBB.getAxisY());
         deltaY.scale(OBB.getDimensions().y / 2.0f);
         offset.add(deltaY);
         final Vector deltaX = new Vector(OBB.getAxisX());
         deltaX.scale(OBB.getDimensions().x / 2.0f);
         offset.add(deltaX);
         final Vector deltaZ = new Vector(OBB.getAxisZ());
         deltaZ.scale(-OBB.getDimensions().z / 2.0f);
         offset.add(deltaZ);
         this.basePosition.set(offset);
         this.transformedPosition.set(this.basePosition);
         this.transformedPosition.mul(this.getMatrix());
      }
   }

   /**
    * Same traversal as updateAttributeRecursive: direct shadable children always, child furniture
    * only when recursive.
    */
   public <Data> void createAttributeRecursive(final boolean recursive, final AttributeType newAttribute, final Data newData) {
      for (final BasicObj child : this.getComposedChildren()) {
         if (child instanceof Shadable) {
            ((Shadable)child).createAttribute(newAttribute, newData);
         }
         else if (recursive && (child instanceof SceneFurniture)) {
            ((SceneFurniture)child).createAttributeRecursive(true, newAttribute, newData);
         }
      }
   }

   /**
    * Same traversal as createAttributeRecursive, but the attribute is created under attributeName.
    */
   public <Data> void createNamedAttributeRecursive(final boolean recursive, final String attributeName, final AttributeType newAttribute, final Data newData) {
      for (final BasicObj c : this.getComposedChildren()) {
         if (c instanceof Shadable) {
            ((Shadable)c).createAttribute(attributeName, newAttribute, newData);
         }
         else {
            if (recursive && (c instanceof SceneFurniture)) {
               ((SceneFurniture)c).createNamedAttributeRecursive(true, attributeName, newAttribute, newData);
            }
         }
      }
   }

   public void createPois() {
      if (this.poiConfig == null) return;
      ObjectList.ObjectIterator<PoiEntry> poiConfigIt = new ObjectList.ObjectIterator<PoiEntry>(this.poiConfig.pois);
      while (poiConfigIt.hasNext()) {
         final PoiEntry poiConfig = poiConfigIt.next();
         // Each PoiEntry yields one POI, placed by its own entry in the POI's frame. attach
         // followed by hide means every created POI starts hidden.
         final Poi createdPoi = new Poi(poiConfig, this);
         createdPoi.useAnchorsAsZones = poiConfig.useAnchorsAsZones;
         createdPoi.mode = poiConfig.mode;
         applyAnchorTransform(poiConfig, createdPoi);
         createdPoi.attach();
         createdPoi.hide();
         final AnchorSet anchorConf = this.anchors;
         // Anchor names match case-insensitively, and the first matching slot wins. A
         // non-standalone POI with an unresolved name is logged but still kept.
         for (final String anchorId : createdPoi.anchorNames) {
            for (final Anchor anchor : anchorConf.slots) {
               if (anchor.name.equalsIgnoreCase(anchorId)) {
                  // Ids are appended in the order of anchorNames, so anchorIds can come out
                  // shorter than anchorNames but never reordered.
                  createdPoi.anchorIds.add(anchor.id);
                  break;
               }
            }
         }
         // Standalone POIs skip this count check. Example: names [left, right] where only left
         // resolves give one id and log the error.
         if (!createdPoi.isStandalone() && createdPoi.anchorNames.size() != createdPoi.anchorIds.size()) {
            Gdx.app.error("ConfigPoi Error", "Parsing error in anchor names: an anchor id was not found for POI " + createdPoi.getName());
         }
         // Zone POIs are created once per zone: only for zones listed in zoneNames and not yet
         // covered by a ZonePoiFilter match. With useAnchorsAsZones, the anchor names serve as the
         // zones.
         if (!createdPoi.useAnchorsAsZones || createdPoi.anchorNames.size() != 1) {
            // The pass is skipped only when useAnchorsAsZones holds with exactly one anchor name;
            // with the flag and two names, both are tried as zones. The ZonePoiFilter check stops
            // a zone getting a second POI from a later child or a later entry.
            for (final BasicObj c : this.getComposedChildren()) {
               if (c instanceof ZonedObj) {
                  for (final String zoneName : (!createdPoi.anchorNames.isEmpty() && createdPoi.useAnchorsAsZones) ? createdPoi.anchorNames : ((ZonedObj)c).getZoneIds()) {
                     if (this.zoneNames.contains(zoneName) && this.first(new ZonePoiFilter(zoneName)) == null) {
                        final ZoneComponent zoneComponent = (ZoneComponent)((ZonedObj)c).getComponent(ZoneKeys.KEY);
                        final Poi zonePoi = new Poi(zoneName, this);
                        final Vector zoneCenter = zoneComponent.zones.centerOf(zoneName);
                        zonePoi.setPosition(zoneCenter.x, zoneCenter.y, zoneCenter.z, true);
                        zonePoi.attach();
                        zonePoi.hide();
                        zonePoi.fromZone = true;
                     }
                  }
               }
            }
         }
      }
      final ObjectList.ObjectIterator<FeatureEntry> poiConfigFeaturesIt = new ObjectList.ObjectIterator<FeatureEntry>(this.poiConfig.features);
      while (poiConfigFeaturesIt.hasNext()) {
         final FeatureEntry poiFeatureConfig = poiConfigFeaturesIt.next();
         // Each FeatureEntry yields one PoiFeature, placed by its entry in the same way as the
         // POIs and left hidden.
         final PoiFeature createdPoiFeature = new PoiFeature(poiFeatureConfig, this);
         applyAnchorTransform(poiFeatureConfig, createdPoiFeature);
         // The feature direction is FORWARD rotated by the inverse of the feature rotation,
         // normalized to unit length.
         final Vector direction = createdPoiFeature.direction;
         // Example: an identity rotation leaves the direction equal to FORWARD.
         final Vector tempTransformedPos = new Vector(Vector.FORWARD);
         final Quaternion inverseRotation = new Quaternion(createdPoiFeature.getRotation());
         inverseRotation.conjugate();
         tempTransformedPos.rotate(inverseRotation);
         tempTransformedPos.normalize();
         direction.set(tempTransformedPos);
         createdPoiFeature.hide();
      }
   }

   public boolean isActive() {
      return this.picked;
   }

   public void resetOptions() {
      this.toolbarOptions.canShade = false;
   }

   public Vector getDimensionLimits() {
      // Returns the definition's size vector itself, the same vector exceedsExtent compares.
      return this.definition.size;
   }

   public void markClean() {
      this.state.dirty = false;
   }

   @Override
   public void clearAll() {
   }
   
   public SceneAccessory findAccessory(final long accessoryId) {
      // Searches under this node with AccessoryByIdFilter; the result is null when nothing
      // matches.
      return (SceneAccessory)this.first(new AccessoryByIdFilter(accessoryId));
   }

   /**
    * Null here and this in SceneAccessory; placeAccessory and computeExtent use it as the
    * accessory type test.
    */
   public SceneAccessory asAccessory() {
      return null;
   }

   public ObjectList<Poi> getPois() {
      // Filters from the root parent, so POIs of the whole tree are returned, unlike getPoiList,
      // which keeps only direct children.
      return (ObjectList)this.getRootParent().filter(IsPoiFilter.INSTANCE);
   }

   /**
    * Like getPois, this collects from the whole root tree through a raw cast.
    */
   public ObjectList<PoiFeature> getPoiFeatures() {
      return (ObjectList)this.getRootParent().filter(IsPoiFeatureFilter.INSTANCE);
   }

   /**
    * Non-collidable furniture yields null.
    */
   public SceneFurniture getSelfIfEnabled() {
      return this.definition.collidable ? this : null;
   }

   @Override
   public void remove() {
      // The mesh reference is dropped before the superclass removal.
      this.mesh = null;
      super.remove();
   }

   public Poi findPoiFor(final SceneAccessory accessory) {
      // Only direct children are searched, and the accessory is compared by identity. The result
      // is null when no POI refers to it.
      for (final BasicObj connectedFurniture : this.getComposedChildren()) {
         if (connectedFurniture instanceof Poi && ((Poi)connectedFurniture).accessory == accessory) {
            return (Poi)connectedFurniture;
         }
      }
      return null;
   }
   
   @Override
   public void setAsRoom(final boolean asRoom) {
      super.setAsRoom(asRoom);
      for (final BasicObj child : this.getComposedChildren()) {
         if (child instanceof SimpleObj) {
            // Children receive the value read back through isARoom after the superclass call, not
            // the argument itself.
            child.setAsRoom(this.isARoom());
         }
      }
   }

   /**
    * Per-axis maximum of the attached accessories' offsets, starting from 0 so negative offsets
    * are ignored, plus this furniture's own offset. Example: offsets (1,0,2) and (3,-1,0) with own
    * offset (0.5,0,0) give (3.5,0,2).
    */
   public Vector computeExtent() {
      final Vector extent = new Vector(0.0F);
      // With accessories still null, the result is just this furniture's own offset.
      if (this.accessories != null) {
         for (final BasicObj accessory : this.accessories) {
            if (accessory != null && ((SceneFurniture)accessory).asAccessory() != null) {
               final Vector accessoryPosition = ((SceneAccessory)accessory).offset;
               if (accessoryPosition.x > extent.x) {
                  extent.x = accessoryPosition.x;
               }
               if (accessoryPosition.y > extent.y) {
                  extent.y = accessoryPosition.y;
               }
               if (accessoryPosition.z > extent.z) {
                  extent.z = accessoryPosition.z;
               }
            }
         }
      }
      extent.add(this.offset);
      return extent;
   }

   @Override
   public String toString() {
      return this.getName();
   }

   public BoundingBox computeObjectBox() {
      final BoundingBox groupBoundingBox = new BoundingBox();
      // Uses the object boxes of direct shadable children only, so accessories are left out,
      // unlike getExternalModelBB. With no shadable child the box stays as constructed.
      for (final BasicObj child : this.getComposedChildren()) {
         if (child instanceof Shadable) {
            groupBoundingBox.extend(child.getObjectBoundingBox());
         }
      }
      return groupBoundingBox;
   }

   @Override
   public void updateMatrix() {
      super.updateMatrix();
      // The final fields are still null if this runs during the superclass constructor; the check
      // covers that case.
      if (this.transformedPosition != null && this.basePosition != null) {
         this.transformedPosition.set(this.basePosition);
         this.transformedPosition.mul(this.getMatrix());
      }
   }

   /**
    * Returns this for -1; otherwise it returns the first node under this one matching
    * FurnitureByIdFilter, or null.
    */
   public SceneFurniture getChildById(final long id) {
      // -1 stands for this furniture itself.
      return (id == -1L) ? this : ((SceneFurniture)this.first(new FurnitureByIdFilter(id)));
   }

   public ObjectList<Poi> getPoiList() {
      final ObjectList<Poi> pois = new ObjectList<Poi>(16);
      for (final BasicObj child : this.getComposedChildren()) {
         if (child instanceof Poi) {
            pois.add((Poi)child);
         }
      }
      return pois;
   }

   @Override
   public SceneFurniture getParent() {
      // The cast assumes every parent is a SceneFurniture; a parent of another type throws
      // ClassCastException.
      return (SceneFurniture)super.getParent();
   }

   /**
    * refreshPoiVisibility uses this to choose the box a POI's own parent may contain it in.
    */
   public void collectSelf(final ObjectList<SceneFurniture> output) {
      if (this.definition.collidable) {
         output.add(this);
      }
   }
   
   @Override
   public SceneFurniture getRootParent() {
      return (SceneFurniture)super.getRootParent();
   }

   /**
    * Both subclasses build their message from the furniture and pass SceneFurniture as the engine
    * class. Example: a failed creation of chair_42 gives "An error occurred during the creation of
    * the Furniture chair_42::[42]:".
    */
   public static class FurnitureException extends EngineException {
      public FurnitureException(final String message, final Throwable rootCause) {
         super(SceneFurniture.class, message, rootCause);
      }

      public static final class CreationException extends FurnitureException {
         public CreationException(final SceneFurniture furniture, final Throwable cause) {
            super("An error occurred during the creation of the Furniture " + furniture.getName() + "::" + "[" + furniture.furnitureId + "]:", cause);
         }
      }

      public static final class ShadeException extends FurnitureException {
         public ShadeException(final Shade newShade, final SceneFurniture furniture, final Throwable cause) {
            super("An error occured when applying the shade \"" + newShade.name + "\" on furniture " + furniture.furnitureId + ":", cause);
         }
      }
   }
}
