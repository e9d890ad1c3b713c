/*
 * Wraps one MutableState and forwards it, first, to one of ten scoped composable bodies chosen by
 * kind. Compose calls invoke with a scope-like first argument, a Composer and a changed-flags
 * Integer. Each case casts the first argument to what its target expects: a box scope, a lazy list
 * or grid item scope, a modifier, or the inner content function handed to a decoration box.
 */
package loxs;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import app.character.CharacterNameModifyOverlayKt;
import app.chat.ui.DislikeReasonDialogKt;
import globalchat.GlobalZenroBexScreenKt;
import app.profile.edit.ProfileEditKt;
import ogeb.SettingScreenKt;
import profile.UserProfileScreenKt;
import topic.detail.TopicDetailKt;
import app.lazylist.TopicListContentKt;
import traverse.CharacterTraverseKt;

// Scoped composable lambda whose body is selected by kind; every body receives the captured state.
public final class ScopeContentLambda implements Function3 { public final int kind; public final MutableState state; public Object invoke(Object first, Object second, Object third) {
      // Cases 1 to 4 and the default all receive a Function2 as the first argument and hand it to
      // a decorationBox target unchanged.
      switch (this.kind) {
         case 0: {
            BoxScope scope = (BoxScope)first;
            Composer composer = (Composer)second;
            // Unboxing the flags Integer throws NullPointerException if it is null; a first
            // argument of the wrong scope type throws ClassCastException.
            int changed = (Integer)third;
            return CustomStyleDetailScreenKt.boxContent(this.state, scope, composer, changed);
         }
         case 1: {
            Function2 innerContent = (Function2)first;
            Composer composer = (Composer)second;
            int changed = (Integer)third;
            return GlobalZenroBexScreenKt.decorationBox(this.state, innerContent, composer, changed);
         }
         case 2: {
            Function2 innerContent = (Function2)first;
            Composer composer = (Composer)second;
            int changed = (Integer)third;
            return DislikeReasonDialogKt.decorationBox(this.state, innerContent, composer, changed);
         }
         case 3: {
            Function2 innerContent = (Function2)first;
            Composer composer = (Composer)second;
            int changed = (Integer)third;
            return CharacterNameModifyOverlayKt.decorationBox(this.state, innerContent, composer, changed);
         }
         case 4: {
            Function2 innerContent = (Function2)first;
            Composer composer = (Composer)second;
            int changed = (Integer)third;
            return CharacterTraverseKt.decorationBox(this.state, innerContent, composer, changed);
         }
         case 5: {
            // Here the first argument is a Modifier rather than a scope, and invoke returns
            // whatever composedModifier yields.
            Modifier modifier = (Modifier)first;
            Composer composer = (Composer)second;
            int changed = (Integer)third;
            return SettingScreenKt.composedModifier(this.state, modifier, composer, changed);
         }
         case 6: {
            // Case 6 is the only one that takes a lazy list item scope.
            LazyItemScope scope = (LazyItemScope)first;
            Composer composer = (Composer)second;
            int changed = (Integer)third;
            return TopicListContentKt.listItem(this.state, scope, composer, changed);
         }
         case 7: {
            // Cases 7 and 8 both take a grid item scope but route to different screens.
            LazyGridItemScope scope = (LazyGridItemScope)first;
            Composer composer = (Composer)second;
            int changed = (Integer)third;
            return TopicDetailKt.gridItem(this.state, scope, composer, changed);
         }
         case 8: {
            LazyGridItemScope scope = (LazyGridItemScope)first;
            Composer composer = (Composer)second;
            int changed = (Integer)third;
            return UserProfileScreenKt.gridItem(this.state, scope, composer, changed);
         }
         // The default handles kind 9 and every other value, since the constructor does not limit
         // kind.
         default: {
            Function2 innerContent = (Function2)first;
            Composer composer = (Composer)second;
            int changed = (Integer)third;
            return ProfileEditKt.decorationBox(this.state, innerContent, composer, changed);
         }
      }
   }

   /**
    * Argument order is state then kind; kind is stored without a range check.
    */
   public ScopeContentLambda(MutableState state, int kind) {
      this.kind = kind;
      this.state = state;
   }
}
