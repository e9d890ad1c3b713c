/*
 * Fits three composable item renderers to a Function3 that receives a scope, a Composer and a
 * change mask. The target and extra fields are typed Object, and what they hold depends on the id.
 * For 0 they hold a RoleOption and a click action, for 1 a State and a click action, and otherwise
 * a UserProfileViewModel and a Modifier. The type of the first invoke argument also changes with
 * the id: LazyItemScope, StabilityMarker or LazyGridItemScope. The id must therefore match how
 * each instance is called.
 */
package mdis;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import app.screen.StabilityMarker;
import app.splash.SplashScreenKt;
import profile.UserProfileScreenKt;
import profile.UserProfileViewModel;

public final class LazyItemComposable implements Function3 {
   // Selects which target this shared lambda class forwards to.
   public final int id;
   public final Object target;
   public final boolean selected;
   public final Object extra;

   /**
    * Takes target first, extra third and the id last, and the caller must pair these objects with
    * the id whose branch casts them.
    */
   public LazyItemComposable(Object o, boolean z, Object o1, int i) {
      this.id = i;
      this.target = o;
      this.selected = z;
      this.extra = o1;
   }

   /**
    * Fixes id at 1. The action is stored in extra and the State in target, which is the reverse of
    * how they appear here.
    */
   public LazyItemComposable(boolean selected, Function0 extra, State target) {
      this.id = 1;
      this.selected = selected;
      this.extra = extra;
      this.target = target;
   }

   @Override
   public final Object invoke(Object var1, Object var2, Object var3) {
      switch (this.id) {
         case 0: {
            // For id 0, target must be a RoleOption and extra a Function0, or these casts throw
            // ClassCastException.
            RoleOption option = (RoleOption) this.target;
            Function0 onClick = (Function0) this.extra;
            LazyItemScope scope = (LazyItemScope) var1;
            Composer composer = (Composer) var2;
            int changed = (Integer) var3;
            return RoleEditorScreenKt.optionItem(option, this.selected, onClick, scope, composer, changed);
         }
         case 1: {
            Function0 onClick = (Function0) this.extra;
            State state = (State) this.target;
            StabilityMarker marker = (StabilityMarker) var1;
            Composer composer = (Composer) var2;
            int changed = (Integer) var3;
            return SplashScreenKt.splashContent(this.selected, onClick, state, marker, composer, changed);
         }
         default: {
            // In this branch, selected is passed to profileGridItem between the view model and the
            // modifier.
            UserProfileViewModel viewModel = (UserProfileViewModel) this.target;
            Modifier modifier = (Modifier) this.extra;
            LazyGridItemScope scope = (LazyGridItemScope) var1;
            Composer composer = (Composer) var2;
            int changed = (Integer) var3;
            return UserProfileScreenKt.profileGridItem(viewModel, this.selected, modifier, scope, composer, changed);
         }
      }
   }
}
