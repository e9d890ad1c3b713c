/*
 * Wraps a two-argument upload callback as a Kotlin Function2 on the view model; the first argument
 * is always a String, while the second is a String for kind 0 and an Integer otherwise.
 */
package app.onboarding;

import kotlin.jvm.functions.Function2;

/**
 * Image upload result callback: success or failure, chosen by kind.
 */
public final class StringPairAction implements Function2 {
    public final int kind;
   public final BraroTiaViewModel state;

   public StringPairAction(BraroTiaViewModel state, int kind) {
      this.kind = kind;
      this.state = state;
   }

   @Override
   public final Object invoke(Object first, Object second) {
       String text = (String)first;
       switch (kind){
           case 0:
               return UploadImage.onImageUploaded(this.state, text, (String)second);
           default:
               return UploadImage.onImageUploadFailed(this.state, text, (Integer)second);
   }
   }
}
