// Stand-in for the furniture's rendered mesh: a box of the definition's size, one zone per zone name, and its shade and attributes.
package furniture.objects;

import com.talrerel.osmose.visualization.gdxengine.basics3d.model.Shadable;

import app.client.engine.core.attributes.graphics.types.AttributeType;
import app.client.engine.core.components.loading.errors.ModelLoadException;
import app.client.engine.core.components.render.errors.shade.ShadingException;
import app.client.engine.core.components.zones.ZoneComponent;
import app.client.engine.core.components.zones.ZoneKeys;
import app.client.engine.core.materials.shade.Shading;
import app.collections.ObjectList;
import app.core.common.base.geometry.BoundingBox;
import app.math.linear.vector.Vector;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the current Shading and an attribute map keyed by type name, or by a name and a type name
 * joined with a colon.
 */
public class FurnitureMesh extends ZonedObj implements Shadable {

   public Shading shading;
   public final Map<String, Object> attributes = new HashMap<>();

   public FurnitureMesh(final SceneFurniture furniture, final Shading shading) throws ModelLoadException {
      // The box is centred on x and z, with its bottom at y = 0: a size of (2, 1, 4) gives corners
      // (-1, 0, -2) and (1, 1, 2).
      super(furniture, new BoundingBox(new Vector(-furniture.definition.size.x / 2F, 0F, -furniture.definition.size.z / 2F),
         new Vector(furniture.definition.size.x / 2F, furniture.definition.size.y, furniture.definition.size.z / 2F)));
      if (shading == null) {
         // Unlinks the mesh from its parent's children, if present, before the load fails.
         remove();
         throw new ModelLoadException("No shading to load the model " + furniture.getName() + " with");
      }
      this.shading = shading;
      final ZoneComponent.Zones zones = ((ZoneComponent)getComponent(ZoneKeys.KEY)).zones;
      // Every zone starts at the box's centre, and the furniture then holds this same Zones
      // object.
      for (final String zoneName : furniture.zoneNames) zones.put(zoneName, box.getCenter());
      furniture.zones = zones;
   }

   @Override
   public boolean applyShade(final Shading shading, final ObjectList<String> appliedShadesOutput) {
      // Shading is accepted only while the parent furniture still holds this mesh; otherwise it
      // throws.
      if (((SceneFurniture)getParent()).mesh != this) {
         throw new ShadingException(FurnitureMesh.class, "The mesh was dropped by its furniture");
      }
      this.shading = shading;
      // Reports the shade's name in the caller's list and returns true, unlike the base
      // applyShade.
      appliedShadesOutput.add(shading.name);
      return true;
   }

   @Override
   public <D> void updateAttribute(final String partName, final AttributeType type, final D data) {
      // replace changes only an existing key, so nothing happens unless createAttribute(partName,
      // type, ...) made "partName:" plus type.name first.
      attributes.replace(partName + ":" + type.name, data);
   }

   @Override
   public <D> void createAttribute(final AttributeType type, final D data) {
      // Keyed by the type name alone; a second call with the same type overwrites the first.
      attributes.put(type.name, data);
   }

   @Override
   public <D> void createAttribute(final String name, final AttributeType type, final D data) {
      attributes.put(name + ":" + type.name, data);
   }
}
