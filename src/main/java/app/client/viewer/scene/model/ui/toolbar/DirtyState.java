/*
 * One public flag that starts false and is set and cleared by callers.
 */
package app.client.viewer.scene.model.ui.toolbar;

public class DirtyState {

   public boolean dirty;
}
