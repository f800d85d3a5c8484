/*
 * Tests SceneFurniture and its SceneAccessory children inside a bare headless libGDX application:
 * attaching at named anchor slots, refused and colliding attaches, detaching, feet that lift a
 * piece, mirrored slots, shades, part selection and mesh attributes spread down the tree, points
 * of interest built from a config, and bounds and positions. Every piece comes from the furniture
 * helper, which gives it a 100 × height × 100 collidable box, one oak-shaded "fabric" zone and one
 * anchor per slot name. The numbers asserted below follow from those sizes and anchor heights.
 */
package furniture.objects;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.math.Vector3;

import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.client.engine.core.anchors.Anchor;
import app.client.engine.core.anchors.AnchorSet;
import app.client.engine.core.anchors.AnchorTypes;
import app.client.engine.core.attributes.graphics.types.AttributeType;
import app.client.engine.core.materials.shade.Shading;
import app.client.engine.core.pois.FeatureEntry;
import app.client.engine.core.pois.PoiConfig;
import app.client.engine.core.pois.PoiEntry;
import app.client.viewer.scene.model.furniture.definition.FurnitureDefinition;
import app.client.viewer.scene.model.interaction.workshop.WorkshopState;
import app.client.viewer.scene.model.util.errors.PlacementException;
import app.collections.ObjectList;
import app.core.common.base.graphics.renderer.scene.objects.selection.SelectionGroup;
import app.core.visual.gdx.engine.model.poi.Poi;
import app.math.linear.vector.Vector;

import static org.junit.Assert.*;

public class SceneFurnitureTest {

   @BeforeClass
   public static void host() {
      HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
      // A negative rate keeps the headless loop from calling render, so only the tests drive the
      // objects.
      config.updatesPerSecond = -1;
      // Only one application is made per JVM; if another test class already set Gdx.app, that one
      // is reused.
      if (Gdx.app == null) new HeadlessApplication(new ApplicationAdapter() {}, config);
   }

   /**
    * A null parent gives a root SceneFurniture named "table"; any other parent gives a
    * SceneAccessory named "acc" under it, so callers cast the result only when they passed a
    * parent.
    */
   public static SceneFurniture furniture(SceneFurniture parent, long id, SceneFurniture.FurnitureType type, float height, String... slots) {
      FurnitureDefinition definition = new FurnitureDefinition();
      definition.size.set(100F, height, 100F);
      definition.collidable = true;
      SceneFurniture furniture = parent == null ? new SceneFurniture(null, id, "table", type, definition) : new SceneAccessory(parent, id, "acc", type, definition);
      furniture.zoneNames.add("fabric");
      furniture.initModel(new Shading("oak"));
      AnchorSet anchors = new AnchorSet();
      for (String slot : slots) {
         Anchor anchor = new Anchor();
         anchor.name = slot;
         // Ids count from 1 in argument order, so in the first test "top" is 1 and "side" is 2.
         anchor.id = anchors.slots.size + 1;
         anchor.types = new AnchorTypes("lamp");
         // A "foot" anchor sits 5 below the origin; every other slot sits at y = 50, the top of a
         // 50-high piece.
         anchor.position = new Vector(0F, slot.equals("foot") ? -5F : 50F, 0F);
         anchors.slots.add(anchor);
      }
      anchors.accessoryTypes = new AnchorTypes("lamp");
      furniture.setAnchorConfig(anchors);
      return furniture;
   }

   @Test
   public void accessoriesAttachAtAnchorsAndDetach() throws PlacementException {
      SceneFurniture table = furniture(null, 1, SceneFurniture.FurnitureType.TABLE, 50F, "top", "side");
      SceneAccessory lamp = (SceneAccessory) furniture(table, 2, SceneFurniture.FurnitureType.UNDEFINED, 20F);
      lamp.parentAnchorName = "side";
      assertTrue(table.attachAccessory(lamp, null, null, true, null));
      // "side" is the second anchor, so the lamp lands at accessory index 1 and its box starts at
      // that anchor's height, 50.
      assertSame(lamp, table.accessories.get(1));
      assertEquals(50F, lamp.getWorldBoundingBox().getMin().y, 1e-3F);
      // A direct child of a root sits at depth 1.
      assertEquals(1, lamp.depth);
      assertSame(lamp, table.findAccessory(2));

      SceneAccessory unknown = (SceneAccessory) furniture(table, 3, SceneFurniture.FurnitureType.UNDEFINED, 20F);
      unknown.parentAnchorName = "back";
      try {
         table.attachAccessory(unknown, null, null, true, null);
         fail();
      } catch (PlacementException expected) {
         // The refused attach leaves nothing registered under id 3.
         assertNull(table.findAccessory(3));
      }
      // an accessory whose parent is not in the table's scene is refused too
      SceneAccessory stray = (SceneAccessory) furniture(furniture(null, 5, SceneFurniture.FurnitureType.TABLE, 50F), 6, SceneFurniture.FurnitureType.UNDEFINED, 20F);
      stray.parentAnchorName = "side";
      try {
         table.attachAccessory(stray, null, null, true, null);
         fail();
      } catch (PlacementException expected) {
      }

      // Without an anchor name the first compatible slot, "top", is taken, and there the placed lamps collide.
      table.placed = lamp.placed = true;
      // Table, lamp and the new accessory are all marked placed before the attempt; the attach
      // then returns false rather than throwing, and id 4 stays unknown.
      SceneAccessory other = (SceneAccessory) furniture(table, 4, SceneFurniture.FurnitureType.UNDEFINED, 20F);
      other.placed = true;
      assertFalse(table.attachAccessory(other, null, null, true, null));
      assertNull(table.findAccessory(4));

      Map<SceneFurniture, ObjectList<SceneAccessory>> collected = new HashMap<>();
      // Collecting from the lamp groups it under its root table as a one-element list.
      table.collectAccessories(collected, lamp);
      assertEquals(Arrays.asList(lamp), collected.get(table));
      // Detaching by slot name with -1 as the id argument returns the lamp and clears both index 1
      // and the id lookup.
      assertSame(lamp, table.detachAccessory("side", -1L));
      assertNull(table.accessories.get(1));
      assertNull(table.findAccessory(2));
   }

