/*
 * A checked exception that carries the accessory and the furniture involved in a failed placement,
 * so a handler can read both of them as well as the message.
 */
package app.client.viewer.scene.model.util.errors;

import furniture.objects.SceneAccessory;
import furniture.objects.SceneFurniture;

public class PlacementException extends Exception {

   public final SceneAccessory accessory;
   public final SceneFurniture furniture;

   public PlacementException(final SceneAccessory accessory, final SceneFurniture furniture, final String message) {
      super(message);
      this.accessory = accessory;
      this.furniture = furniture;
   }
}
