/*
 * Gives the chat screen one Function1 shape for sixteen single-argument callbacks that all act on
 * the same view model. The branch set at construction picks the target. Branches 0 to 12 go to
 * GlobalZenroBexScreenKt handlers, and 13, 14 and every other value go to static
 * GlobalZenroBexViewModel2 methods. invoke() only casts and forwards, returning the target's
 * result.
 */
package app.globalchat;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.ui.text.input.TextFieldValue;

import app.zendario.keys.InputMethod;
import com.callelor.moment.common.bean.zendario.QuateVikItem;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class SwitchMapper1 implements Function1 {
   // selects which target invoke() calls
   public final int branch ;
   public final GlobalZenroBexViewModel2 owner ;

   public SwitchMapper1(GlobalZenroBexViewModel2 owner, int branch) {
      this.branch  = branch;
      this.owner  = owner;
   }

   @Override
   public final Object invoke(Object value) {
      // Value types by branch: 0 to 2 take a DisposableEffectScope, 3 a TextFieldValue, 8 an
      // QuateVikItem, 10 an InputMethod, 13 and 14 a ui state, and the rest up to 14 a String. Any
      // branch above 14 goes to onImagesChanged with a List.
      switch(this.branch ) {
         case 0:
            // The target's return value is passed back unchanged. When this serves as a
            // DisposableEffect body, that value is what the effect keeps as its disposal result.
            return GlobalZenroBexScreenKt.registerKeyboardEffect(this.owner, (DisposableEffectScope)value);
         case 1:
            return GlobalZenroBexScreenKt.registerCreatorEffect(this.owner, (DisposableEffectScope)value);
         case 2:
            return GlobalZenroBexScreenKt.registerScreenLifecycle(this.owner, (DisposableEffectScope)value);
         case 3:
            return GlobalZenroBexScreenKt.onPromptValueChanged(this.owner, (TextFieldValue)value);
         case 4:
            return GlobalZenroBexScreenKt.onInputChanged(this.owner, (String)value);
         case 5:
            return GlobalZenroBexScreenKt.onDescriptionChanged(this.owner, (String)value);
         case 6:
            return GlobalZenroBexScreenKt.onHintClick(this.owner, (String)value);
         case 7:
            return GlobalZenroBexScreenKt.onSearchQueryChanged(this.owner, (String)value);
         case 8:
            return GlobalZenroBexScreenKt.onQuateVikChosen(this.owner, (QuateVikItem)value);
         case 9:
            return GlobalZenroBexScreenKt.onTextChanged(this.owner, (String)value);
         case 10:
            return GlobalZenroBexScreenKt.onAdvancedSettingSelected(this.owner, (InputMethod)value);
         case 11:
            return GlobalZenroBexScreenKt.onKeywordSelected(this.owner, (String)value);
         case 12:
            return GlobalZenroBexScreenKt.onSuggestionSelected(this.owner, (String)value);
         case 13:
            // Branches 13 and 14 pass the given GlobalZenroBexUiState to the view model and return
            // the target's result unchanged.
            return GlobalZenroBexViewModel2.enterRemixMode(this.owner, (GlobalZenroBexUiState)value);
         case 14:
            return GlobalZenroBexViewModel2.exitRemixMode(this.owner, (GlobalZenroBexUiState)value);
         default:
            return GlobalZenroBexViewModel2.onImagesChanged(this.owner, (List)value);
      }
   }
}
