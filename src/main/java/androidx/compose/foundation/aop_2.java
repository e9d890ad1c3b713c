/*
 * Captures three objects and a boolean and, when invoked with a receiver, a Composer and an
 * Integer, forwards to one of seven composable targets chosen by a. The receiver is cast per kind:
 * a Modifier for kinds 0 to 2, a BoxScope for 3, a ColumnScope for 4 and a LazyGridItemScope for 5
 * and any other value. Three typed constructors fix kinds 0, 3 and 4; kinds 1, 2, 5 and 6 can only
 * come from the two constructors that take the kind as an argument.
 */
package androidx.compose.foundation;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.foundation.selection.ToggleableKt;
import androidx.compose.foundation.text.TextFieldScrollKt;
import androidx.compose.foundation.text.TextFieldScrollerPosition;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.semantics.Role;
import androidx.compose.ui.state.ToggleableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import app.character.CharacterNameModifyOverlayKt;
import profile.RoleGridItemsKt;
import profile.UserProfileViewModel;
import app.fenbelix.remix.FenbeLixRemixEditorState;
import app.fenbelix.remix.FenbeLixRemixOverlaysKt;
import remix.RemixEditorActions;
import app.fenbelix.remix.RemixUiState;
import state.ContentState;
import app.profile.LoadState;

public final class aop_2 implements Function3 {

   public final Object ab;

   public final Object aaod;

   public final Object aay;

   public final boolean aalz;

   // Selects which target invoke forwards the captured values to.
   public final int a;

   /**
    * For kinds 1 and 2 the target receives first, flag, second, third in that order, followed by
    * the receiver, composer and Integer.
    */
   public aop_2(Object first, boolean flag, Object second, Object third, int kind) {
      this.a = kind;
      this.ab = first;
      this.aalz = flag;
      this.aaod = second;
      this.aay = third;
   }

   /**
    * For kinds 5 and 6 the target receives first, viewModel, flag, modifier, and first must be a
    * ContentState for 5 or a LoadState for 6. The stored Modifier is separate from the
    * LazyGridItemScope receiver that invoke gets.
    */
   public aop_2(Object first, UserProfileViewModel viewModel, boolean flag, Modifier modifier, int kind) {
      this.a = kind;
      this.ab = first;
      this.aaod = viewModel;
      this.aalz = flag;
      this.aay = modifier;
   }

   /**
    * Kind 0 passes flag, label, role and action to ClickableKt.aaod, using the invoke receiver as
    * the Modifier.
    */
   public aop_2(boolean flag, String label, Role role, Function0 action) {
      this.a = 0;
      this.aalz = flag;
      this.ab = label;
      this.aaod = role;
      this.aay = action;
   }

   /**
    * Kind 3 stores text in ab so that it is read last, after the flag, callback and action.
    */
   public aop_2(boolean flag, Function1 callback, Function0 action, String text) {
      this.a = 3;
      this.aalz = flag;
      this.aaod = callback;
      this.aay = action;
      this.ab = text;
   }

   /**
    * Kind 4 passes the flag last, after the editor state, actions and UI state, with the receiver
    * as a ColumnScope.
    */
   public aop_2(FenbeLixRemixEditorState editorState, RemixEditorActions actions, RemixUiState uiState, boolean flag) {
      this.a = 4;
      this.ab = editorState;
      this.aaod = actions;
      this.aay = uiState;
      this.aalz = flag;
   }

   /**
    * A kind paired with objects or a receiver of other types fails with ClassCastException here
    * rather than at construction.
    */
   @Override
   public final Object invoke(Object receiver, Object composer, Object changed) {
      switch(this.a) {
      case 0:
         return ClickableKt.aaod(this.aalz, (String)this.ab, (Role)this.aaod, (Function0)this.aay, (Modifier)receiver, (Composer)composer, (Integer)changed);
      case 1:
         return ToggleableKt.a((ToggleableState)this.ab, this.aalz, (Role)this.aaod, (Function0)this.aay, (Modifier)receiver, (Composer)composer, (Integer)changed);
      case 2:
         // Kind 2 reads aaod as an OverscrollEffect and aay as a MutableInteractionSource.
         return TextFieldScrollKt.aalz((TextFieldScrollerPosition)this.ab, this.aalz, (OverscrollEffect)this.aaod, (MutableInteractionSource)this.aay, (Modifier)receiver, (Composer)composer, (Integer)changed);
      case 3:
         return CharacterNameModifyOverlayKt.characterNameModifyOverlayContent(this.aalz, (Function1)this.aaod, (Function0)this.aay, (String)this.ab, (BoxScope)receiver, (Composer)composer, (Integer)changed);
      case 4:
         return FenbeLixRemixOverlaysKt.buildRolePanel((FenbeLixRemixEditorState)this.ab, (RemixEditorActions)this.aaod, (RemixUiState)this.aay, this.aalz, (ColumnScope)receiver, (Composer)composer, (Integer)changed);
      case 5:
         return RoleGridItemsKt.roleRetryItem((ContentState)this.ab, (UserProfileViewModel)this.aaod, this.aalz, (Modifier)this.aay, (LazyGridItemScope)receiver, (Composer)composer, (Integer)changed);
      // Kind 6 and any value not matched above end here.
      default:
         return RoleGridItemsKt.roleLoadMoreErrorItem((LoadState)this.ab, (UserProfileViewModel)this.aaod, this.aalz, (Modifier)this.aay, (LazyGridItemScope)receiver, (Composer)composer, (Integer)changed);
      }
   }
}
