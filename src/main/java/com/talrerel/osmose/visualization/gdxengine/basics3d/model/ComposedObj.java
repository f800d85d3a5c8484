/*
 * Builds an inner scene node that holds child nodes and forwards matrix updates, selection, crop
 * flags and searches to them. Its bounding boxes have no geometry of their own: they are unions of
 * the children's boxes. The constructor attaches the node to its parent after the children list
 * exists.
 */
package com.talrerel.osmose.visualization.gdxengine.basics3d.model;

import app.collections.ObjectList;
import app.core.common.base.geometry.BoundingBox;
import app.core.common.base.graphics.renderer.scene.objects.selection.SelectionGroup;
import app.math.linear.vector.Vector;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.Predicate;

public class ComposedObj extends BasicObj implements Pickable {

   protected final ArrayList<BasicObj> children = new ArrayList<>();
   /**
    * Only grows through translateShadows; each offset adds to the running total.
    */
   public final Vector shadowOffset = new Vector(0F);

   public ComposedObj(final ComposedObj parent) {
      super(parent);
      attach();
   }

   public Iterable<BasicObj> getComposedChildren() {
      // Returns a copy, so clearAll can remove children while iterating without a
      // ConcurrentModificationException.
      return new ArrayList<>(children);
   }

   public void removeChild(final BasicObj child) {
      children.remove(child);
   }

   public void clearAll() {
      for (final BasicObj child : getComposedChildren()) removeChild(child);
   }

   @Override
   public void updateMatrix() {
      super.updateMatrix();
      // BasicObj's constructor calls this override before children is initialized, while it is
      // still null.
      if (children != null) {
         for (final BasicObj child : children) child.updateMatrix();
      }
   }

   @Override
   public BasicObj first(final Predicate<BasicObj> filter) {
      // Pre-order, depth-first: this node, then each child's subtree in list order.
      if (filter.test(this)) return this;
      for (final BasicObj child : children) {
         final BasicObj found = child.first(filter);
         if (found != null) return found;
      }
      return null;
   }

   @Override
   public ObjectList<BasicObj> filter(final Predicate<BasicObj> filter) {
      final ObjectList<BasicObj> found = super.filter(filter);
      for (final BasicObj child : children) found.addAll(child.filter(filter));
      return found;
   }

   @Override
   public void select(final SelectionGroup group, final String... parts) {
      super.select(group, parts);
      // Every descendant gets the same parts array.
      for (final BasicObj child : children) child.select(group, parts);
   }

   @Override
   public void select(final SelectionGroup group) {
      select(group, new String[0]);
   }

   @Override
   public void deselect(final SelectionGroup group) {
      super.deselect(group);
      for (final BasicObj child : children) child.deselect(group);
   }

   public void highlight(final SelectionGroup group) {
      // Passes no zone ids, so the node and its leaf children get an empty array.
      highlightZone(group);
   }

   public void highlightAll(final SelectionGroup group) {
      select(group);
   }

   public void highlightZone(final SelectionGroup group, final String... zoneId) {
      // Unlike select, only direct non-composed children are marked; nested ComposedObj subtrees
      // are skipped, though unhighlight clears the whole subtree.
      super.select(group, zoneId);
      for (final BasicObj child : children) {
         if (!(child instanceof ComposedObj)) child.select(group, zoneId);
      }
   }

   public void unhighlight(final SelectionGroup group) {
      deselect(group);
   }

   @Override
   public void addCropMask(final boolean crop) {
      super.addCropMask(crop);
      for (final BasicObj child : children) child.addCropMask(crop);
   }

   public void translateShadows(final Vector offset) {
      shadowOffset.add(offset);
   }

   @Override
   public BoundingBox getObjectBoundingBox() {
      final BoundingBox box = new BoundingBox();
      for (final BasicObj child : children) box.extend(child.getObjectBoundingBox());
      // Children's boxes are in this node's frame; the local transform moves their union into the
      // parent's frame. An invalid union is returned untransformed.
      return box.isValid() ? box.transform(getTransform()) : box;
   }

   @Override
   public BoundingBox getWorldBoundingBox() {
      return getWorldBoundingBoxWithout(null);
   }

   public BoundingBox getWorldBoundingBoxWithout(final BasicObj excluded) {
      final BoundingBox box = new BoundingBox();
      for (final BasicObj child : children) {
         // The excluded node's whole subtree is skipped, at any depth.
         if (child == excluded) continue;
         box.extend(child instanceof ComposedObj ? ((ComposedObj)child).getWorldBoundingBoxWithout(excluded) : child.getWorldBoundingBox());
      }
      return box;
   }

   @Override
   public Map<Pickable, BoundingBox> getInnerOBBs() {
      final Map<Pickable, BoundingBox> boxes = super.getInnerOBBs();
      // putAll overwrites equal keys; this node comes first, since ComposedObj is Pickable.
      for (final BasicObj child : children) boxes.putAll(child.getInnerOBBs());
      return boxes;
   }
}
