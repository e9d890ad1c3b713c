/*
 * Deferred callback that returns Unit on both paths. Kind 0 calls a Function2 target. Any other
 * kind casts the target to UserProfileViewModel and passes the view model and index to its
 * onNavigationToUserFeed.
 */
package mdis;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import profile.UserProfileViewModel;

public final class CallbackRunner implements Function0 {
    public final int kind;
    public final Object target;
    public final int index;

    public CallbackRunner(Object target, int index, int kind) {
      this.kind = kind;
      this.target = target;
      this.index = index;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            // The target is a callback that receives the index twice.
            ((Function2) this.target).invoke(this.index, this.index);
            return Unit.INSTANCE;
         default:
            UserProfileViewModel viewModel = (UserProfileViewModel) this.target;
            Function2 onNavigationToUserFeed = viewModel.onNavigationToUserFeed;
            // The navigation callback may be unset. In that case the call is skipped and the
            // runner does nothing.
            if (onNavigationToUserFeed != null) {
               onNavigationToUserFeed.invoke(viewModel, this.index);
            }

            return Unit.INSTANCE;
      }
   }
}
