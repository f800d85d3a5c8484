/*
 * Holds the scene's furniture list, which Scene edits, and derives from it the visible objects,
 * the selected objects and the combined bounds. The selection itself lives in the Highlighter: add
 * marks the object as selected in a group, lists it once and flags the overlay for redraw. Hints,
 * events and dimensions are published through their own objects. Nothing here sets the locked and
 * placed flags; it only reads them.
 */
package app.core.visual.gdx.engine.poi.scene;

import app.client.viewer.scene.model.ui.toolbar.DirtyState;
import app.core.common.base.geometry.BoundingBox;
import app.core.common.base.geometry.BoundsPair;
import app.core.common.base.graphics.renderer.scene.objects.selection.SelectionGroup;
import app.core.reactive.base.Observable;
import app.core.visual.gdx.engine.model.dimension.DimensionController;
import app.core.visual.gdx.engine.poi.events.selection.SelectionEvent;
import furniture.objects.SceneFurniture;

import java.util.ArrayList;
import java.util.List;

/**
 * The scene's selectable objects and what the selection publishes: hints, events, highlights and dimensions.
 */
public class SelectionModel {

	public final List<SceneFurniture> objects = new ArrayList<>();
	public final DimensionController dimensions = new DimensionController();
	public final Hints hints = new Hints();
	public final State state = new State();
	public final Highlighter highlighter = new Highlighter();
	public boolean locked;
	public boolean arPlaced;

	public Iterable<SceneFurniture> getVisibleObjects() {
		// A new list on each call, so a caller can keep iterating it while objects changes.
		// Objects whose getVisibility is false are left out.
		List<SceneFurniture> visible = new ArrayList<>();
		for (SceneFurniture object : objects) {
			if (object.getVisibility()) {
				visible.add(object);
			}
		}
		return visible;
	}

	public List<SceneFurniture> getSelectedObjects() {
		// A copy, so changing it leaves the highlighter's list alone.
		return new ArrayList<>(highlighter.selected);
	}

	public BoundsPair getSceneBounds() {
		// Starts from a new box and grows it by every object's world box, hidden ones included, so
		// frameScene frames all the furniture.
		BoundingBox box = new BoundingBox();
		for (SceneFurniture object : objects) {
			box.extend(object.getWorldBoundingBox());
		}
		return box.getBounds();
	}

	public boolean canShowDimensions() {
		// Dimensions are offered whenever the scene has any furniture, visible or not.
		return !objects.isEmpty();
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isArPlaced() {
		return arPlaced;
	}

	public static class Hints {

		public final Observable<Boolean> visibility = new Observable<>();
	}

	public static class State {

		public final Observable<SelectionEvent> events = new Observable<>();
		public boolean dimmed;
	}

	public static class Highlighter {

		public final List<SceneFurniture> selected = new ArrayList<>();
		public final DirtyState overlay = new DirtyState();
		public boolean showingDimensions;

		public void add(SelectionGroup group, SceneFurniture object) {
			// select runs on every call, even for an object already listed; only the list skips
			// duplicates.
			object.select(group);
			if (!selected.contains(object)) {
				selected.add(object);
			}
			overlay.dirty = true;
		}
	}
}
