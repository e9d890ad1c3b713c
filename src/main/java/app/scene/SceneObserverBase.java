/*
 * Default scene hooks only toggle visible, and isEnabled reports false unless a subclass overrides
 * it.
 */
package app.scene;

public abstract class SceneObserverBase {
   public boolean visible = false;

   public void reset() {
      this.visible = false;
   }

   public void onSceneEnter(String scene) {
      this.visible = true;
   }

   public boolean isEnabled() {
      return false;
   }
}
