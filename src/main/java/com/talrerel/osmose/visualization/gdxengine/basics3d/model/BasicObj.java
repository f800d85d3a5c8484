/*
 * Builds a scene-graph node that keeps its local Transform as the TransformComponent under
 * TransformKeys.KEY. It caches a world matrix equal to the parent's matrix times that transform.
 * Every move calls updateMatrix, and ComposedObj's override walks the children, so a parent's
 * matrix is rebuilt before its children's. Subclasses supply the boxes that the search and ray
 * queries use.
 */
package com.talrerel.osmose.visualization.gdxengine.basics3d.model;

import com.badlogic.gdx.math.Matrix4;
import com.talrerel.osmose.visualization.gdxengine.interfaces.Model3D;

import app.client.engine.core.components.transform.TransformComponent;
import app.client.engine.core.components.transform.TransformKeys;
import app.client.engine.core.materials.shade.Shading;
import app.client.engine.core.math.matrix.Transform;
import app.collections.ObjectList;
import app.core.common.base.geometry.BoundingBox;
import app.core.common.base.graphics.renderer.scene.objects.selection.SelectionGroup;
import app.math.linear.quaternion.Quaternion;
import app.math.linear.vector.Vector;
import app.physics.geometry.Ray;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * A node of the 3D scene graph: a local transform under an optional parent, selection groups, visibility.
 */
public abstract class BasicObj {

   /**
    * remove() leaves this set, so attach() can relink the node.
    */
   protected ComposedObj parent;
   protected String name = "";
   protected boolean room;
   protected boolean crop;
   protected boolean visible = true;
   protected final Vector posToCn = new Vector(0F);
   protected final Map<Object, Object> components = new HashMap<>();
   /**
    * Maps each group to the part names passed when selecting; an empty array still counts as
    * selected.
    */
   protected final EnumMap<SelectionGroup, String[]> selection = new EnumMap<>(SelectionGroup.class);
   /**
    * Cached world matrix, only as fresh as the last updateMatrix call.
    */
   protected final Transform matrix = new Transform();

   /**
    * The transform component must exist before updateMatrix reads it. Subclass constructors link
    * the node into the parent's children by calling attach().
    */
   public BasicObj(final ComposedObj parent) {
      this.parent = parent;
      components.put(TransformKeys.KEY, new TransformComponent(this));
      updateMatrix();
   }

   public void attach() {
      // The contains check keeps a second attach from listing the node twice.
      if (parent != null && !parent.children.contains(this)) {
         parent.children.add(this);
         updateMatrix();
      }
   }

   public Object getComponent(final Object key) {
      return components.get(key);
   }

   public Transform getTransform() {
      return ((TransformComponent)components.get(TransformKeys.KEY)).transform;
   }

   public void updateMatrix() {
      // A parentless node starts from a new identity Matrix4, so its world matrix is just its
      // local transform.
      matrix.set(parent == null ? new Matrix4() : parent.getMatrix()).mul(getTransform());
   }

   public Transform getMatrix() {
      return matrix;
   }

   public Vector getPosition() {
      final Vector position = new Vector(0F);
      getTransform().getTranslation(position);
      return position;
   }

   public Vector getWorldPosition() {
      final Vector position = new Vector(0F);
      // Reads the cached matrix, so a transform change not followed by updateMatrix is not seen.
      matrix.getTranslation(position);
      return position;
   }

   public Quaternion getRotation() {
      final Quaternion rotation = new Quaternion(0F, 0F, 0F, 1F);
      getTransform().getRotation(rotation, true);
      return rotation;
   }

   /**
    * relative goes through trn, otherwise setTranslation; either way the world matrix is rebuilt,
    * children included.
    */
   public void setPosition(final float x, final float y, final float z, final boolean relative) {
      final Transform transform = getTransform();
      if (relative) {
         transform.trn(x, y, z);
      }
      else {
         transform.setTranslation(x, y, z);
      }
      updateMatrix();
   }

   public void setPosition(final Vector position, final boolean relative) {
      setPosition(position.x, position.y, position.z, relative);
   }