   @Test
   public void feetLiftTheFurnitureAndReflectionsMirror() throws PlacementException {
      // heightAdjustment is a static switch, so it is set only around the two foot attaches and
      // reset right after.
      WorkshopState.heightAdjustment = true;
      SceneFurniture sofa = furniture(null, 1, SceneFurniture.FurnitureType.SOFA, 50F, "foot");
      SceneAccessory foot = (SceneAccessory) furniture(sofa, 2, SceneFurniture.FurnitureType.FOOT, 10F);
      assertTrue(sofa.attachAccessory(foot, new WorkshopState(), null, true, null));
      // The 10-high foot hangs from the anchor at y = -5, yet its bottom ends at 0.
      assertEquals(0F, foot.getWorldBoundingBox().getMin().y, 1e-3F);
      SceneAccessory taller = (SceneAccessory) furniture(sofa, 3, SceneFurniture.FurnitureType.FOOT, 20F);
      Map<SceneFurniture, ObjectList<SceneAccessory>> replaced = new HashMap<>();
      // The sofa has a single foot slot, so the 20-high foot replaces the first, and the replaced
      // map records the old foot under the root sofa.
      assertTrue(sofa.attachAccessory(taller, new WorkshopState(), replaced, true, null));
      WorkshopState.heightAdjustment = false;
      assertEquals(Arrays.asList(foot), replaced.get(foot.getRootParent()));
      assertEquals(10F, sofa.getWorldPosition().y, 1e-3F);
      // The sofa is lifted to 10 and its shadow offset of -10 cancels that lift, while the taller
      // foot's base stays at 0.
      assertEquals(-10F, sofa.shadowOffset.y, 1e-3F);
      assertEquals(0F, taller.getWorldBoundingBox().getMin().y, 1e-3F);

      SceneFurniture wall = furniture(null, 5, SceneFurniture.FurnitureType.UNDEFINED, 50F, "top");
      // A reflection normal along x on the only slot mirrors what is attached there, so the
      // accessory's matrix has -1 in M00.
      wall.anchors.slots.get(0).reflectionNormal = new Vector3(1F, 0F, 0F);
      SceneAccessory mirrored = (SceneAccessory) furniture(wall, 6, SceneFurniture.FurnitureType.UNDEFINED, 20F);
      assertTrue(wall.attachAccessory(mirrored, null, null, true, null));
      assertEquals(-1F, mirrored.getMatrix().val[0], 1e-3F);
   }

