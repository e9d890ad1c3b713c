/*
 * Two keyline builders in one Function1. Each passes the first float, the Arrangement, the second
 * float and the incoming KeylineListScope to KeylinesKt.a for kind 0 or to KeylinesKt.aalz for any
 * other kind.
 */
package androidx.compose.material3.carousel;

import kotlin.jvm.functions.Function1;

public final class ajsa_2 implements Function1 {
   // Selects which of the merged lambda bodies invoke runs.
   public final int a;
   public final float aalz;
   public final Arrangement aaod;
   public final float aay;

   /**
    * var4 is the kind; var1 and var3 become the first and third arguments of the keyline call.
    */
   public ajsa_2(float var1, Arrangement var2, float var3, int var4) {
      this.a = var4;
      this.aalz = var1;
      this.aaod = var2;
      this.aay = var3;
   }

   @Override
   public final Object invoke(Object var1) {
      switch(this.a) {
      case 0: {
         float size = this.aay;
         KeylineListScope scope = (KeylineListScope)var1;
         return KeylinesKt.a(this.aalz, this.aaod, size, scope);
      }
      default: {
         float size = this.aay;
         KeylineListScope scope = (KeylineListScope)var1;
         return KeylinesKt.aalz(this.aalz, this.aaod, size, scope);
      }
      }
   }
}