   public String getName() {
      return name;
   }

   public void setName(final String name) {
      this.name = name;
   }

   public ComposedObj getParent() {
      return parent;
   }

   public ComposedObj getRootParent() {
      BasicObj root = this;
      while (root.parent != null) root = root.parent;
      // Every parent is a ComposedObj, so null comes only from a parentless node of another type.
      return root instanceof ComposedObj ? (ComposedObj)root : null;
   }

   public void remove() {
      // Only unlinks from the parent's list; the parent field and matrix stay as they are.
      if (parent != null) parent.removeChild(this);
   }

   public void select(final SelectionGroup group, final String... parts) {
      // Stores the array reference passed in; a later select for the same group replaces the
      // entry.
      selection.put(group, parts);
   }

   public void select(final SelectionGroup group) {
      selection.put(group, new String[0]);
   }

   public void deselect(final SelectionGroup group) {
      selection.remove(group);
   }

   public boolean isSelected(final SelectionGroup group) {
      return selection.containsKey(group);
   }

   public boolean getVisibility() {
      return visible;
   }

   public void switchVisibility() {
      visible = !visible;
   }

   public boolean applyShade(final Shading shading, final ObjectList<String> appliedShadesOutput) {
      return false;
   }

   // In the parent's frame.
   public abstract BoundingBox getObjectBoundingBox();

   public abstract BoundingBox getWorldBoundingBox();

   public BoundingBox getExternalModelBB() {
      return getWorldBoundingBox();
   }

   public Map<Pickable, BoundingBox> getInnerOBBs() {
      final Map<Pickable, BoundingBox> boxes = new HashMap<>();
      // A new map on each call; only nodes that implement Pickable put themselves in it.
      if (this instanceof Pickable) boxes.put((Pickable)this, getWorldBoundingBox());
      return boxes;
   }

   public void addCropMask(final boolean crop) {
      this.crop = crop;
   }

   public boolean isARoom() {
      return room;
   }

   public void setAsRoom(final boolean asRoom) {
      this.room = asRoom;
   }

   // Moves the box's bottom (floor) or back (wall) center to the origin.
   public void centerInstanceToPos(final Model3D.Orientation orientation) {
      final BoundingBox box = getObjectBoundingBox();
      if (!box.isValid()) return;
      final Vector target = box.getCenter();
      final Vector half = new Vector(orientation == Model3D.Orientation.wall ? box.getAxisZ() : box.getAxisY());
      // For a floor box centred at (1, 1, 1) with axis Y (0, 1, 0) and height 2, half is (0, -1,
      // 0), target (1, 0, 1), and the node moves by (-1, 0, -1).
      half.scale((orientation == Model3D.Orientation.wall ? -box.getDimensions().z : -box.getDimensions().y) / 2F);
      target.add(half);
      setPosition(-target.x, -target.y, -target.z, true);
   }

   public void computePosToCn(final Model3D.Orientation orientation) {
      final BoundingBox box = getObjectBoundingBox();
      // The centre is in the parent's frame; an invalid box keeps the previous posToCn.
      if (box.isValid()) setPosToCn(box.getCenter());
   }

   public void setPosToCn(final Vector posToCn) {
      this.posToCn.set(posToCn);
   }

   public BasicObj first(final Predicate<BasicObj> filter) {
      return filter.test(this) ? this : null;
   }

   public ObjectList<BasicObj> filter(final Predicate<BasicObj> filter) {
      final ObjectList<BasicObj> found = new ObjectList<>(16);
      if (filter.test(this)) found.add(this);
      return found;
   }

   // Float.MAX_VALUE when the ray misses the world box.
   public RayHit intersect(final Ray ray) {
      final BoundingBox box = getWorldBoundingBox();
      // Only an invalid world box yields Float.MAX_VALUE here; a valid one gives whatever
      // rayDistance returns.
      return new RayHit(box.isValid() ? box.rayDistance(ray) : Float.MAX_VALUE);
   }

   public static class RayHit {
      public final float distance;

      public RayHit(final float distance) {
         this.distance = distance;
      }
   }
}
