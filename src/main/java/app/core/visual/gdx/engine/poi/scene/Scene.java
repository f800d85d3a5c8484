/*
 * Keeps the viewer's furniture in the selection model's object list and passes every change on to
 * the registered listeners. Adding or removing furniture edits that list first and then calls each
 * SceneListener. Accessory changes go through the host furniture and the workshop state, and then
 * reach each SelectionListener. update is meant to run once per frame and only forwards to the
 * scene listeners. Listeners hear only of changes made after they are added, so the viewer
 * registers its selector during creation.
 */
package app.core.visual.gdx.engine.poi.scene;

import app.client.viewer.scene.model.interaction.workshop.WorkshopState;
import app.client.viewer.scene.model.util.errors.PlacementException;
import app.collections.ObjectList;
import app.core.visual.gdx.engine.viewer.ViewerSystem;
import furniture.objects.SceneAccessory;
import furniture.objects.SceneFurniture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The viewer's scene: its furniture, its selection model, and the listeners told of its changes.
 */
public class Scene {

	/**
	 * Its objects list is the scene's record of furniture; add and remove change it before they
	 * tell the listeners.
	 */
	public final SelectionModel selectionModel = new SelectionModel();
	public final List<SceneListener> listeners = new ArrayList<>();
	public final List<SelectionListener> selectionListeners = new ArrayList<>();
	public final WorkshopState workshop = new WorkshopState();
	public final DebugRenderer debugRenderer = new DebugRenderer();
	public final ArTracker arTracker = new ArTracker();
	public final ArSession arSession = new ArSession();
	/**
	 * Null until ViewerApplication.create sets it.
	 */
	public ViewerSystem viewer;
	public boolean cameraLocked;
	public boolean dimmed;

	public void add(SceneFurniture object) {
		// There is no duplicate check: adding the same furniture twice lists it twice and notifies
		// every listener twice.
		selectionModel.objects.add(object);
		for (SceneListener listener : listeners) {
			listener.onObjectAdded(object);
		}
	}

	public void remove(SceneFurniture object) {
		// Only the first equal entry leaves the list. The furniture's own remove and the listeners
		// still run when the furniture was never listed.
		selectionModel.objects.remove(object);
		object.remove();
		for (SceneListener listener : listeners) {
			listener.onObjectRemoved(object);
		}
	}

	// The accessory is created under its host; the accessories it replaces are handed to the listeners.
	public boolean addAccessory(SceneFurniture host, SceneAccessory accessory) throws PlacementException {
		// attachAccessory fills this with what each furniture lost; while it stays empty,
		// onAccessoriesChanged is not called.
		Map<SceneFurniture, ObjectList<SceneAccessory>> replaced = new HashMap<>();
		// On false, no listener hears of the attempt. An exception from the attach also leaves
		// before any listener runs.
		if (!host.attachAccessory(accessory, workshop, replaced, true, null)) {
			return false;
		}
		// Each listener gets its addition and then its replacements before the next listener is
		// called.
		for (SelectionListener listener : selectionListeners) {
			listener.onAccessoryAdded(accessory);
			if (!replaced.isEmpty()) {
				listener.onAccessoriesChanged(replaced);
			}
		}
		return true;
	}

	public SceneAccessory removeAccessory(SceneFurniture host, String anchorName) {
		// When detachAccessory returns null, no listener runs and the null goes back to the
		// caller.
		SceneAccessory accessory = host.detachAccessory(anchorName, -1L);
		if (accessory != null) {
			for (SelectionListener listener : selectionListeners) {
				// false: a removal, where a replacement passes true as WorkshopState.onAccessoryReplaced does.
				listener.onAccessoryRemoved(host, accessory, false);
			}
		}
		return accessory;
	}

	/**
	 * ViewerApplication.render calls this once per frame, after every engine has updated.
	 */
	public void update() {
		for (SceneListener listener : listeners) {
			listener.update();
		}
	}

	public void setDimmed(boolean dimmed) {
		this.dimmed = dimmed;
	}

	// Stand-in for the debug renderer: it only keeps whether it is on.
	public static class DebugRenderer {

		public boolean enabled;

		public void enable() {
			enabled = true;
		}

		public void disable() {
			enabled = false;
		}
	}

	// Stand-in for the AR device's tracker and session: the device sets them.
	public static class ArTracker {

		public boolean tracking;

		public boolean isTracking() {
			return tracking;
		}
	}

	public static class ArSession {

		public final ArState state = new ArState();
	}

	public static class ArState {

		public boolean paused;
	}
}
