/*
 * Tracks which scene furniture or accessory is selected and which of its POIs holds focus, and
 * drives the highlight groups, toolbar, cursor, camera tweens and dimension overlay to match. The
 * entry points selectById, selectAccessory, selectObjectGroup and selectPoi go through
 * setSelectedObject and setFocusedPoi, then call refreshSelection, which highlights zones,
 * auto-focuses a lone POI or updates the toolbar, and shows the POIs. The state they share is
 * selected, zoneId, focusedPoi, poiState and config; setFocusedPoi and getSelectablePois both read
 * selected, so the order in which these fields change matters. Scene callbacks re-run
 * updatePoiVisibility and updatePoiStates, then select again. toolbarWidget is created in init,
 * and update advances the POI tweens every frame.
 */
package app.poi.selection;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.equations.Expo;

import com.badlogic.gdx.Gdx;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.gdxengine.basics3d.model.ComposedObj;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import app.collections.ObjectList;
import app.core.common.base.geometry.BoundingBox;
import app.core.common.base.geometry.BoundsPair;
import app.core.common.base.geometry.Intersection;
import app.physics.geometry.Ray;
import app.core.common.base.graphics.renderer.scene.objects.selection.SelectionGroup;
import app.math.linear.vector.Vector;
import app.core.common.base.math.shapes.ViewportRect;
import app.render.camera.Camera;
import app.core.reactive.base.Observable;
import app.core.visual.gdx.engine.config.BuildFlags;
import app.core.visual.gdx.engine.debug.DebugOverlay;
import furniture.objects.SceneAccessory;
import furniture.objects.DimensionLabel;
import furniture.objects.SceneFurniture;
import furniture.objects.IsAccessoryFilter;
import furniture.objects.IsFurnitureFilter;
import furniture.objects.AccessoryByIdFilter;
import app.core.visual.gdx.engine.model.dimension.DimensionController;
import app.core.visual.gdx.engine.model.dimension.DimensionController.DimensionKind;
import app.core.visual.gdx.engine.model.poi.Poi;
import app.core.visual.gdx.engine.model.poi.PoiFeature;
import app.core.visual.gdx.engine.model.poi.PoiMarker;
import app.core.visual.gdx.engine.poi.SceneContext;
import app.core.visual.gdx.engine.poi.events.selection.SelectionEvent;
import app.core.visual.gdx.engine.poi.events.selection.SelectionEventType;
import app.core.visual.gdx.engine.poi.render.mode.RenderMode;
import app.core.visual.gdx.engine.poi.scene.DefaultLayout;
import app.core.visual.gdx.engine.poi.scene.Scene;
import app.core.visual.gdx.engine.poi.scene.SceneListener;
import app.core.visual.gdx.engine.poi.scene.SelectionModel;
import app.core.visual.gdx.engine.poi.scene.SelectionListener;
import app.poi.selection.InputController.PoiMode;
import app.poi.selection.InputController.ToolbarMode;
import app.core.visual.gdx.engine.tools.SceneUtil;
import app.core.visual.gdx.engine.tools.SmoothPath;
import app.core.visual.gdx.engine.ui.ToolbarHost;
import app.core.visual.gdx.engine.ui.ToolbarWidget;
import app.core.visual.gdx.engine.ui.ToolbarWidget.ToolbarAction;
import app.core.visual.gdx.engine.util.collections.sorting.arrays.ArrayUtil;
import app.core.visual.gdx.engine.viewer.CameraState;
import app.core.visual.gdx.engine.viewer.PoiTweenAccessor;
import app.core.visual.gdx.engine.viewer.TweenMath;
import app.core.visual.gdx.engine.viewer.ViewerNode;
import app.core.visual.gdx.engine.viewer.ViewerPoiController;
import app.core.visual.gdx.engine.viewer.ViewerPoiController.CameraAnimationMode;
import app.core.visual.gdx.engine.viewer.ViewerSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PoiSelector implements SelectionListener, SceneListener {

	/**
	 * Used both for the selector-wide poiState and for each Poi's state: POI_FOCUS marks the
	 * single focused POI, POI_DEBUG makes selectPoi feed the debug overlay, and POI_UNVISIBLE is
	 * used for disabled POIs and when a lone auto-focus POI exists.
	 */
	public enum PoiState {
		
		POI_VISIBLE,
		POI_FOCUS,
		POI_DEBUG,
		POI_UNVISIBLE
	}
	
	// The scene controller on which the manager works
	public Scene scene;
	
	// The controllers used by the manager
	public SceneContext sceneContext;
	/**
	 * Compared with RENDER_MODE_VIEWER to decide whether the camera is animated, and with the AR
	 * and corner-pointer modes to decide whether POI occlusion runs.
	 */
	public RenderMode renderMode;
	
	// Global objects controllers
	public SelectionModel selectionModel;
	
	// View-model's configuration
	public InputController config;
	
	// The current selected furniture
	public boolean multiSelect;
	/**
	 * May hold a root furniture or a SceneAccessory inside one. hasSelectedObject also requires it
	 * to be active, and hasSelectedDetail requires its detailShown flag.
	 */
	public SceneFurniture selected;
	/**
	 * Kept only when the selected definition has zones; refreshSelection falls back to the first
	 * zone id when it is null.
	 */
	public String zoneId;
	/**
	 * Screen-space projection of the selected group root's transformed position, recomputed in
	 * update.
	 */
	public Vector toolbarPosition;
	/**
	 * At most one POI is in POI_FOCUS through this field; setFocusedPoi puts the previous one back
	 * to its base state before replacing it.
	 */
	public Poi focusedPoi;
	/**
	 * The instance is final and is never replaced; applyCursorForState copies one of the three
	 * preset rectangles into it.
	 */
	public final ViewportRect cursor;
	/**
	 * Owns the tween manager that update advances each frame, plus the ray and frame counter used
	 * by the AR occlusion pass.
	 */
	public final SelectionAnimator animations;
	/**
	 * The three cursor presets are not set in the constructor and must be assigned before
	 * applyCursorForState copies them.
	 */
	public ViewportRect defaultCursor;
	public ViewportRect arCursor;
	public ViewportRect focusCursor;
	
	/**
	 * Must be set before init, which builds the widget from its skin and layout and adds it to its
	 * container.
	 */
	public ToolbarHost toolbarHost;
	public ToolbarWidget toolbarWidget;
	
	/**
	 * The POI_FOCUS value here is set only by setFocusedPoi; refreshSelection keeps it and
	 * otherwise sets POI_VISIBLE or POI_UNVISIBLE.
	 */
	public PoiState poiState;
	
	/**
	 * Created only when BuildFlags.DEBUG is on; selectPoi writes to it whenever poiState is
	 * POI_DEBUG.
	 */
	public DebugOverlay debugOverlay;

	/**
	 * Receives FALSE when selectById drops every selection.
	 */
	public final Observable<Boolean> selectionEvents = new Observable<>();
	/**
	 * Receives FALSE from showDimensions when a forced hide leaves nothing shown.
	 */
	public final Observable<Boolean> visibilityEvents = new Observable<>();
	/**
	 * Holds a (root id, accessory id) key for an accessory selection and (-1, -1) otherwise.
	 * Callers set value and changed by hand before notifyObservers instead of using setValue.
	 */
	public final Observable<SelectionKey> selectionHistory = new Observable<>();

	/**
	 * Create a selection manager
	 * @param owner : The scene controller on which this manager works
	 */
	public PoiSelector(Scene owner, SceneContext cont, RenderMode mode, int screenWidth, int screenHeight) {
		// config, toolbarWidget and the cursor presets stay null here, so init and the cursor
		// setup must run before selection starts.
		animations = new SelectionAnimator();
		toolbarPosition = new Vector(0.0F);

		sceneContext = cont;
		selectionModel = owner.selectionModel;
		scene = owner;
		renderMode = mode;

		poiState = PoiState.POI_VISIBLE;

		// Poi and PoiFeature each get their own accessor instance.
		PoiTweenAccessor poiAccessor = new PoiTweenAccessor<>();
		// Registered accessors are static, so they apply to every tween created afterward.
		Tween.registerAccessor(Poi.class, poiAccessor);
		Tween.registerAccessor(PoiFeature.class, new PoiTweenAccessor<>());
		
		// Before any preset is applied, the cursor spans the whole screen.
		cursor = new ViewportRect(0.0F, 0.0F, screenWidth, screenHeight);
		
		if(BuildFlags.DEBUG) {
			
			debugOverlay = new DebugOverlay(cont);
		}
	}

	@Override
	public void onAccessoryAdded(SceneAccessory acc) {
		
		// Links the POIs of the new accessory's zone on its root furniture to that accessory,
		// matched by the id of the accessory's direct parent.
		updatePoiVisibility(acc.getRootParent(), acc.zoneId, acc.getParent().furnitureId, acc);
	}

	@Override
	public void onAccessoryRemoved(SceneFurniture object, SceneAccessory acc, boolean wasVis) {
		
		// If the accessory's parent id is -1, the furniture's own id is used as the parent id. A
		// null toggle accessory unlinks the matching POIs.
		updatePoiVisibility(object, acc.zoneId, acc.getParent().furnitureId == -1L ? object.furnitureId : acc.getParent().furnitureId, null);
		// The follow-up only runs while an active selection exists, because the removal may have
		// taken the selection or its focused POI with it.
		if(selected != null && selected.isActive()) {
			
			SceneFurniture parent = object.getRootParent();

			updatePoiStates(parent);

			// The selection is lost when the removed accessory is the selection itself or contains
			// it as a child.
			if(acc == selected ||  acc.getChildById(selected.furnitureId) != null) {
		
				// Selects the furniture again dimmed, together with the removed accessory's parent
				// accessory if there is one. This is skipped when the accessory was visible or the
				// root cannot be selected, and then only the focus is cleared.
				if(this.isSelectable(parent) && !wasVis) {
					
					selectById(object.furnitureId, acc.getParent() instanceof SceneAccessory ? acc.getParent().furnitureId : -1L, true, false);
				}
				else {
					
					setFocusedPoi(null);
				}
			}
			else {
				
				// Another part was removed, so the highlights are recomputed without posting
				// events.
				refreshSelection(false);
			}
		}
	}

	/**
	 * Trigger the current focused POI of the selected furniture (show its link information with a UI)
	 */
	public void focusPoi(boolean send) {
		
		// Does nothing unless both a selection and a focused POI exist.
		if(selected != null && focusedPoi != null) {

			// If an accessory is selected but the focus sits on another object's POI, the focus
			// moves to the POI that the accessory's parent holds for it.
			if(focusedPoi.accessory != selected && selected instanceof SceneAccessory) {
				
				setFocusedPoi(selected.getParent().findPoiFor(selected.asAccessory()));
			}
			
			applyCursorForState(PoiState.POI_FOCUS);
			if(send) {
				
				sendSelectionEvent(SelectionEventType.REPLACE);
			}
		}
	}

	/**
	 * Trigger the selected POI (see if it can be focused) and select the potential family
	 * @param poi : the current POI
	 * @return true if the POI or the current selection has been handled, false otherwise
	 */
	public boolean selectPoi(Poi poi) {
		
		// In debug mode the tapped POI goes to the debug overlay, and a null POI turns the debug
		// renderer off.
		if(poiState == PoiState.POI_DEBUG) {
			
			debugOverlay.selectedPoi = poi;
			
			if(poi != null) {
				
				scene.debugRenderer.enable();
			}
			else {
				
				scene.debugRenderer.disable();
			}
		}
		
		// A POI that is not focused yet gets focus. On a group root, a CONFIG POI keeps the
		// default cursor and every other type gets the focus cursor.
		if(poi != null && poi.state != PoiState.POI_FOCUS) {
			
			SceneFurniture parent = poi.getParent().getRootParent();
			
			setFocusedPoi(poi);
			if(this.isGroupRoot(parent) && poi.type == Poi.Type.CONFIG) {
				
				applyCursorForState(PoiState.POI_VISIBLE);
			}
			else {
				
				applyCursorForState(PoiState.POI_FOCUS);
			}

			if(poi.hasAccessory() && poi.accessory.getExternalModelBB().isValid()) {
				
				// The camera is restored only when the POI belongs to a different root than the
				// current selection, because send is false and restore is that comparison.
				selectAccessory(poi.accessory, null, false, poi.getRootParent() != selected);
			}
			else {

				// A POI with no usable accessory geometry frees and closes the toolbar instead of
				// selecting.
				this.toolbarWidget.setAction(ToolbarAction.FREE);
				this.toolbarWidget.close(true);
			}
			return true;
		}
		else if(selected != null) {
			
			// Reached with a null POI or one that already has focus: a null tap deselects the
			// active object or, failing that, hides the detail dimensions.
			applyCursorForState(PoiState.POI_VISIBLE);
			if(poi == null) {
				
				if(this.hasSelectedObject()) {
					
					deselectObject(selected);
				}
				else if(this.hasSelectedDetail()) {
					
					showDimensions(-1L, false, true);
				}
			}
			else {
				
				// On a group root with the toolbar open, tapping the focused POI again refocuses,
				// clears the focus, or drops the selection. The choice depends on whether the
				// selection is an accessory, a detail or a root.
				if(this.isGroupRoot(selected)) {
					
					if(this.toolbarWidget.isOpen()) {
						
						this.toolbarWidget.setAction(ToolbarAction.FREE);
						if(this.hasSelectedObject() && !poi.hasAccessory() && selected instanceof SceneAccessory) {
							
							Poi selPoi = null;
							// Looks in the parent's POI list for the POI linked to the selected
							// accessory; if none is found the focus is cleared.
							for(Poi p : selected.getParent().getPoiList()) {
								
								if(p.accessory == selected) {
									
									selPoi = p;
									break;
								}
							}
							
							setFocusedPoi(selPoi);
							refreshSelection(true);
						}
						else if(this.hasSelectedDetail()) {
							
							setFocusedPoi(null);
						}
						else if(this.hasSelectedObject() && !(selected instanceof SceneAccessory)) {

							// A root that has a lone auto-focus POI is dropped entirely, since
							// keeping it would refocus that same POI.
							if(this.findSinglePoi(selected) != null) {
								
								this.selectById(-1L, -1L, false, false);
							}
							else {
								
								setFocusedPoi(null);
							}
						}
					}
					else {
						
						// With the toolbar closed, tapping the focused POI again deselects
						// everything.
						this.selectById(-1L, -1L, false, false);
					}
				}
				else {
					
					if(this.findSinglePoi(selected) != null) {

						this.selectById(-1L, -1L, false, false);
					}
					else {
						
						setFocusedPoi(null);
					}
				}
				this.hideHint();
			}
			return true;
		}
		// Returns false only when nothing is selected and the POI is null or already focused.
		return false;
		
	}
	
	public void hideHint() {
		
		selectionModel.hints.visibility.post(Boolean.FALSE);
	}
	
	/**
	 * Dereferences both selected and focusedPoi, so callers must ensure both are set.
	 */
	public final void sendSelectionEvent(SelectionEventType type) {
		
		SelectionEvent evt;
		// A SHADE event with a current zone builds a zone-based event carrying the selected
		// accessory's own id, or -1 for a root, plus the root id and the POI's placement.
		if(type == SelectionEventType.SHADE && this.zoneId != null && selected.definition.hasZones) {
			
			evt = new SelectionEvent(new ObjectList<>(this.zoneId), new ObjectList<>(16), focusedPoi.getName(), selected instanceof SceneAccessory ? selected.furnitureId : -1L, selected.getRootParent().furnitureId, focusedPoi.poiId, focusedPoi.category, focusedPoi.getPosition(), focusedPoi.getRotation(), SelectionEventType.SHADE);
		}
		else {
			// Every other event carries the POI itself and the id of the selection's parent when
			// that parent is an accessory, otherwise -1.
			evt = new SelectionEvent(focusedPoi, selected.getParent() instanceof SceneAccessory ? selected.getParent().furnitureId : -1L,
								 	 selected.getRootParent().furnitureId, focusedPoi.poiId, type);
		}
		selectionModel.state.events.post(evt);
	}

	/**
	 * Select a furniture by its id
	 * @param furnId : The id of the furniture (if -1, all objects are concerned)
	 * @param accessoryId : The id of the accessory to select in the furniture (-1 for none)
	 * @param dim : Select (true) or deselect (false) the objects
	 * @param send : Restore the camera state when animating
	 */
	public void selectById(long furnId, long accessoryId, boolean dim, boolean send) {
		
		selectionModel.state.dimmed = dim;
		if(dim) {
			
			this.pauseViewerAnimation();
		}
		// Records whether an active object was selected, so the camera is moved back only when a
		// real selection is dropped.
		boolean old = this.hasSelectedObject();
		for(SceneFurniture furn : selectionModel.getVisibleObjects()) {
			
			long objId = furn.furnitureId;
			if((furnId == -1L || objId == furnId) && dim) {
				
				if(accessoryId == -1L) {

					selectObjectGroup(furn, null, send, true);
				}
				else {
					
					// The first object matching the id must be a SceneAccessory, or the cast throws.
					selectAccessory((SceneAccessory) furn.first(new AccessoryByIdFilter(accessoryId)), null, send, true);
				}
			}
			else {
				
				// Deselects the non-matching objects while selecting, or the matching ones (all of
				// them for -1) while deselecting.
				if((furnId != -1L && objId != furnId && dim) || (furnId == -1L || furnId == objId) && !dim) {
					
					deselectObject(furn);
				}
			}
		}
		
		if(furnId == -1L && !dim) {
			
			selectionEvents.setValue(Boolean.FALSE);
			clearSelection(true);
		}

		ViewerSystem viewer = scene.viewer;

		// The camera goes back to its saved state only in viewer mode, when the camera is unlocked
		// and a viewer exists.
		if(furnId == -1L && !dim && old && renderMode == RenderMode.RENDER_MODE_VIEWER && !scene.cameraLocked && viewer != null) {

			ViewerPoiController controller = viewer.node.controller;
			
			if(controller.mode != CameraAnimationMode.NONE) {
				
				CameraState savedState = controller.savedState;

				Vector savedDirection = savedState.direction;
				Vector desiredCenter = savedState.center;
				Vector savedPosition = savedState.position;
				Vector eyePos = savedState.eye;

				// Distance and angle of the saved position around the saved center. Example:
				// center (0,0,0) and position (3,0,4) give a distance of 5.
				float desiredDist = desiredCenter.distance(savedPosition);
				Vector offset = new Vector(savedPosition);
				offset.subtract(desiredCenter);
				float angle = TweenMath.angleOf(offset);

				// With a zero saved direction the camera is left where it is.
				if(!savedDirection.isZero()) {

					controller.stopAnimations();

					// Five parallel 2-second tweens move the camera rig to the saved center, eye,
					// distance, height and angle with an exponential ease. The angle tween follows
					// a SmoothPath through a waypoint at 0.
					Timeline timeline = Timeline.createParallel();
					Expo equation = TweenEquations.easeInOutExpo;
					
					Tween centerTween = Tween.to(controller.cameraRig, 4, 2.0F);
					centerTween.target(desiredCenter.x, desiredCenter.y, desiredCenter.z);
					centerTween.ease(equation);
					timeline.push(centerTween);
					
					Tween camTween = Tween.to(controller.cameraRig, 5, 2.0F);
					camTween.target(eyePos.x, eyePos.y, eyePos.z);
					camTween.ease(equation);
					timeline.push(camTween);
					
					Tween distTween = Tween.to(controller.cameraRig, 7, 2.0F);
					distTween.target(desiredDist);
					distTween.ease(equation);
					timeline.push(distTween);
					
					Tween heightTween = Tween.to(controller.cameraRig, 2, 2.0F);
					heightTween.target(savedPosition.y);
					heightTween.ease(equation);
					timeline.push(heightTween);
					
					Tween angleTween = Tween.to(controller.cameraRig, 1, 2.0F);
					angleTween.target(angle);
					angleTween.path(new SmoothPath());
					angleTween.waypoint(0.0F);
					angleTween.ease(equation);
					timeline.push(angleTween);
					
					// The controller's AnimationCallback gets the begin and complete events. The
					// timeline runs on the controller's own tween manager, not on the POI
					// animator.
					timeline.setCallbackTriggers(TweenCallback.BEGIN | TweenCallback.COMPLETE);
					timeline.setCallback(controller.new AnimationCallback());
					timeline.start(controller.tweenManager);
				}
			}
			else {
				
				// With camera animation off, whatever the controller's selector currently holds is
				// deselected instead.
				PoiSelector selector = controller.selector;
				SceneFurniture current = selector.selected;
				if(current != null) {
					
					selector.deselectObject(current);
				}
			}
		}	

		this.scene.setDimmed(dim);
	}

	/**
	 * Select an accessory situated in a furniture and manage the link between the accessory, the furniture and the event that is triggered
	 * @param acc : The accessory we want to select
	 * @param zoneId : The zone Id on which the accessory has been selected
	 * @param send : Restore the camera state before animating
	 * @param restore : Animate the camera even in POI mode
	 * @return true
	 */
	public boolean selectAccessory(SceneAccessory acc, String zoneId, boolean send, boolean restore) {
		
		if(this.isSelectable(acc)) {
			
			SceneFurniture parent = acc.getParent();
			
			Poi poi = parent.findPoiFor(acc);
			// changed is false only when the definition has no zones and the accessory's POI is
			// the one already focused. Then refreshSelection gets false and posts no events.
			boolean changed = acc.definition.hasZones || (poi == null || poi != focusedPoi);
			
			if(this.isPoiMode(acc)) {
				
				// In POI mode the root furniture is selected and the accessory is represented by
				// its POI focus.
				this.setSelectedObject(acc.getRootParent(), zoneId, true);
				setFocusedPoi(poi);
			}
			else {
				
				// An accessory with valid external geometry is selected itself. Otherwise its
				// parent is selected and focus goes to the POI that the grandparent holds for that
				// parent, or to none at the top level.
				if(acc.getExternalModelBB().isValid()) {
					
					this.setSelectedObject(acc, zoneId, true);
					setFocusedPoi(poi);
				}
				else {
					
					this.setSelectedObject(parent, zoneId, true);
					// The cast requires that a parent which itself has a parent is a SceneAccessory.
					setFocusedPoi(parent.getParent() == null ? null : parent.getParent().findPoiFor((SceneAccessory) parent));
				}
			}
			
			// Resets the highlight groups on the accessory's parent, then frames the camera and
			// refreshes highlights in that order.
			clearSelectionGroups(acc.getParent());
			animateCameraTo(acc, send, restore);
			refreshSelection(changed);
		}
		
		return true;
	}

	/**
	 * Select a furniture and manage the link between the furniture and event that is triggered
	 * @param furn : The furniture we want to select
	 * @param zoneId : Not used, the furniture is always selected without zone
	 * @param send : Restore the camera state before animating
	 * @param restore : Animate the camera even in POI mode
	 * @return true
	 */
	public final boolean selectObjectGroup(SceneFurniture furn, String zoneId, boolean send, boolean restore) {
		
		if(this.isSelectable(furn)) {
			
			boolean changed = false;
			
			// A furniture with an empty model box, or a room, passes the selection on to its first
			// accessory child.
			boolean useRoot = furn.getExternalModelBB().isEmpty() || furn.isARoom();
			
			SceneAccessory child = (SceneAccessory) furn.first(IsAccessoryFilter.INSTANCE);
			
			// The furniture itself is selected in POI mode, when it has its own geometry, or when
			// it has no accessory child; changed is then always true.
			if(this.isPoiMode(furn) || !useRoot || child == null) {
				
				this.setSelectedObject(furn, null, true);
				changed = true;
			}
			else {
				
				Poi poi = furn.findPoiFor(child);
				changed = furn.definition.hasZones || (poi == null || poi != focusedPoi); 
				
				this.setSelectedObject(child, null, true);
				// The child's POI gets focus only on a group root or when the mode is not ALL_POI.
				if(this.isGroupRoot(furn) || this.getSelectionMode(furn) != PoiMode.ALL_POI) {
					
					setFocusedPoi(poi);
				}
			}
			
			this.clearSelectionGroups(furn);
			this.animateCameraTo(furn, send, restore);
			
			refreshSelection(changed);
		}
		
		return true;
	}
	
	/**
	 * Skipped while the AR tracker is tracking in an AR mode. The framing uses this.selected's
	 * box, and target only decides whether POI mode blocks the move, so selected must be non-null.
	 */
	public final void animateCameraTo(SceneFurniture target, boolean send, boolean restore) {
		
		if(!this.renderMode.isAR || !this.scene.arTracker.isTracking()) {
			
			ViewerSystem sys = this.scene.viewer;
			if(this.renderMode == RenderMode.RENDER_MODE_VIEWER && sys != null) {
				
				ViewerNode viewerNode = sys.node;
				
				CameraAnimationMode cam = viewerNode != null ? viewerNode.controller.mode : CameraAnimationMode.NONE;

				if(cam != CameraAnimationMode.NONE && this.selected.getWorldBoundingBox().isValid()) {
					
					if(send) {
						
						ViewerPoiController controller = sys.node.controller;
						
						// With send, the rig jumps back to the saved camera state before the new
						// framing starts.
						controller.cameraRig.restore(controller.savedState);
					}

					// This is equivalent to "restore || !isPoiMode(target)": in POI mode the camera
					// moves only when restore is true.
					if(this.isPoiMode(target) && restore || !this.isPoiMode(target)) {
						
						SceneFurniture furn = this.selected;

						final ViewerPoiController controller = sys.node.controller;
						
						if(controller.mode != CameraAnimationMode.NONE) {
							
							// Any running camera tween is stopped so the new timeline does not
							// fight it.
							controller.tweenManager.killAll();
							
							BoundingBox mbb;
							// Assembly accessories are framed by their external model box, and
							// everything else by its world box.
							if(furn.definition.assembly && furn instanceof SceneAccessory) {
								
								mbb = furn.getExternalModelBB();
							}
							else {
						
								mbb = furn.getWorldBoundingBox();
							}
							
							Vector desiredEye = new Vector(controller.settings.eye);
							
							Vector boxCenter = mbb.getCenter();
							Vector boxUp = mbb.getUp();
							
							Vector upVec = new Vector(boxUp);
							
							// The view direction is the box's up vector tilted by half a unit:
							// toward Z when up is mostly vertical (dot above 0.8), toward Y
							// otherwise. Example: up (0,1,0) becomes (0,1,0.5), normalized to
							// about (0,0.894,0.447).
							if(upVec.dot(Vector.UNIT_Y) > 0.8f) {
								
								Vector up = new Vector(Vector.UNIT_Z);
								up.scale(0.5f);
								upVec.add(up);
								upVec.normalize();
							}
			
							else {
								
								Vector up = new Vector(Vector.UNIT_Y);
								up.scale(0.5f);
								upVec.add(up);
								upVec.normalize();
							}
			
							// The box diagonal feeds the fit distance, and an invalid box uses 0.
							// Example: size (300,400,0) gives 500.
							float baseDist = 0;
							
							if(mbb.isValid()) {
								
								baseDist = mbb.getSize().length();
							}
							
							final float fitDistance = controller.settings.distanceFor(baseDist);
							// The fit distance is scaled by settings.scale.z and never drops below
							// minDistance.
							float dist = Math.max(fitDistance * controller.settings.scale.z, controller.settings.minDistance);
							
							// The camera sits dist units from the box center along the tilted up
							// vector.
							Vector cameraPosition = new Vector(upVec).multiply(dist);
							cameraPosition.add(boxCenter);
			
							float angle = TweenMath.angleOf(upVec);
							
							// No animation when the camera is already close to its target
							float duration = (float) Math.sqrt(controller.cameraRig.camera.getPosition().distanceSquared(cameraPosition)) < 10.0F ? 0.0F : 2.0F;
							
							// Stores the box center in a static field on TweenMath, where it is
							// visible to every user of that class.
							TweenMath.lastTarget = boxCenter;
							
							// Same five-tween parallel layout as the restore in selectById, but
							// aimed at the framed box, and with duration 0 when the camera is
							// within 10 units.
							Timeline timeline = Timeline.createParallel();
							Expo equation = TweenEquations.easeInOutExpo;
							
							Tween centerTween = Tween.to(controller.cameraRig, 4, duration);
							centerTween.target(boxCenter.x, boxCenter.y, boxCenter.z);
							centerTween.ease(equation);
							timeline.push(centerTween);
							
							Tween camTween = Tween.to(controller.cameraRig, 5, duration);
							camTween.target(desiredEye.x, desiredEye.y, desiredEye.z);
							camTween.ease(equation);
							timeline.push(camTween);
							
							Tween distTween = Tween.to(controller.cameraRig, 7, duration);
							distTween.target(dist);
							distTween.ease(equation);
							timeline.push(distTween);
							
							Tween heightTween = Tween.to(controller.cameraRig, 2, duration);
							heightTween.target(cameraPosition.y);
							heightTween.ease(equation);
							timeline.push(heightTween);
							
							Tween angleTween = Tween.to(controller.cameraRig, 6, duration);
							angleTween.target(angle);
							angleTween.waypoint(0.0F);
							angleTween.path(new SmoothPath());
							angleTween.ease(equation);
							timeline.push(angleTween);
							
							timeline.setCallbackTriggers(TweenCallback.BEGIN | TweenCallback.COMPLETE);
							timeline.setCallback(controller.new AnimationCallback());
							timeline.start(controller.tweenManager);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Clears both groups, then puts the item back into group 1 through the highlighter unless the
	 * selection model is locked.
	 */
	public final void clearSelectionGroups(SceneFurniture item) {
		
		item.deselect(SelectionGroup.SELECTION_GROUP_1);
		item.deselect(SelectionGroup.SELECTION_GROUP_2);

		if(!this.selectionModel.isLocked() && !item.isSelected(SelectionGroup.SELECTION_GROUP_1)) {
			
			selectionModel.highlighter.add(SelectionGroup.SELECTION_GROUP_1, item);
		}
	}

	/**
	 * Unselect the current selected furniture
	 */
	public final void clearSelection(boolean send) {
		
		if(this.selected != null) {
			
			this.selected.unhighlight(SelectionGroup.SELECTION_GROUP_1);
			this.selected.unhighlight(SelectionGroup.SELECTION_GROUP_2);
			
			// The POIs are hidden before selected is nulled, because getSelectablePois reads
			// selected.
			animations.hide(this.getSelectablePois());
			// send chooses the flag to reset: picked for a normal selection, detailShown for a
			// detail view.
			if(send) {
				
				this.selected.picked = false;
			}
			else {
				
				this.selected.detailShown = false;
			}
			
			setFocusedPoi(null);
		}

		SelectionKey key = new SelectionKey(-1L, -1L);
		selectionHistory.value = key;
		selectionHistory.changed = true;
		selectionHistory.notifyObservers(key);
		
		this.selected = null;
		this.zoneId = null;
	}

	/**
	 * Set the current selected furniture
	 * @param furn : The selected furniture
	 */
	public void setSelectedObject(SceneFurniture furn, String zoneId, boolean send) {
		
		// The old selection loses its highlights and POIs before selected is reassigned, because
		// getSelectablePois still has to see the old object.
		if(selected != null && furn != selected) {

			selected.unhighlight(SelectionGroup.SELECTION_GROUP_1);
			selected.unhighlight(SelectionGroup.SELECTION_GROUP_2);
			
			animations.hide(this.getSelectablePois());
			if(send) {
				
				selected.picked = false;
			}
			else {
				
				selected.detailShown = false;
			}
			
			this.setFocusedPoi(null);
		}
		
		// Example: accessory 12 under root 3 posts key (3, 12), and a root furniture posts (-1,
		// -1).
		if(furn instanceof SceneAccessory) {
			
			SelectionKey key = new SelectionKey(furn.getRootParent().furnitureId, furn.furnitureId);
			this.selectionHistory.value = key;
			this.selectionHistory.changed = true;
			this.selectionHistory.notifyObservers(key);
		}
		else {

			SelectionKey key = new SelectionKey(-1L, -1L);
			this.selectionHistory.value = key;
			this.selectionHistory.changed = true;
			this.selectionHistory.notifyObservers(key);
		}
		
		this.selected = furn; 
		
		this.zoneId = furn == null || !furn.definition.hasZones ? null : zoneId;
		if(furn != null) {
			
			// config is assigned only here, from the first selected furniture's definition. After
			// that every mode query uses it instead of each furniture's own definition.
			if(this.config == null) {
				
				this.config = furn.definition.inputConfig;
			}
			
			if(send) {
				
				furn.picked = true;
			}
			
			// POI states are recomputed for the new selection so that refreshSelection and
			// findSinglePoi see current flags.
			updatePoiStates(furn);
		}
	}

	/**
	 * Set the POI that can be used to focus
	 * @param poi : The focused poi, or null to reset the focus
	 */
	public void setFocusedPoi(Poi poi) {
		
		if(focusedPoi != null) {
			
			focusedPoi.setState(focusedPoi.baseState);
			focusedPoi.setType(focusedPoi.type);
		}
		
		focusedPoi = poi;
		if(poi != null) {
			
			poi.setState(PoiState.POI_FOCUS);
			this.poiState = PoiState.POI_FOCUS;
		}
		
		if(focusedPoi != null) {
			
			for(Poi pois : this.getSelectablePois()) {
				
				if(pois.state != PoiState.POI_FOCUS) {
					
					pois.setState(PoiState.POI_VISIBLE);	
				}
			}
		}
		else if(this.findSinglePoi(this.selected) != null) {
			
			this.poiState = PoiState.POI_UNVISIBLE;
		}
		else {
			
			this.poiState = PoiState.POI_VISIBLE;
		}
	}

	/**
	 * id -1 with send shows the combined dimensions of all objects, and id -1 without send hides
	 * everything. Any other id opens the detail view for that object and closes it on the others.
	 */
	public void showDimensions(long id, boolean send, boolean force) {
		
		Boolean hidden = Boolean.FALSE;
		selectionModel.state.dimmed = send;
		
		if(send) {
			
			pauseViewerAnimation();
		}
		
		if(id == -1L) {
			
			if(send) {
				
				// A single wall-oriented object adds a wall label beside the floor label.
				boolean isOnWall = false;
				for(SceneFurniture furn : selectionModel.objects) {

					if(furn.orientation == Model3D.Orientation.wall) {
						
						isOnWall = true;
						break;
					}
				}
				
				if(!selectionModel.objects.isEmpty()) {
					
					DimensionController controller = selectionModel.dimensions;
					BoundsPair sceneBounds = selectionModel.getSceneBounds();
					// The unit of the first object sets the unit shown for the whole scene.
					Model3D.DimensionUnit unit = selectionModel.objects.get(0).definition.dimensionUnit;
					
					// min and max start at the infinities so that the first box replaces them.
					Vector min = new Vector(Float.POSITIVE_INFINITY), max = new Vector(Float.NEGATIVE_INFINITY), eye = new Vector(0.0F), up = new Vector(Float.NEGATIVE_INFINITY), limit = new Vector(0.0F);
					
					ObjectList<BoundingBox> finalBboxes = new ObjectList<>(16), originals = new ObjectList<>(16);
					
					for(SceneFurniture furn : selectionModel.objects) {
						
						// Limits are converted to millimetres. For any other unit, limit keeps the
						// previous object's value, starting from zero.
						if(furn.definition.dimensionUnit == Model3D.DimensionUnit.METRIC) {
							
							limit.set(furn.getDimensionLimits());
							limit.scale(Model3D.DimensionUnit.METRIC.conversionToMm);
						}
						else if(furn.definition.dimensionUnit == Model3D.DimensionUnit.IMPERIAL) {
							
							limit.set(furn.getDimensionLimits());
							limit.scale(Model3D.DimensionUnit.IMPERIAL.conversionToMm);
						}

						Vector size = furn.getWorldBoundingBox().getSize();
						
						// A zero or negative limit falls back to the world box size on that axis.
						// Example: limit (0,900,0) with size (1200,800,600) becomes
						// (1200,900,600).
						if(limit.x <= 0) {
							
							limit.x = size.x;
						}
						
						if(limit.y <= 0) {
							
							limit.y = size.y;
						}
						
						if(limit.z <= 0) {
							
							limit.z = size.z;
						}

						BoundingBox bbox = furn.getWorldBoundingBox();
						BoundingBox gridBBox = new BoundingBox(bbox);
						
						// The grid box keeps the world box's axes and center but takes its extents
						// from the limit.
						gridBBox.set(limit, gridBBox.axisX, gridBBox.axisY, gridBBox.axisZ, gridBBox.center);

						finalBboxes.add(gridBBox);
						originals.add(bbox);
					}
					
			       // The loop below pairs index i of the grid boxes with index i of the original
			       // boxes.
			       ArrayUtil.sort(finalBboxes.items, finalBboxes.size, DefaultLayout.BOX_ORDER);
			       ArrayUtil.sort(originals.items, originals.size, DefaultLayout.BOX_ORDER);	   
			       
			       // Push the boxes apart when they overlap or are too close, propagating to the previous boxes
			       for (int i = 0; i < finalBboxes.size; ++i) {
		        		
		        	    // For each pair i < j, overlapping grid boxes move box i by the
		        	    // intersection offset, and the overlap is then re-checked backward between
		        	    // neighbours k-1 and k.
		        	    BoundingBox box1 = finalBboxes.get(i);
		        	    BoundingBox originalBox1 = originals.get(i);
		        	    
		        	    for (int j = i + 1; j < finalBboxes.size; ++j) {
		        	    	
		        	    	BoundingBox box2 = finalBboxes.get(j);
		        	    	BoundingBox originalBox2 = originals.get(j);
		        	    	
		        	    	Intersection test = box1.intersection(box2);        	    	
		        	    	Vector secureDistance = originalBox1.distanceTo(originalBox2);
		        	    	
		        	    	if(test.exists()) {
		        	    		
		        	    		box1.translate(test.offset);
		        	    		
		        	    		if(i > 0) {
		        	    			
		        	    			for(int k = i; k > 0; --k) {
			        	    			
				        	    		BoundingBox finalBoxResult = finalBboxes.get(k - 1);
				        	    		
				        	    		BoundingBox prevBox2 = finalBboxes.get(k);
				        	    		test = finalBoxResult.intersection(prevBox2);
				        	    		
				        	    		if(test.exists()) {
				        	    	
				        	    			finalBoxResult.translate(test.offset);
				        	    		}
			        				}
		        	    		}
		        	    	}
		        	    	else {
		        	    		
		        	    		// When the boxes do not overlap but their originals are less than
		        	    		// 100 units apart, box i is moved by that gap, and every earlier
		        	    		// box is pushed either by its overlap or by a gap under 100.
		        	    		if(secureDistance.length() < 100) {
		        	    			
		        	    			box1.translate(secureDistance);
		        	    			
		        	    			if(i > 0) {
		        	    				
		        	    				for(int k = i; k > 0; --k) {
					        	    			
						        	    		BoundingBox finalBoxResult = finalBboxes.get(k);
						        	    		BoundingBox originBoxResult = originals.get(k);
						        	    		
						        	    		for(int l = k - 1; l >= 0; --l) {
						        	    			
						        	    			BoundingBox finalFutureResult = finalBboxes.get(l);
						        	    			Vector futureDist = originals.get(l).distanceTo(originBoxResult);
						        	    			
						        	    			test = finalFutureResult.intersection(finalBoxResult);
								        	    		
								        	    	if(test.exists()) {
								        	    	
								        	    		finalFutureResult.translate(test.offset);
								        	    	}
								        	    	else {
								        	    		
							        	    			if(futureDist.length() < 100) {
								        	    			
							        	    				finalFutureResult.translate(futureDist);
							        	    			}
								        	    	}
						        	    		}
					        				}
		        	    			}
		        	    		}
		        	    	}
		        	    }
		        	}
			       
			        // Takes the union of the pushed grid boxes; up ends as its extent and eye as
			        // its center.
			        for(BoundingBox box : finalBboxes) {
		            	
		            	BoundsPair b = box.getBounds();
		            	min.setValues(Math.min(min.x, b.min.x), Math.min(min.y, b.min.y), Math.min(min.z, b.min.z));
		            	max.setValues(Math.max(max.x, b.max.x), Math.max(max.y, b.max.y), Math.max(max.z, b.max.z));            	
		            	
		            	up.set(max);
		            	up.subtract(min);
		            	
		            	eye.set(max);
		            	eye.add(min);
		            	eye.scale(0.5f);
		            }
				
					controller.show();
					// The dimension box is set to the axis-aligned scene bounds, and the floor
					// label below is built from it, not from the pushed boxes.
					controller.box.set(sceneBounds.size, Vector.UNIT_X, Vector.UNIT_Y, Vector.UNIT_Z, sceneBounds.center);
					
					Vector widthPos = controller.box.getBottom();            	
					
					// A box whose bottom is above 0 is recentered at height 0 under that bottom
					// point.
					if(widthPos.y > 0) {
						
						controller.box.setCenter(new Vector(widthPos.x, 0.0F, widthPos.z));
					}
					
					Vector originPos = controller.box.getCenter();
					Vector size =  controller.box.getSize();
					
					// The old label is detached before a new one is made, so repeated calls do not
					// pile up labels.
					if(controller.floorLabel != null) {
						
						controller.removeChild(controller.floorLabel);
						controller.floorLabel.remove();
						controller.floorLabel = null;
					}
					
					Vector floorOrigin = new Vector(originPos);
					// The floor label sits on the bottom face: center minus half the height.
					floorOrigin.addValues(0.0F, -size.y / 2.0F, 0.0F);
					controller.floorLabel = new DimensionLabel(controller, Vector.UNIT_Y, floorOrigin, size.x, size.z, controller.style, "Floor Dimension");
					
					if(controller.wallLabel != null) {
						controller.removeChild(controller.wallLabel);
						controller.wallLabel.remove();
						controller.wallLabel = null;
					}

					if(isOnWall) {
						
						// For wall objects the center is first dropped to y=0, then the wall label
						// is placed on the back face at -z/2.
						Vector groundPos = controller.box.getCenter();
						groundPos.scaleValues(1.0F, 0.0F, 1.0F);
						controller.box.setCenter(groundPos);
						Vector wallPos = controller.box.getCenter();

						Vector wallOrigin = new Vector(wallPos);
						wallOrigin.addValues(0.0F, 0.0F, -size.z / 2.0F);
						controller.wallLabel = new DimensionLabel(controller, Vector.UNIT_Z, wallOrigin, size.x, size.y, controller.style, "Wall Dimension");
					}
					
					controller.target = null;
					controller.secondaryTarget = null;
					controller.kind = DimensionKind.DIMENSION;
					
					controller.kindSelector.setKind(controller.kind);
					controller.kindSelector.hide();
	 				          
		            // Magnetic mode for dimension
		            
		            float value = 10;
		            // Example: 1234.6 mm becomes round(123.46) * 10 = 1230. The measured extent
		            // comes from the pushed boxes, not from the scene bounds.
		            up.setValues(Math.round(up.x / value) * value, Math.round(up.y / value) * value, Math.round(up.z / value) * value);
		            controller.measured.set(up);
		            
					// The millimetre values are converted to the scene unit before formatting, and
					// the unit symbol follows after a space.
					String widthValue = controller.format(controller.measured.x * unit.conversionFromMm);
					String heightValue = controller.format(controller.measured.y * unit.conversionFromMm);
					String depthValue = controller.format(controller.measured.z * unit.conversionFromMm);
					String sign = " " + unit.symbol;
					
					controller.label.setTexts(widthValue, heightValue, depthValue, sign);
					
					controller.refresh();
				}
				
				if(this.selectionModel.canShowDimensions()) {
					
					this.selectionModel.dimensions.show();
				}
			
				selectionModel.highlighter.showingDimensions = true;
			}
			else {
				
				// The hide path clears detailShown, hides the dimensions, and closes the detail
				// view on every visible object.
				this.clearSelection(false);
				this.selectionModel.dimensions.hide();
				selectionModel.highlighter.showingDimensions = false;
				if(force) {
					
					// visibilityEvents is only posted when force is set.
					visibilityEvents.setValue(hidden);
				}
				for(final SceneFurniture furniture : selectionModel.getVisibleObjects()) {
					
					deselectPoi(furniture);
				}
			}
		}
		else {
			
			for(final SceneFurniture furniture : selectionModel.getVisibleObjects()) {
				
				// Only a visible object whose id matches gets the detail view, and only when send
				// is true. All others, including the match when send is false, lose it.
				if(furniture.furnitureId == id && send && furniture.getVisibility()) {
					
					furniture.deselect(SelectionGroup.SELECTION_GROUP_1);
					furniture.deselect(SelectionGroup.SELECTION_GROUP_2);
					
					setSelectedObject(furniture, null, false);
					// setSelectedObject was called with send false, so picked is left alone and
					// detailShown is set here instead.
					this.selected.detailShown = true;
					
					final ObjectList<PoiFeature> pois = this.selected.getPoiFeatures();
					animations.show(sceneContext.camera, pois);
					selectionModel.highlighter.overlay.dirty = true;	
					if(scene.viewer != null) scene.viewer.refresh(false);
					
					selectionModel.dimensions.attach(furniture);
					if(this.selectionModel.canShowDimensions()) {
						
						this.selectionModel.dimensions.show();
					}
				}
				else {
					
					deselectPoi(furniture);
					DimensionController controller = selectionModel.dimensions;
					// Hides the dimension controller if it was attached to an object whose detail
					// view is closing.
					if(controller.target == furniture) {
						
						controller.hide();
						selectionModel.highlighter.showingDimensions = false;
					}
				}
			}
			
			if(force) {
				
				// A forced call posts hidden only when no detail selection remains and the
				// dimensions are not visible.
				if(!this.hasSelectedDetail()) {
					
					if(!this.selectionModel.dimensions.getVisibility()) {
						
						visibilityEvents.setValue(hidden);
					}
				}
			}
		}
		
		this.scene.setDimmed(send);
	}
	
	/**
	 * Active objects toggle their POIs. Inactive objects with a detail view toggle their POI
	 * features instead.
	 */
	public void setPoisVisible(SceneFurniture object, boolean visible) {
		
		if(object.isActive()) {
			
			for(BasicObj obj : object.getPois()) {
				
				// switchVisibility toggles, so the current value is compared first to reach the
				// requested state.
				if(obj.getVisibility() != visible) {
					
					obj.switchVisibility();
				}
			}
			
			// The toolbar is only reopened or closed if it is already open, so a closed toolbar
			// stays closed.
			if(getToolbarMode(object) != ToolbarMode.NO_TOOLBAR && toolbarWidget.isOpen()) {
				
				if(visible) {
					
					toolbarWidget.open();
				}
				else {
					
					toolbarWidget.close(false);
				}
			}
		}
		else if(object.detailShown) {
			
			for(BasicObj obj : object.getPoiFeatures()) {
				
				if(obj.getVisibility() != visible) {
					
					obj.switchVisibility();
				}
			}
		}
	}

	@Override
	public void onStart() {}

	public void updateArPoiPositions() {
		
		// Runs only while no POI tween is active. The timeline started below fills the manager, so
		// later calls skip until it finishes and the frame counter pauses meanwhile.
		if(this.animations.tweenManager.getObjects().isEmpty()) {
			
			RenderMode mode = this.renderMode;
			if((mode == RenderMode.RENDER_MODE_AR || mode == RenderMode.RENDER_MODE_CORNER_POINTER)
				&& (hasSelectedObject() || hasSelectedDetail())) {
				
				SelectionAnimator animator = this.animations;
				Camera camera = sceneContext.camera;
				ObjectList<Poi> pois = this.getSelectablePois();
				
				if(OcclusionSettings.enabled) {
					
					// The occlusion of the POIs is only checked once every 10 frames
					if(animator.frameCounter == 0) {
						
						Timeline timeline = Timeline.createParallel();
						for(PoiMarker marker : pois) {
							
							// The focused marker is never tested for occlusion and is tweened
							// toward 1.0 over 0.5 seconds.
							if(marker.state == PoiState.POI_FOCUS) {
								
								Tween tween = Tween.to(marker, 0, 0.5F);
								tween.target(1.0F);
								timeline.push(tween);
								continue;
							}
							
							Vector position = camera.getPosition();
							Vector direction = new Vector(marker.getWorldPosition());
							direction.subtract(position);
							direction.normalize();
							
							Ray ray = animator.ray;
							ray.origin.set(position);
							Vector rayDirection = ray.direction;
							rayDirection.set(direction);
							rayDirection.normalize();
							
							// A marker counts as visible when its distance from the camera, minus
							// 10 units, is shorter than the ray's hit on its root model and its
							// alpha is above 0. Otherwise its alpha drops to 0.001.
							if(animator.ray.origin.distance(marker.getWorldPosition()) - 10.0F < marker.getRootParent().intersect(animator.ray).distance
								&& marker.appearance.getAlpha() > 0.0F) {
								
								marker.setAlpha(1.0F);
								continue;
							}
							marker.setAlpha(0.001F);
						}
						timeline.start(animator.tweenManager);
					}
					
					if(++animator.frameCounter >= 10) {
						
						animator.frameCounter = 0;
					}
				}
			}
		}
	}

	
	@Override
	public void update() {
		
		// Advances the POI show/hide and occlusion tweens by the frame's delta time.
		this.animations.tweenManager.update(Gdx.graphics.getDeltaTime());

		// The toolbar follows a group-root selection by projecting its transformed position to the
		// screen every frame.
		if(this.hasSelectedObject() && this.isGroupRoot(selected)) {

			final Vector pos = sceneContext.camera.project(selected.transformedPosition.x, selected.transformedPosition.y, selected.transformedPosition.z);
			toolbarPosition = pos;

			this.toolbarWidget.setPosition(pos.x, pos.y);
		}
		
		// The occlusion pass only runs in AR mode, once the model is placed and while the AR
		// session is not paused.
		if(this.renderMode == RenderMode.RENDER_MODE_AR && this.selectionModel.isArPlaced() && !this.scene.arSession.state.paused) {
			
			this.updateArPoiPositions();
		}
	}

	@Override
	public void onObjectAdded(ComposedObj object) {}

	@Override
	public void onObjectRemoved(ComposedObj object) {
		
		// Clears the selection when its root is removed; its picked flag chooses which flag
		// clearSelection resets.
		if(this.selected != null && object == selected.getRootParent()) {
			
			this.clearSelection(selected.picked);	
		}
	}

	@Override
	public void onDispose() {}

	@Override
	public void onRender() {}

	@Override
	public void onPause() {}

	@Override
	public void onResume() {}

	@Override
	public void onStop() {}

	@Override
	public void onModeChanged(boolean state) {}

	@Override
	public void resize(int width, int height) {}

	@Override
	public void init() {
		
		ToolbarHost host = this.toolbarHost;
		// Builds the toolbar widget with this selector as its owner. toolbarWidget stays null
		// until this runs.
		host.widget = new ToolbarWidget(host.skin, this, host.layout);
		host.widget.setTransform(true);
		host.container.addActor(host.widget);
		this.toolbarWidget = host.widget;
	}

	@Override
	public void onAccessoriesChanged(Map<SceneFurniture, ObjectList<SceneAccessory>> map) {
		
		for (Map.Entry<SceneFurniture, ObjectList<SceneAccessory>> entry : map.entrySet()) {

			SceneFurniture furniture = entry.getKey();
			ObjectList<SceneAccessory> accessories = entry.getValue();
			
			// Recomputes POI states for each changed furniture, even when nothing is selected.
			updatePoiStates(furniture);
			
			if(this.hasSelectedObject()) {

				// Assumes each list is non-empty. It picks the shallowest accessory, the first one
				// on ties: depths [2,1,1] give the first depth-1 entry.
				SceneAccessory acc = accessories.get(0);

				for(SceneAccessory ac : accessories) {
					
					if(ac.depth < acc.depth) {
						
						acc = ac;
					}
				}
				
				// Outside POI mode, an assembly root moves the choice up to the accessory that
				// hosts it, if that host is an accessory.
				if(!this.isPoiMode(furniture) && acc.getRootParent().definition.assembly) {
					
					final SceneFurniture parent = acc.getHost();
					if(parent.asAccessory() != null) {
						
						acc = parent.asAccessory();
					}
				}

				if(this.isSelectable(selected)) {

					// A selectable selection in POI mode is selected again as a group. The camera
					// is restored only when the viewer's animation mode is FULL.
					if(selected != null && this.isPoiMode(selected)) {
						
						boolean send = false;
						
						ViewerSystem viewer = scene.viewer;
						
						ViewerNode node = viewer.node;
						send = (node != null ? node.controller.mode : CameraAnimationMode.NONE) == CameraAnimationMode.FULL;

						this.selectObjectGroup(selected, null, false, send);
					}
					else {
						
						// Otherwise the toolbar action is reset, the new accessory's parent
						// options are rebuilt, and a standalone accessory is selected with the
						// camera restored.
						if(this.getToolbarMode(selected) == ToolbarMode.ONLY_DELETE) {
							
							this.toolbarWidget.setAction(ToolbarAction.FREE);
						}
						else {
							
							this.toolbarWidget.setAction(ToolbarAction.REPLACE);
						}
						
						if(!acc.pending && acc.getParent().asAccessory() != null) {

							acc.getParent().asAccessory().updateOptions();
							
							if(this.isGroupRoot(furniture) && focusedPoi != null && focusedPoi.hasAccessory()) {
								
								this.toolbarWidget.setOptions(selected.toolbarOptions);
								this.toolbarWidget.open();	
							}
						}
	
						if(acc.standalone) {
							
							selectAccessory(acc, null, false, true);
						}
					}
				}
				else {
					
					// With a non-selectable selection, the current focus decides what to select
					// again: its accessory, the changed accessory's parent accessory, or the root.
					if(focusedPoi != null) {
						
						if(focusedPoi.hasAccessory()) {
							
							this.selectAccessory(focusedPoi.accessory, null, false, false);
						}
						else if(acc.getParent() instanceof SceneAccessory) {
							
							this.selectAccessory((SceneAccessory) acc.getParent(), null, false, false);
						}
						else {
							
							this.selectObjectGroup(acc.getRootParent(), null, false, false);
						}
						
					}
				}
			}
		}
	}
	
	public void applyCursorForState(PoiState state) {
		
		// POI_DEBUG falls to default and leaves the cursor unchanged.
		switch(state) {
		
		case POI_VISIBLE:
		case POI_UNVISIBLE:
			
			cursor.set(defaultCursor);
			break;
			
		case POI_FOCUS:
			
			// Focus uses the AR cursor for an active object and the focus cursor otherwise, such
			// as a detail view.
			if(this.hasSelectedObject()) {
				
				cursor.set(arCursor); 
			}
			else {
				
				cursor.set(focusCursor);	
			}
			break;

		default:
			break;
		}
	}
	
	public void selectShadePoi(boolean send) {
		
		// Acts for a selected root, or for a selected accessory that already has a focus.
		if(selected != null && (!(selected instanceof SceneAccessory) || focusedPoi != null)) {
			
			if(this.focusedPoi == null) {
				
				Poi shade = null;

				// Without a focus, the first shade POI of the selection gets focus. If there is
				// none, setFocusedPoi(null) simply runs.
				for(Poi poi : selected.getPoiList()) {
					
					if(poi.isShade) {
						
						shade = poi;
						break;
					}
				}
				setFocusedPoi(shade);
			}
			else if(focusedPoi.accessory != selected && selected instanceof SceneAccessory) {
				
				setFocusedPoi(selected.getParent().findPoiFor(selected.asAccessory()));
			}
			
			applyCursorForState(PoiState.POI_FOCUS);
			if(send) {
				
				sendSelectionEvent(SelectionEventType.SHADE);
			}
		}
	}
	
	public void refreshSelection(boolean send) {
		
		if(selected != null) {
			
			// A zoned selection without a zone falls back to its first zone id.
			if(selected.definition.hasZones) {
				
				if(zoneId == null) {
								
					zoneId = selected.zones.getZoneIds().get(0);
				}
			}
			
			if(!this.isPoiMode(selected)) {

				// An assembly without a zone highlights every part. Otherwise only the zone is
				// highlighted, across the whole root when multiSelect is set, and the selection is
				// added to group 2.
				if(selected.getRootParent().definition.assembly && zoneId == null) {
				
					selected.highlightAll(SelectionGroup.SELECTION_GROUP_1);
				}
				else {
					
					if(multiSelect) {
				
						selected.getRootParent().select(SelectionGroup.SELECTION_GROUP_1, zoneId);
					}
					else {
					
						selected.highlightZone(SelectionGroup.SELECTION_GROUP_1, zoneId);
					}
					
					selected.highlight(SelectionGroup.SELECTION_GROUP_2);
				}
			}

			if(poiState != PoiState.POI_FOCUS) {

				this.poiState = PoiState.POI_VISIBLE;
			}

			Poi singlePOI;
			// A lone auto-focus POI is used only when the toolbar allows more than deletion. It is
			// acted on only when focus moves to it, and then the toolbar closes.
			if(this.getToolbarMode(selected) != ToolbarMode.ONLY_DELETE && (singlePOI = this.findSinglePoi(selected)) != null) {

				if(focusedPoi != singlePOI) {
					
					setFocusedPoi(singlePOI);
					
					switch (singlePOI.type) {
					
					case ADD_ACCESSORY:

						// setFocusedPoi just set POI_FOCUS, and this overrides it. The event has
						// accessory id -1 and no POI id, and its type comes out SHADE for a shade
						// POI and ADD otherwise.
						poiState = PoiState.POI_UNVISIBLE;
						selectionModel.state.events.post(new SelectionEvent(singlePOI.zoneIds, singlePOI.variants, singlePOI.getName(), -1L,
								((SceneFurniture) singlePOI.getRootParent()).furnitureId, null, singlePOI.category, singlePOI.getPosition(), singlePOI.getRotation(),
								singlePOI.isShade ? SelectionEventType.SHADE
								: singlePOI.type == Poi.Type.CONFIG ? SelectionEventType.REPLACE : SelectionEventType.ADD));
						break;

					case CONFIG:
						focusPoi(send);
						break;

					case SHADE:
						selectShadePoi(send);
						break;
						
					default:
						break;
					}
					
					this.toolbarWidget.close(false);
				}
			}
			else if(this.getToolbarMode(selected) != ToolbarMode.NO_TOOLBAR) {
			
				if(selected != null && this.toolbarWidget != null) {
					
					this.toolbarWidget.setOptions(selected.toolbarOptions);
					
					// With the toolbar open, the current action is kept if the options still allow
					// it. Otherwise it falls back to FREE and the hint is hidden, then the toolbar
					// is reopened.
					if(this.toolbarWidget.isOpen()) {
						
						switch (toolbarWidget.action) {
						
						case REPLACE:
							
							if(selected.toolbarOptions.canReplace) {

								this.focusPoi(send);
								this.toolbarWidget.setAction(ToolbarAction.REPLACE);
							}
							else {
								
								this.toolbarWidget.setAction(ToolbarAction.FREE);
								this.hideHint();
							}
							break;

						case SHADE:
							
							if(selected.toolbarOptions.canShade) {
								
								this.selectShadePoi(send);
								this.toolbarWidget.setAction(ToolbarAction.SHADE);
							}
							else {
								
								this.toolbarWidget.setAction(ToolbarAction.FREE);
								this.hideHint();
							}
							break;

						default:
							
							this.toolbarWidget.setAction(ToolbarAction.FREE);
							break;
						}
						this.toolbarWidget.open();
					}
					else {
						
						ToolbarWidget.ToolbarOptions options = toolbarWidget.options;
						
						// With the toolbar closed, shading is tried before replacing, and the
						// toolbar stays closed.
						if(options.canShade) {
							
							this.selectShadePoi(send);
						}
						else if(options.canReplace) {
					
							this.focusPoi(send);	
						}
						
						this.toolbarWidget.close(true);
					}
				}
			}
			
			this.updateSelectionOverlay();
			
			ViewerSystem viewer = scene.viewer;
			if(viewer != null) {
				
				viewer.refresh(false);
			}
		}
	}
	
	public void updateSelectionOverlay() {
		
		// Shows the POIs of the current selection and marks the highlight overlay for redraw.
		animations.show(sceneContext.camera, getSelectablePois());
		selectionModel.highlighter.overlay.dirty = true;
	}

	public final void updatePoiVisibility(SceneFurniture furniture, String zoneId, long parentId, SceneAccessory toggleAcc) {
		
		// Only POIs in the given zone whose direct parent has parentId are linked or unlinked. A
		// null toggleAcc unlinks.
		ObjectList<Poi> poisCopy = furniture.getPois();
		for(Poi poi : poisCopy) {
			
			List<String> poiZoneIds = poi.zoneIds;
			SceneFurniture parent = poi.getParent();

			if(toggleAcc != null && poiZoneIds.contains(zoneId) && parent != null && parent.furnitureId == parentId) {
				
				Poi.updateLink(poi, toggleAcc, poisCopy, getSelectionMode(furniture));
			}
			if(toggleAcc == null && poiZoneIds.contains(zoneId) && parent.furnitureId == parentId) {
				
				Poi.updateLink(poi, null, poisCopy, getSelectionMode(furniture));
			}

			// Disables a POI when its parent has allowed zones and either the POI and the parent's
			// accessory zones are both empty, or the POI's zones do not match and its accessory,
			// if any, has no accessory zones. This method only disables; updatePoiStates
			// re-enables.
			if(parent != null && parent.allowedZones != null && (poiZoneIds.isEmpty() && parent.accessoryZones.isEmpty() || !poiZoneIds.isEmpty() && 
			    											(!SceneUtil.matchesAny(parent.allowedZones, poiZoneIds, poi.category) && (!poi.hasAccessory() ||
			    													poi.accessory.accessoryZones.isEmpty())))) {
				
				poi.enabled = false;
			}
		}
	}

	public final void updatePoiStates(SceneFurniture object) {
		
		ObjectList<Poi> mainObjectPois = object.getPois();
        boolean selectable = isSelectable(object);

		for(Poi poi : mainObjectPois) {

			boolean canBeDefault = true;

			// With alternate POIs on, a shade POI covering other than exactly one zone is dropped.
			// With them off, alternate POIs are dropped. config, when set, overrides the object's
			// own setting.
			if(poi.isShade && (config == null ? object.definition.inputConfig.useAlternatePois : config.useAlternatePois) && poi.zoneIds.size() != 1) {

				canBeDefault = false;	
			}
			
			if(poi.isAlternate && !(config == null ? object.definition.inputConfig.useAlternatePois : config.useAlternatePois)) {
				
				canBeDefault = false;	
			}
			
			if(!canBeDefault) {
				
				poi.selectable = false;
				poi.enabled = false;
				continue;
			}
			else {
				
				// Enabled and selectable start out equal to the object's selectability, and the
				// mode rules below then narrow enabled.
				poi.selectable = selectable;
				poi.enabled = selectable;
			}
			
            boolean modelAvailable = poi.hasShadeModel();
            boolean typeAvailable = false;
            
            if(!poi.isShade) {
            	
            	SceneFurniture parent = poi.getParent();
            	ArrayList<String> ids = parent.allowedZones;
            	
            	// A non-shade POI has a usable type when its parent has no allowed-zone list, or
            	// when its zones match the allowed zones or the accessory zones.
            	typeAvailable = ids == null || SceneUtil.matchesAny(ids, poi.zoneIds, poi.category) || SceneUtil.matchesAny(parent.accessoryZones, poi.zoneIds, poi.category);
            }

			if(selectable && (modelAvailable || typeAvailable)) {
                
				if(poi.hasAccessory()) {
					
					SceneAccessory acc = poi.accessory;
					// An accessory with valid geometry has its POI typed by mode, and on a group
					// root the accessory's toolbar options are set from the same two availability
					// flags.
					if(acc.getExternalModelBB().isValid()) {
						
						switch(this.getSelectionMode(object)) {
						
						case ACCESSORIES:
							
							poi.enabled = false;
							break;
	
						case SHADES:
						case ONLY_SHADE_POI:
						
							if(modelAvailable) {
								
								poi.setType(Poi.Type.SHADE);
							}
							else {
								
								poi.enabled = false;
							}
							break;
	
						case ALL_POI:
							
							if(typeAvailable) {
								
								poi.setType(Poi.Type.CONFIG);
							}
							else {
								
								poi.setType(Poi.Type.SHADE);
							}
							break;
						
						case ONLY_ACCESSORY_POI:
							
							if(typeAvailable) {
								
								poi.setType(Poi.Type.CONFIG);	
							}
							else {
								
								poi.enabled = false;
							}
							break;
	
						default:
							break;
						}
	
						if(this.isGroupRoot(object)) {
							
							// ONLY_DELETE removes replace and resets the options. Otherwise
							// replace follows typeAvailable, and shade follows modelAvailable or
							// the options are reset.
							if(this.getToolbarMode(object) == ToolbarMode.ONLY_DELETE) {
								
								acc.toolbarOptions.canReplace = false;
								acc.resetOptions();
							}
							else {
								
								if(typeAvailable) {
									
									acc.toolbarOptions.canReplace = true;
								}
								else {
									
									acc.toolbarOptions.canReplace = false;
								}
	
								if(modelAvailable) {
									
									acc.toolbarOptions.canShade = true;
								}
								else {
	
									acc.resetOptions();
								}
							}
						}
					}
					else if(modelAvailable) {
						
						// An accessory without geometry but with a shade model becomes a SHADE
						// POI. On a non-group root in the accessory modes it is re-enabled as
						// CONFIG instead.
						poi.setType(Poi.Type.SHADE);
						
						if(this.isGroupRoot(object)) {

							switch(this.getSelectionMode(object)) {
								
								case ACCESSORIES:
									
									poi.enabled = false;
									if(this.getToolbarMode(object) != ToolbarMode.ONLY_DELETE) {
									
										poi.getParent().toolbarOptions.canShade = true;
									}
									break;
									
								case SHADES:
								case ALL_POI:
									
									poi.getParent().resetOptions();
									break;
									
								case ONLY_ACCESSORY_POI:
									
									poi.enabled = false;
									break;
									
								default:
								break;
							}
						}
						else {

							switch(this.getSelectionMode(object)) {
								
								case ACCESSORIES:
								case ONLY_ACCESSORY_POI:
									
									poi.enabled = true;
									poi.setType(Poi.Type.CONFIG);
									break;
									
								default:
								break;
							}
						}
					}
					else {
						
						// Without a shade model it becomes CONFIG, except that ONLY_SHADE_POI
						// disables it.
						if(this.getSelectionMode(object) != PoiMode.ONLY_SHADE_POI) {
                    	
							poi.setType(Poi.Type.CONFIG);
						}
						else {
							
							poi.enabled = false;
						}
					}
				}
				else {
					
					// An empty POI becomes ADD_ACCESSORY when accessories are allowed, or SHADE
					// when only a model exists. SHADES mode with no model leaves the type as it
					// was.
					switch(this.getSelectionMode(object)) {
					
		            	case ACCESSORIES:
		            	case ONLY_ACCESSORY_POI:
		            		
	            			if(typeAvailable) {
	            				
	            				poi.setType(Poi.Type.ADD_ACCESSORY);
	            			}
	            			else {
	            			
	            				poi.enabled = false;	
	            			}
	            			break;
		
		            	case SHADES:
		            		
		        			if(modelAvailable) {
		        				
		        				poi.setType(Poi.Type.SHADE);
		        			}
		        			break;
		            		
		            	case ALL_POI:
		            		
		        			if(typeAvailable) {
		        				
		        				poi.setType(Poi.Type.ADD_ACCESSORY);
		        			}
		        			else {
		            			
		        				poi.setType(Poi.Type.SHADE);	
		            		}
		        			break;
		        			
		            	case ONLY_SHADE_POI:
		            		
		        			if(modelAvailable) {
		        				
		        				poi.setType(Poi.Type.SHADE);
		        			}
		        			else {
		            			
		            			poi.enabled = false;	
		            		}
		        			break;
		        			
		            	default:
		            		break;
	            	}
				}
            }
            else {
            	
            	// Hidden completely: not selectable, not enabled and in POI_UNVISIBLE.
            	poi.selectable = false;
            	poi.enabled = false;
            	poi.setState(PoiState.POI_UNVISIBLE);
            }
		}
		// The lone auto-focus POI is disabled because refreshSelection focuses it directly.
		PoiMarker poi = findSinglePoi(object);
		if(poi != null) {
			
			poi.enabled = false;
		}
	}
	
	public PoiMode getSelectionMode(SceneFurniture furn) {
		
		// When config is null, furn must be non-null.
		return config == null ? furn.definition.inputConfig.poiMode : config.poiMode;
	}
    
    public ToolbarMode getToolbarMode(SceneFurniture furn) {
    	
    	// With no config and no furniture, the default is HORIZONTAL.
    	return config == null ? (furn == null ? ToolbarMode.HORIZONTAL : furn.definition.inputConfig.toolbarMode) : config.toolbarMode;
    }
    
    public final ObjectList<Poi> getSelectablePois() {
    	
    	ObjectList<Poi> pois;
    	// Returns a new empty list when nothing is selected.
    	if(selected != null) {
    		
    		if(this.isPoiMode(selected)) {
    			
    			pois = selected.getPois();
    		}
    		else {
    			
    			// For assemblies, the children are walked with a stack that collects Poi objects
    			// in reverse order and does not descend into standalone accessories.
    			if(selected.definition.assembly) {
    				
    				pois = new ObjectList<>(16);
    				ObjectList<BasicObj> pending = new ObjectList<>(16);
    				for(BasicObj obj : selected.getComposedChildren()) {
    					
    					pending.add(obj);
    				}
    				
    				// Walk through the children, without entering standalone accessories
    				while(!pending.isEmpty()) {
    					
    					BasicObj obj = pending.get(pending.size - 1);
    					pending.remove(pending.size - 1);
    					if(obj instanceof Poi) {
    						
    						pois.add((Poi) obj);
    						continue;
    					}
    					if(obj instanceof SceneAccessory) {
    						
    						SceneAccessory acc = (SceneAccessory) obj;
    						if(!acc.standalone) {
    							
    							for(BasicObj child : acc.getComposedChildren()) {
    								
    								pending.add(child);
    							}
    						}
    					}
    				}
    			}
    			else {
    				
    				pois = selected.getPoiList();	
    			}
    			
				// In ALL_POI mode, a selected object with a parent must be a SceneAccessory for this
				// cast.
				if(getSelectionMode(selected) == PoiMode.ALL_POI && selected.getParent() != null) {
					
					// In ALL_POI mode, the POI that the selected object's parent holds for it is
					// added as well.
					final Poi poi = selected.getParent().findPoiFor((SceneAccessory) selected);
					if(poi != null) {
						
						pois.add(poi);						
					}
				}
    		}
    	}
    	else {
    		
    		pois = new ObjectList<>(16);
    	}
    	
    	return pois;
    }
    
    public final Poi findSinglePoi(SceneFurniture object) {
    	
    	Poi poi = null;

    	// Only root furniture with autoFocus qualifies. The result is the only selectable POI, and
    	// null when there are none or more than one.
    	if(object != null && !(object instanceof SceneAccessory) && object.definition.autoFocus) {

	    	boolean includeDeleteToolbar = this.isGroupRoot(object) && this.getToolbarMode(object) != ToolbarMode.ONLY_DELETE;
	    	
	    	for(Poi p : object.getPois()) {
	    		
	    		if(p != null && p.selectable) {
	
	    			if(poi != null) { 
	    				
	    				return null;
	    			}
	
		    		if(includeDeleteToolbar && p.hasAccessory()) {
		    			
		    			SceneAccessory acc = p.accessory;
		    			final ToolbarWidget.ToolbarOptions options = acc.toolbarOptions;

		        		int count = 0;
		        		if(options.canDelete) {
		        			
		        			count++;
		        		}
		        		
		        		if(options.canReplace) {
		        			
		        			count++;
		        		}
		        		
		        		if(options.canShade) {
		        			
		        			count++;
		        		}
		        		
		        		if(options.canMove) {
		        			
		        			count++;
		        		}

	    	    		// On a non-delete-only group root, a POI whose accessory offers more than
	    	    		// one toolbar option cannot be auto-focused. Example: canDelete and
	    	    		// canReplace give a count of 2, which returns null.
	    	    		if(count > 1) {
	    	    		
	        				return null;
	        			}
	    			}
		    		
		    		poi = p;
	    		}
	    	}
    	}
    	
    	return poi;
    }
    
    public boolean isSelectable(SceneFurniture furn) {

    	// PoiMode.NO_UI makes an object unselectable. Without config, a null furniture is
    	// unselectable too.
    	return config == null ? (furn != null && furn.definition.inputConfig.poiMode != PoiMode.NO_UI)
	       							  : config.poiMode != PoiMode.NO_UI;
    }
    
    public boolean isGroupRoot(SceneFurniture furn) {
    	
    	return config == null ? (furn != null && furn.definition.inputConfig.isGrouped()) : config.isGrouped();
    }
    
    public void deselectObject(SceneFurniture object) {
		
		// Only an active, selectable object is handled; calls for any other object do nothing.
		if(object != null && object.isActive() && this.isSelectable(object)) {
			
			setFocusedPoi(null);
			object.unhighlight(SelectionGroup.SELECTION_GROUP_1);
			object.unhighlight(SelectionGroup.SELECTION_GROUP_2);
			
			toolbarWidget.close(true);

			// The selection is cleared only when the object being deselected is the current one;
			// other objects just lose their highlights.
			if(selected == object) {
				
				clearSelection(true);
			}
			
			// Every furniture under the same root loses its picked flag, not just this object.
			ObjectList objects = object.getRootParent().filter(IsFurnitureFilter.INSTANCE);

			for(Object furn : objects) {
				
				((SceneFurniture) furn).picked = false;
			}
			
			animations.hide(object.getPois());
		}
	}
    
    public void deselectPoi(SceneFurniture acc) {
		
		// Only acts on an object whose detail view is open.
		if(acc != null && acc.detailShown) {
			
			setFocusedPoi(null);
			ObjectList<PoiFeature> pois = acc.getPoiFeatures();
			
			acc.detailShown = false;
			if(selected == acc) {
				
				clearSelection(false);
			}
			animations.hide(pois);
			
			// An object still in the model's selected set gets its group 1 selection back after
			// its detail view closes.
			if(this.selectionModel.getSelectedObjects().contains(acc)) {
				
				acc.select(SelectionGroup.SELECTION_GROUP_1);
			}
		}
	}
    
    public boolean isPoiMode(SceneFurniture furn) {
    	
    	final InputController cont = config == null && furn != null ? furn.definition.inputConfig : config;
    	// Group roots are never in POI mode. Example: ALL_POI on an ungrouped object gives true,
    	// and the same mode on a grouped one gives false.
    	if(cont != null && !isGroupRoot(furn)) {
    		
    		final PoiMode poiMode = cont.poiMode;

    		if(poiMode == PoiMode.ALL_POI || poiMode == PoiMode.ONLY_ACCESSORY_POI || poiMode == PoiMode.ONLY_SHADE_POI) {
    			
    			return true;
    		}
    	}
    	return false;
    }
    
    public boolean hasSelectedObject() {
    	
    	return selected != null && selected.isActive();
    }
    
    public boolean hasSelectedDetail() {
    	
    	return selected != null && selected.detailShown;
    }

	/**
	 * Key for selectionHistory; (-1, -1) means no accessory is selected.
	 */
	public static class SelectionKey {

		public long objectId;
		public long parentId;
		
		public SelectionKey(long id, long parent) {
			
			objectId = id;
			parentId = parent;
		}
	}

	public final void pauseViewerAnimation() {

		// Stops the camera tweens only in viewer mode, and checks each link from the viewer to the
		// controller for null first.
		if(renderMode == RenderMode.RENDER_MODE_VIEWER) {

			final ViewerSystem viewer = scene.viewer;
			if(viewer != null) {
				
				ViewerNode node = viewer.node;
				if(node != null) {
					
					ViewerPoiController controller = node.controller;
					if(controller != null) {
						
						controller.stopAnimations();	
					}
				}
			}
		}
	}
}
