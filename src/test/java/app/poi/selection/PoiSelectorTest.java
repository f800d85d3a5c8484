/*
 * Exercises PoiSelector inside a freshly created ViewerApplication: selection by id, focus and
 * shade POIs, accessory placement and replacement, dimensions, POI states per mode, cursors, AR
 * fading and camera tweens. The host is prepared once per class, and each test builds a new viewer
 * and takes its selector and scene, so nothing carries over between tests. The table and lamp
 * helpers add objects to that scene. The selector reacts through the scene's selection model,
 * whose last event, dimension controller and highlighter the assertions read.
 */
package app.poi.selection;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.math.Vector3;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import app.client.engine.core.pois.PoiConfig;
import app.client.engine.core.pois.PoiEntry;
import app.client.viewer.scene.model.util.errors.PlacementException;
import app.core.visual.gdx.engine.model.dimension.DimensionController;
import app.core.visual.gdx.engine.model.poi.Poi;
import app.core.visual.gdx.engine.poi.events.selection.SelectionEventType;
import app.core.visual.gdx.engine.poi.render.mode.RenderMode;
import app.core.visual.gdx.engine.poi.scene.Scene;
import app.core.visual.gdx.engine.ui.ToolbarWidget;
import app.core.visual.gdx.engine.viewer.PoiTweenAccessor;
import app.core.visual.gdx.engine.viewer.ViewerApplication;
import app.core.visual.gdx.engine.viewer.ViewerPoiController;
import app.math.linear.vector.Vector;
import app.poi.selection.InputController.PoiMode;
import app.poi.selection.InputController.ToolbarMode;
import app.poi.selection.PoiSelector.PoiState;
import furniture.objects.SceneAccessory;
import furniture.objects.SceneFurniture;
import furniture.objects.SceneFurnitureTest;

import static org.junit.Assert.*;

public class PoiSelectorTest {

	ViewerApplication viewer;
	PoiSelector selector;
	Scene scene;

	@BeforeClass
	public static void host() {
		// Prepares the host that SceneFurnitureTest's furniture factory needs, once for the class.
		SceneFurnitureTest.host();
	}

	@Before
	public void start() {
		viewer = new ViewerApplication();
		// create() builds the selector and scene, so it must run before they are read below.
		viewer.create();
		selector = viewer.selector;
		scene = viewer.scene;
	}

	// A table with a POI on its "top" slot, covering zone "top", and a zone POI of its "fabric" zone.
	SceneFurniture table(long id, PoiMode mode) {
		SceneFurniture table = SceneFurnitureTest.furniture(null, id, SceneFurniture.FurnitureType.TABLE, 50F, "top");
		// The lamp helper shares this input config, so a later mode change on the table applies to
		// its lamps too.
		table.definition.inputConfig.poiMode = mode;
		PoiConfig config = new PoiConfig();
		PoiEntry entry = new PoiEntry();
		entry.name = "lamp";
		entry.anchorNames.add("top");
		entry.zoneIds.add("top");
		entry.position = new Vector(0F, 60F, 0F);
		config.pois.add(entry);
		table.setPoiConfig(config);
		// createPois must follow setPoiConfig. It yields the configured slot POI first and the
		// zone POI second, the indexes the tests use.
		table.createPois();
		scene.add(table);
		return table;
	}

	SceneAccessory lamp(SceneFurniture table, long id) throws PlacementException {
		SceneAccessory lamp = (SceneAccessory) SceneFurnitureTest.furniture(table, id, SceneFurniture.FurnitureType.UNDEFINED, 20F);
		lamp.definition.inputConfig = table.definition.inputConfig;
		lamp.zoneId = "top";
		// addAccessory returns false when placement is refused, and the helper then fails the
		// test.
		assertTrue(scene.addAccessory(table, lamp));
		return lamp;
	}

	@Test
	public void selectsFocusesAndDeselects() throws PlacementException {
		SceneFurniture table = table(1, PoiMode.ALL_POI);
		// Selecting furniture 1 picks it and dims the scene. The history's object id is -1 here,
		// while selecting with accessory 2 below records 1 and 2.
		selector.selectById(1L, -1L, true, false);
		assertSame(table, selector.selected);
		assertTrue(table.picked);
		assertTrue(scene.dimmed);
		assertEquals(-1L, selector.selectionHistory.value.objectId);

		Poi poi = table.getPois().get(0);
		// selectPoi focuses the POI and moves it to POI_FOCUS. focusPoi(true) then emits a REPLACE
		// event for furniture 1.
		assertTrue(selector.selectPoi(poi));
		assertSame(poi, selector.focusedPoi);
		assertEquals(PoiState.POI_FOCUS, poi.state);
		selector.focusPoi(true);
		assertEquals(SelectionEventType.REPLACE, scene.selectionModel.state.events.value.type);
		assertEquals(1L, scene.selectionModel.state.events.value.furnitureId);

		// A POI already focused is not focused again: the selection keeps it and the toolbar decides.
		assertTrue(selector.selectPoi(poi));
		selector.setFocusedPoi(null);
		// With focus cleared, selectShadePoi focuses a shade POI and emits a SHADE event.
		selector.selectShadePoi(true);
		assertTrue(selector.focusedPoi.isShade);
		assertEquals(SelectionEventType.SHADE, scene.selectionModel.state.events.value.type);

		SceneAccessory lamp = lamp(table, 2);
		// Placing the lamp on the slot binds it to the slot POI and turns that POI into a CONFIG
		// one.
		assertSame(lamp, poi.accessory);
		assertEquals(Poi.Type.CONFIG, poi.type);
		assertSame(poi, table.findPoiFor(lamp));

		// -1 for both ids deselects, clearing the pick flag and the dimming and emitting FALSE.
		selector.selectById(-1L, -1L, false, false);
		assertNull(selector.selected);
		assertFalse(table.picked);
		assertEquals(Boolean.FALSE, selector.selectionEvents.value);
		assertFalse(scene.dimmed);
	}

