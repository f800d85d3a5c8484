/*
 * Remembers where an accessory sat in its parent's list so that restoreAccessory can put it back
 * in the same place. onAccessoryReplaced must run first for that accessory, and each restore uses
 * up the record it reads.
 */
package app.client.viewer.scene.model.interaction.workshop;

import furniture.objects.SceneAccessory;
import furniture.objects.SceneFurniture;

import java.util.HashMap;
import java.util.Map;

public class WorkshopState {

   /**
    * This field is static, so one value is shared by every instance.
    */
   public static boolean heightAdjustment;

   private final Map<SceneAccessory, Integer> slots = new HashMap<>();

   public void onAccessoryReplaced(final SceneFurniture root, final SceneAccessory accessory, final boolean replaced) {
      // Records the accessory's current index in its parent's list, keyed by the accessory;
      // calling again for the same accessory overwrites the earlier record.
      slots.put(accessory, accessory.getParent().accessories.indexOf(accessory, true));
   }

   // A removed accessory keeps its parent, so attaching it again puts it back under its host.
   public void restoreAccessory(final SceneAccessory accessory) {
      accessory.attach();
      // remove both reads the recorded index and clears it, so one record serves exactly one
      // restore.
      accessory.getParent().accessories.set(slots.remove(accessory), accessory);
      accessory.getRootParent().refreshPoiVisibility();
   }
}
