/*
 * Adapts a one-argument function to one of two draw bodies in ContentDrawKt. Each call passes the
 * stored padding and content scope along with the DrawScope argument, and the selector fixed at
 * construction decides which body runs.
 */
package app.ui.anim;

import androidx.compose.ui.graphics.drawscope.ContentDrawScope;
import androidx.compose.ui.graphics.drawscope.DrawScope;

import kotlin.jvm.functions.Function1;

public final class ContentDrawLambda implements Function1 {
   // Chooses which draw body this instance runs
   public final int selector;
   public final float padding;
   public final ContentDrawScope contentScope;

   public ContentDrawLambda(float padding, ContentDrawScope contentScope, int callSiteId) {
      this.selector = callSiteId;
      this.padding = padding;
      this.contentScope = contentScope;
   }

   @Override
   public final Object invoke(Object p1) {
      switch (this.selector) {
         case 0:
            return ContentDrawKt.drawPaddedContent$lambda$0(this.padding, this.contentScope, (DrawScope)p1);
         default:
            // Any selector other than 0, such as 1 or 5, lands here, so the layer body is the
            // fallback.
            return ContentDrawKt.drawPaddedContentLayer$lambda$1(this.padding, this.contentScope, (DrawScope)p1);
      }
   }
}