	@Test
	public void selectsAnAccessoryOutsidePoiMode() throws PlacementException {
		SceneFurniture table = table(1, PoiMode.ACCESSORIES);
		SceneAccessory lamp = lamp(table, 2);
		// In ACCESSORIES mode the accessory itself is selected, and its mesh is marked in
		// selection group 2.
		selector.selectById(1L, 2L, true, false);
		assertSame(lamp, selector.selected);
		assertEquals(1L, selector.selectionHistory.value.objectId);
		assertEquals(2L, selector.selectionHistory.value.parentId);
		assertTrue(lamp.mesh.isSelected(app.core.common.base.graphics.renderer.scene.objects.selection.SelectionGroup.SELECTION_GROUP_2));

		// A replacement hands the replaced lamp to the selector, which offers to replace again.
		SceneAccessory other = lamp(table, 4);
		// The second lamp takes the same slot, and the toolbar action becomes REPLACE.
		assertSame(other, table.getPois().get(0).accessory);
		assertEquals(ToolbarWidget.ToolbarAction.REPLACE, selector.toolbarWidget.action);
		selector.selectById(1L, 4L, true, false);
		assertSame(other, selector.selected);

		// Removing the selected accessory through the scene moves the selection back to its furniture.
		scene.removeAccessory(table, "top");
		assertSame(table, selector.selected);
		assertNull(table.getPois().get(0).accessory);
	}

	@Test
	public void showsDimensionsOfOneFurnitureOrTheScene() {
		SceneFurniture table = table(1, PoiMode.ALL_POI);
		DimensionController dimensions = scene.selectionModel.dimensions;
		// Id 1 targets that table. The measured (1000,500,1000) is labelled 100, 50, 100 cm, a
		// tenth of the measured values.
		selector.showDimensions(1L, true, false);
		assertTrue(selector.hasSelectedDetail());
		assertSame(table, dimensions.target);
		assertTrue(dimensions.getVisibility());
		assertEquals(new Vector(1000F, 500F, 1000F), dimensions.measured);
		assertArrayEquals(new String[] {"100", "50", "100", " cm"}, dimensions.label.texts);

		// false hides the dimensions and emits FALSE on the visibility events.
		selector.showDimensions(1L, false, true);
		assertFalse(dimensions.getVisibility());
		assertEquals(Boolean.FALSE, selector.visibilityEvents.value);

		// Two overlapping tables are laid side by side: the measured width doubles.
		table(3, PoiMode.ALL_POI);
		// -1 measures the whole scene, adds a floor label and sets the highlighter's
		// showingDimensions flag.
		selector.showDimensions(-1L, true, false);
		assertEquals(new Vector(2000F, 500F, 1000F), dimensions.measured);
		assertArrayEquals(new String[] {"200", "50", "100", " cm"}, dimensions.label.texts);
		assertNotNull(dimensions.floorLabel);
		assertTrue(scene.selectionModel.highlighter.showingDimensions);
		// a wall object's label goes once no object is on a wall
		table.orientation = Model3D.Orientation.wall;
		selector.showDimensions(-1L, true, false);
		assertNotNull(dimensions.wallLabel);
		table.orientation = Model3D.Orientation.floor;
		selector.showDimensions(-1L, true, false);
		assertNull(dimensions.wallLabel);

		selector.showDimensions(-1L, false, true);
		assertFalse(dimensions.getVisibility());
		assertFalse(scene.selectionModel.highlighter.showingDimensions);
	}

