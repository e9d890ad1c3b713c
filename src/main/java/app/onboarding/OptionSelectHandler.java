/*
 * Packages a one-argument selection callback as a Kotlin Function1 holding the view model and key;
 * invoke casts its argument to the type the chosen action takes and forwards it.
 */
package app.onboarding;

import com.callelor.moment.common.bean.brarotia.GenderType;
import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption;

import kotlin.jvm.functions.Function1;

/**
 * Selection callback for a question option or a gender, chosen by kind.
 */
public final class OptionSelectHandler implements Function1 {
   public final int kind;
   public final BraroTiaViewModel state;
   public final String key;

   public OptionSelectHandler(BraroTiaViewModel state, String key, int kind) {
      this.kind = kind;
      this.state = state;
      this.key = key;
   }

   @Override
   public final Object invoke(Object value) {
      switch( this.kind){
         case 0:
         {
            return BraroTiaScreenKt.onTagSelected(this.state, this.key, (OnboardQuestionOption)value);
         }
         // Any kind but 0 expects a GenderType; passing an option here throws ClassCastException.
         default:{
            return BraroTiaScreenKt.onGenderSelected(this.state, this.key, (GenderType)value);
         }
      }
   }
}
