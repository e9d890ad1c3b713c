/*
 * One Function1 class serving two behaviours chosen by $type. With 0, it calls
 * BottomScrollSnapshot.apply with the stored Context and the argument as an AlbumListViewModel.
 * Any other value calls RepeatButtonState.a with the stored state and the argument as a Player.
 */
package media.dispatch;

import android.content.Context;

import androidx.media3.common.Player;
import androidx.media3.ui.compose.state.RepeatButtonState;

import kotlin.jvm.functions.Function1;

import album.AlbumListViewModel;

public final class Function1Dispatcher implements Function1 {
   // selects which call arg1 is passed to
   public final int $type;
   public final Object arg1;

   public Function1Dispatcher(Object target, int type) {
      this.$type = type;
      this.arg1 = target;
   }

   @Override  // kotlin.jvm.functions.Function1
   public final Object invoke(Object arg) {
      switch(this.$type) {
         case 0:
            // The casts throw ClassCastException if arg1 or arg do not match the types for the
            // chosen $type.
            return BottomScrollSnapshot.apply((Context)this.arg1, (AlbumListViewModel)arg);
         default:
            return RepeatButtonState.a((RepeatButtonState)this.arg1, (Player)arg);
      }
   }
}
