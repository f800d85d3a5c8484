package app.client.viewer.scene.model.util.errors;

import furniture.objects.Accessory2;
import furniture.objects.Furniture2;

public class PlacementException extends Exception {

   public final Accessory2 accessory;
   public final Furniture2 furniture;

   public PlacementException(final Accessory2 accessory, final Furniture2 furniture, final String message) {
      super(message);
      this.accessory = accessory;
      this.furniture = furniture;
   }
}
