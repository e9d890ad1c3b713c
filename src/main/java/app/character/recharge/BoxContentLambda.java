/*
 * Holds a header, an index and a footer so they can serve as a three-argument box-content
 * function. Each call casts the scope and composer, unboxes the flags and forwards them with the
 * stored values.
 */
package app.character.recharge;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

/**
 * Invoking passes the stored header, index and footer, plus the box scope, composer and changed
 * flags, to GartaFenOverlayContent.
 */
public final class BoxContentLambda implements Function3 {
   public final Function0 header;
   public final int index;
   public final Function0 footer;

   /**
    * Takes index first, but the forwarded call puts it between header and footer.
    */
   public BoxContentLambda(final int index, final Function0 header, final Function0 footer) {
      this.header = header;
      this.index = index;
      this.footer = footer;
   }

   @Override
   public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
      BoxScope scope = (BoxScope) scopeArg;
      Composer composer = (Composer) composerArg;
      // Unboxing expects a non-null Integer; a null throws NullPointerException here.
      int changed = (Integer) changedArg;
      return GartaFenOverlayKt.GartaFenOverlayContent(this.header, this.index, this.footer, scope, composer, changed);
   }
}
