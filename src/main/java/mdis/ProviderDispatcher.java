/*
 * Binds one ModifyRoleViewModel to one of four actions. Kinds 0 and 1 use UploadImageAction, and
 * kinds 2 and 3 use CheckRoleAction, each offering save then reset. Any kind below 0 or above 2
 * resets through CheckRoleAction.
 */
package mdis;

import kotlin.jvm.functions.Function0;

// Calls one of the view model actions, chosen by kind.
public final class ProviderDispatcher implements Function0 {
    public final int kind;
    public final ModifyRoleViewModel viewModel;

    public ProviderDispatcher(ModifyRoleViewModel viewModel, int kind) {
      this.kind = kind;
      this.viewModel = viewModel;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            return UploadImageAction.saveCharacter(this.viewModel);
         case 1:
            return UploadImageAction.resetState(this.viewModel);
         case 2:
            return CheckRoleAction.saveCharacter(this.viewModel);
         default:
            return CheckRoleAction.resetState(this.viewModel);
      }
   }
}
