package app.client.viewer.scene.model.interaction.workshop;

import furniture.objects.Accessory2;
import furniture.objects.Furniture2;

import java.util.HashMap;
import java.util.Map;

public class WorkshopState {

   public static boolean heightAdjustment;

   private final Map<Accessory2, Integer> slots = new HashMap<>();

   public void onAccessoryReplaced(final Furniture2 root, final Accessory2 accessory, final boolean replaced) {
      slots.put(accessory, accessory.getParent().accessories.indexOf(accessory, true));
   }

   // A removed accessory keeps its parent, so attaching it again puts it back under its host.
   public void restoreAccessory(final Accessory2 accessory) {
      accessory.attach();
      accessory.getParent().accessories.set(slots.remove(accessory), accessory);
      accessory.getRootParent().refreshPoiVisibility();
   }
}