   @Test
   public void shadesAndAttributesReachTheParts() {
      SceneFurniture table = furniture(null, 1, SceneFurniture.FurnitureType.TABLE, 50F);
      SceneFurniture lamp = furniture(table, 2, SceneFurniture.FurnitureType.UNDEFINED, 20F);
      ObjectList<String> applied = new ObjectList<>(4);
      assertTrue(table.applyShadeRecursive(new Shading("walnut"), applied, true));
      // applied receives "walnut" twice, so the shade reaches past the table to the lamp created
      // under it.
      assertEquals(Arrays.asList("walnut", "walnut"), applied);

      table.definition.partSelection = true;
      // Part selection is switched on before selecting the "seat" part; only the table's mesh
      // becomes selected, not the lamp's.
      table.selectShaded(SelectionGroup.SELECTION_GROUP_1, "seat");
      assertTrue(table.mesh.isSelected(SelectionGroup.SELECTION_GROUP_1));
      assertFalse(lamp.mesh.isSelected(SelectionGroup.SELECTION_GROUP_1));
      table.deselectShaded(SelectionGroup.SELECTION_GROUP_1);
      assertFalse(table.mesh.isSelected(SelectionGroup.SELECTION_GROUP_1));

      AttributeType color = new AttributeType("color");
      table.createNamedAttributeRecursive(false, "seat", color, 1);
      table.updateAttributeRecursive(true, "seat", color, 2);
      // The call with false made "seat:color" on the table only; the update with true sets it to 2
      // there yet adds no key to the lamp.
      assertEquals(2, ((FurnitureMesh) table.mesh).attributes.get("seat:color"));
      assertFalse(((FurnitureMesh) lamp.mesh).attributes.containsKey("seat:color"));
      table.createAttributeRecursive(true, color, 3);
      // An unnamed attribute is keyed by the bare type name, and with true the value 3 reaches the
      // lamp.
      assertEquals(3, ((FurnitureMesh) lamp.mesh).attributes.get("color"));

      table.remove();
      // After remove, shading the table throws ShadeException; initModel with a null shading
      // throws CreationException.
      assertThrows(SceneFurniture.FurnitureException.ShadeException.class, () -> table.applyShadeRecursive(new Shading("oak"), applied, false));
      assertThrows(SceneFurniture.FurnitureException.CreationException.class, () -> lamp.initModel(null));
   }

   @Test
   public void poisComeFromTheConfigAndHideBehindFurniture() {
      SceneFurniture table = furniture(null, 1, SceneFurniture.FurnitureType.TABLE, 50F, "top");
      PoiConfig config = new PoiConfig();
      PoiEntry entry = new PoiEntry();
      entry.name = "lamp";
      // The slot is named "top" while the entry asks for "TOP", and the POI below still links to
      // anchor id 1.
      entry.anchorNames.add("TOP");
      entry.position = new Vector(0F, 60F, 0F);
      config.pois.add(entry);
      config.features.add(new FeatureEntry());
      table.setPoiConfig(config);
      table.createPois();
      ObjectList<Poi> pois = table.getPois();
      // Two POIs result: the config entry first, then one flagged fromZone; the single empty
      // feature gets direction z = -1.
      assertEquals(2, pois.size());
      assertEquals(Arrays.asList(1L), pois.get(0).anchorIds);
      assertTrue(pois.get(1).fromZone);
      assertEquals(-1F, table.getPoiFeatures().get(0).direction.z, 1e-3F);
      // No POI counts as visible right after creation.
      assertFalse(table.hasVisiblePoi());

      SceneFurniture box = furniture(table, 2, SceneFurniture.FurnitureType.UNDEFINED, 40F);
      box.setPosition(0F, 40F, 0F, false);
      table.refreshPoiVisibility();
      // The 40-high box moved to y = 40 spans 40 to 80, covering the POI at 60, which the refresh
      // marks unreachable.
      assertFalse(pois.get(0).reachable);
      pois.get(0).accessory = (SceneAccessory) box;
      // findPoiFor matches on the accessory stored on the POI.
      assertSame(pois.get(0), table.findPoiFor((SceneAccessory) box));
   }

   @Test
   public void geometryFollowsMeshesAndAccessories() {
      SceneFurniture table = furniture(null, 1, SceneFurniture.FurnitureType.CARPET, 50F);
      SceneAccessory lamp = (SceneAccessory) furniture(table, 2, SceneFurniture.FurnitureType.UNDEFINED, 100F);
      lamp.offset.set(1F, 0F, 2F);
      table.offset.set(0.5F, 0F, 0F);
      table.accessories.add(lamp);
      // The expected extent is the two offsets summed: (0.5, 0, 0) + (1, 0, 2) = (1.5, 0, 2).
      assertEquals(new Vector(1.5F, 0F, 2F), table.computeExtent());
      assertEquals(100F, table.getExternalModelBB().getMax().y, 1e-3F);
      lamp.disabled = true;
      // The external box includes the 100-high lamp until it is disabled, then falls back to the
      // table's own height of 50.
      assertEquals(50F, table.getExternalModelBB().getMax().y, 1e-3F);

      table.updateBoundsOffset();
      // (50, 50, -50) matches half the width, the full height and minus half the depth of the 100
      // × 50 × 100 box.
      assertEquals(new Vector(50F, 50F, -50F), table.basePosition);
      table.setPosition(10F, 0F, 0F, false);
      // Moving to x = 10 shifts transformedPosition by the same 10.
      assertEquals(new Vector(60F, 50F, -50F), table.transformedPosition);

      table.setAsRoom(true);
      assertTrue(table.mesh.isARoom());

      Vector center = table.mesh.getWorldBoundingBox().getCenter();
      table.centerInstanceToPos(com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D.Orientation.floor);
      // Centering on the floor orientation leaves the world box centre where it was in this setup.
      assertEquals(center, table.mesh.getWorldBoundingBox().getCenter());
      // Id -1 returns the table itself.
      assertSame(table, table.getChildById(-1L));
      table.remove();
      // remove drops the mesh reference.
      assertNull(table.mesh);
   }
}
