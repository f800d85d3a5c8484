/*
 * Specialises the furniture node for one that sits in a host's anchor slot. The host is its parent
 * node, and the host's placeAccessory records it in the accessories array and sets depth. The
 * disabled flag feeds canDelete through updateOptions and keeps the accessory out of recursive
 * selection and external bounds. setReflection and rotateAround rewrite its TransformComponent
 * directly.
 */
package furniture.objects;

import app.client.engine.core.components.transform.TransformComponent;
import app.client.engine.core.components.transform.TransformKeys;
import app.client.engine.core.math.matrix.Transform;
import app.client.viewer.scene.model.furniture.definition.FurnitureDefinition;
import app.math.linear.quaternion.Quaternion;
import app.math.linear.vector.Vector;

/**
 * A furniture attached to an anchor of another furniture.
 */
public class SceneAccessory extends SceneFurniture
{
   /**
    * Read by updateOptions, SceneFurniture.selectRecursively and getExternalModelBB.
    */
   public boolean disabled;
   public String parentAnchorName;
   /**
    * Written by the host's placeAccessory, and only when placement succeeds.
    */
   public int depth;
   public boolean pending;
   public boolean standalone;
   public String zoneId;

   public SceneAccessory(final SceneFurniture parent, final long furnitureId, final String cfgFilename, final FurnitureType type, final FurnitureDefinition definition) {
      super(parent, furnitureId, cfgFilename, type, definition);
   }

   @Override
   public SceneAccessory asAccessory() {
      return this;
   }

   public SceneFurniture getHost() {
      return getParent();
   }

   public void onAttached() {
      updateOptions();
   }

   /**
    * Called through onAttached, which placeAccessory runs when the host receiving a new accessory
    * is itself an accessory.
    */
   public void updateOptions() {
      toolbarOptions.canDelete = !disabled;
      state.dirty = true;
   }

   // The reflection is applied after the transform the accessory already has in its host's frame.
   public void setReflection(final Transform reflection) {
      final TransformComponent component = (TransformComponent)getComponent(TransformKeys.KEY);
      final Transform reflected = new Transform(reflection);
      reflected.mul(component.transform);
      component.setTransform(reflected);
   }

   public void rotateAround(final Quaternion rotation, final Vector center) {
      final TransformComponent component = (TransformComponent)getComponent(TransformKeys.KEY);
      final Transform rotated = new Transform(component.transform);
      // Translate to center, rotate, translate back gives a rotation about center, multiplied
      // after the current transform. Example: with center (1,0,0), that point keeps its place
      // while the rest turns around it.
      rotated.translate(center).rotate(rotation).translate(-center.x, -center.y, -center.z);
      component.setTransform(rotated);
   }
}