	@Test
	public void poiStatesFollowTheModes() {
		SceneFurniture table = table(1, PoiMode.ONLY_ACCESSORY_POI);
		// Index 0 is the slot POI and index 1 the zone POI, as table() creates them.
		Poi slot = table.getPois().get(0), zone = table.getPois().get(1);
		// ONLY_ACCESSORY_POI makes the slot an enabled add-accessory POI.
		selector.updatePoiStates(table);
		assertEquals(Poi.Type.ADD_ACCESSORY, slot.type);
		assertTrue(slot.enabled);

		table.definition.inputConfig.poiMode = PoiMode.ONLY_SHADE_POI;
		// With no allowed zones and no zone ids on the slot, shade mode disables the slot and
		// makes the zone POI a shade POI.
		table.allowedZones = new java.util.ArrayList<>();
		slot.zoneIds.clear();
		selector.updatePoiStates(table);
		assertFalse(slot.enabled);
		assertEquals(Poi.Type.SHADE, zone.type);

		// An alternate zone POI becomes unselectable.
		zone.isAlternate = true;
		selector.updatePoiStates(table);
		assertFalse(zone.selectable);

		// NO_UI hides the POIs and makes the furniture itself unselectable.
		table.definition.inputConfig.poiMode = PoiMode.NO_UI;
		selector.updatePoiStates(table);
		assertEquals(PoiState.POI_UNVISIBLE, slot.state);
		assertFalse(selector.isSelectable(table));

		// With no config set, a null furniture gets the horizontal toolbar. Once config is set,
		// its toolbar mode applies, and grouped turns POI mode off.
		assertEquals(ToolbarMode.HORIZONTAL, selector.getToolbarMode(null));
		selector.config = new InputController();
		selector.config.toolbarMode = ToolbarMode.ONLY_DELETE;
		assertEquals(ToolbarMode.ONLY_DELETE, selector.getToolbarMode(table));
		assertTrue(selector.isPoiMode(table));
		selector.config.grouped = true;
		assertFalse(selector.isPoiMode(table));
	}

	@Test
	public void cursorsAndArPositionsFollowTheState() {
		SceneFurniture table = table(1, PoiMode.ALL_POI);
		// With nothing selected the focus state uses the focus cursor. After setSelectedObject
		// with true last it uses the AR cursor, and an invisible state falls back to the default
		// cursor.
		selector.applyCursorForState(PoiState.POI_FOCUS);
		assertEquals(selector.focusCursor.y, selector.cursor.y, 0F);
		selector.setSelectedObject(table, null, true);
		selector.applyCursorForState(PoiState.POI_FOCUS);
		assertEquals(selector.arCursor.y, selector.cursor.y, 0F);
		selector.applyCursorForState(PoiState.POI_UNVISIBLE);
		assertEquals(selector.defaultCursor.y, selector.cursor.y, 0F);

		// The camera sees the slot POI above the table and not the zone POI moved behind it.
		selector.renderMode = RenderMode.RENDER_MODE_AR;
		Poi slot = table.getPois().get(0), zone = table.getPois().get(1);
		// The zone POI moves to z -60 while the camera sits at z 500. The zone POI fades to 0.001
		// and the slot stays at 1, all within one counted frame.
		zone.setPosition(0F, 25F, -60F, false);
		slot.setAlpha(1F);
		zone.setAlpha(1F);
		selector.sceneContext.camera.position.set(0F, 25F, 500F);
		selector.updateArPoiPositions();
		assertEquals(1F, slot.appearance.getAlpha(), 0F);
		assertEquals(0.001F, zone.appearance.getAlpha(), 0F);
		assertEquals(1, selector.animations.frameCounter);

		selector.setPoisVisible(table, false);
		assertFalse(slot.getVisibility());
	}

	@Test
	public void cameraAnimatesToTheSelectionAndPausesWithTheViewer() {
		// Poi tweens go through the registered PoiTweenAccessor.
		assertTrue(Tween.getRegisteredAccessor(Poi.class) instanceof PoiTweenAccessor);
		table(1, PoiMode.ACCESSORIES);
		ViewerPoiController controller = viewer.controller;
		selector.selectById(1L, -1L, true, false);
		// Selecting starts one camera tween. While the viewer is paused, 3 s of updates leave the
		// rig's centre at y 0, and after resume it reaches 25 and stops animating.
		assertEquals(1, controller.tweenManager.size());
		viewer.pause();
		controller.tweenManager.update(3F);
		assertEquals(0F, controller.cameraRig.center.y, 0F);
		viewer.resume();
		controller.tweenManager.update(3F);
		assertEquals(25F, controller.cameraRig.center.y, 1e-3F);
		assertFalse(controller.animating);

		// Deselecting tweens the centre back to 0.
		selector.selectById(-1L, -1L, false, false);
		controller.tweenManager.update(3F);
		assertEquals(0F, controller.cameraRig.center.y, 1e-3F);
	}

	// Nothing saved yet: a tapped selection animates from where the camera is, and the camera keeps its up.
	@Test
	public void aTappedSelectionStartsFromTheCamera() {
		table(1, PoiMode.ACCESSORIES);
		Vector3 position = viewer.camera.position.cpy();
		// With true as the last argument, the camera has not moved when the tween starts, and the
		// up vector stays unit length.
		selector.selectById(1L, -1L, true, true);
		assertEquals(position, viewer.camera.position);
		viewer.controller.tweenManager.update(3F);
		assertEquals(1F, viewer.camera.up.len(), 1e-3F);
	}
}
