/*
 * Captures the arguments of one of six composable helpers so they can run later as a Function2
 * that takes a Composer and an Integer flags value. Each constructor fixes kind and spreads its
 * arguments over the same ten shared fields. invoke casts those fields back and forwards them,
 * together with the composer and the flags, to the helper for that kind. Because the fields are
 * typed Object, their names do not say what they hold; only the constructor that set kind tells
 * which value sits where.
 */
package app.globalchat.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.text.input.TextFieldValue;

import endcard.EndCardKt;

import java.util.List;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import brarotia.BraroTiaScreenKt;

import app.brarotia.BraroTiaUiState;

import app.navigation2.SettingKey;

import app.onboarding.IntroAnimationState;

import app.rolesearch.ui.SearchInputFieldKt;

import ogeb.SettingScreenKt;

import app.dispatch3.CustomStyleDetailDialogKt;

// Composable body shared by several call sites; kind picks the target and how the stored values are read.
public final class ComposeContent implements Function2 {
   /**
    * Each constructor sets a fixed value from 0 to 5, so kind is always in that range; invoke
    * reaches kind 5 through its default branch.
    */
   public final int kind;
   /**
    * These fields are shared across kinds. For example, modifier holds a Modifier in kinds 0, 2
    * and 4, a String in kind 1 and a Function0 in kind 5. alignment holds an Alignment, a String,
    * a Function1 or a Function0 depending on kind. If a constructor moves a value to another field
    * without the matching cast in invoke, the content throws ClassCastException when it runs.
    */
   public final Object modifier;
   public final Object text;
   public final Object items;
   public final Object value;
   public final Function onChange;
   public final Object alignment;
   public final Object content;
   /**
    * Both ints are stored unchanged and handed to every helper ahead of the composer; they are
    * separate from the flags that arrive as invoke's second argument.
    */
   public final int changed;
   public final int extraFlags;

   /**
    * Kind 2. The overloads are told apart only by parameter types: this one starts with a
    * Modifier, while kinds 0 and 1 start with two Strings. Another overload with the same type
    * sequence would not compile.
    */
   public ComposeContent(Modifier modifier, String text, List items, String value, Function1 onChange, Function1 alignment, Function0 content, int changed, int extraFlags) {
      this.kind = 2;
      this.modifier = modifier;
      this.text = text;
      this.items = items;
      this.value = value;
      this.onChange = onChange;
      this.alignment = alignment;
      this.content = content;
      this.changed = changed;
      this.extraFlags = extraFlags;
   }

   /**
    * Kind 0; the Modifier in third position separates it from the kind 1 overload, which has a
    * String there, and content holds a Function3.
    */
   public ComposeContent(String text, String value, Modifier modifier, String items, Alignment alignment, Function1 onChange, Function3 content, int changed, int extraFlags) {
      this.kind = 0;
      this.text = text;
      this.value = value;
      this.modifier = modifier;
      this.items = items;
      this.alignment = alignment;
      this.onChange = onChange;
      this.content = content;
      this.changed = changed;
      this.extraFlags = extraFlags;
   }

   /**
    * Kind 1: the five leading values are all Strings, so the fields named modifier and alignment
    * hold Strings, content holds the Function0 and onChange holds the Function1.
    */
   public ComposeContent(String text, String value, String items, String modifier, String alignment, Function0 content, Function1 onChange, int changed, int extraFlags) {
      this.kind = 1;
      this.text = text;
      this.value = value;
      this.items = items;
      this.modifier = modifier;
      this.alignment = alignment;
      this.content = content;
      this.onChange = onChange;
      this.changed = changed;
      this.extraFlags = extraFlags;
   }

   /**
    * Builds kind 3. modifier holds the BraroTiaUiState and items the IntroAnimationState.
    */
   public ComposeContent(Function2 value, IntroAnimationState items, BraroTiaUiState modifier, Function1 onChange, Function0 alignment, String text, Function1 content, int changed, int extraFlags) {
      this.kind = 3;
      this.value = value;
      this.items = items;
      this.modifier = modifier;
      this.onChange = onChange;
      this.alignment = alignment;
      this.text = text;
      this.content = content;
      this.changed = changed;
      this.extraFlags = extraFlags;
   }

   /**
    * Kind 4: value holds a TextFieldValue, and the field named content carries the FocusRequester.
    */
   public ComposeContent(TextFieldValue value, String text, Function1 onChange, Function0 items, Function0 alignment, Modifier modifier, FocusRequester content, int changed, int extraFlags) {
      this.kind = 4;
      this.value = value;
      this.text = text;
      this.onChange = onChange;
      this.items = items;
      this.alignment = alignment;
      this.modifier = modifier;
      this.content = content;
      this.changed = changed;
      this.extraFlags = extraFlags;
   }

   /**
    * Kind 5: text holds the SettingKey, and the other six function fields each hold a Function0,
    * forwarded in the order they were given.
    */
   public ComposeContent(SettingKey text, Function0 value, Function0 items, Function0 modifier, Function0 alignment, Function0 onChange, Function0 content, int changed, int extraFlags) {
      this.kind = 5;
      this.text = text;
      this.value = value;
      this.items = items;
      this.modifier = modifier;
      this.alignment = alignment;
      this.onChange = onChange;
      this.content = content;
      this.changed = changed;
      this.extraFlags = extraFlags;
   }

   /**
    * Returns whatever the chosen helper returns. composer is cast to Composer and changedFlags to
    * Integer, so an argument of another type throws ClassCastException before any helper runs.
    */
   @Override
   public final Object invoke(Object composer, Object changedFlags) {
      switch (this.kind) {
         case 0 -> {
            return FullScreenImagePreviewKt.SearchInputFieldDefaults$lambda$1$lambda$0(
               (String)this.text,
               (String)this.value,
               (Modifier)this.modifier,
               (String)this.items,
               (Alignment)this.alignment,
               (Function1)this.onChange,
               (Function3)this.content,
               this.changed,
               this.extraFlags,
               (Composer)composer,
               (Integer)changedFlags
            );
         }
         case 1 -> {
            return CustomStyleDetailDialogKt.showStyleDetailDialog$lambda$0(
               (String)this.text,
               (String)this.value,
               (String)this.items,
               (String)this.modifier,
               (String)this.alignment,
               (Function0)this.content,
               (Function1)this.onChange,
               this.changed,
               this.extraFlags,
               (Composer)composer,
               (Integer)changedFlags
            );
         }
         case 2 -> {
            return EndCardKt.UpdateEndCardSingleChoiceContent$lambda$0(
               (Modifier)this.modifier,
               (String)this.text,
               (List)this.items,
               (String)this.value,
               (Function1)this.onChange,
               (Function1)this.alignment,
               (Function0)this.content,
               this.changed,
               this.extraFlags,
               (Composer)composer,
               (Integer)changedFlags
            );
         }
         // The forwarding order differs from field order: value, the Function2, goes first, then
         // items, then modifier.
         case 3 -> {
            return BraroTiaScreenKt.BraroTiaScreen$lambda$0(
               (Function2)this.value,
               (IntroAnimationState)this.items,
               (BraroTiaUiState)this.modifier,
               (Function1)this.onChange,
               (Function0)this.alignment,
               (String)this.text,
               (Function1)this.content,
               this.changed,
               this.extraFlags,
               (Composer)composer,
               (Integer)changedFlags
            );
         }
         case 4 -> {
            return SearchInputFieldKt.SearchInputFieldUi$lambda$7$lambda$0(
               (TextFieldValue)this.value,
               (String)this.text,
               (Function1)this.onChange,
               (Function0)this.items,
               (Function0)this.alignment,
               (Modifier)this.modifier,
               (FocusRequester)this.content,
               this.changed,
               this.extraFlags,
               (Composer)composer,
               (Integer)changedFlags
            );
         }
         // Only kind 5 reaches this branch, since every other constructor sets a value from 0 to
         // 4.
         default -> {
            return SettingScreenKt.SettingItem$lambda$0(
               (SettingKey)this.text,
               (Function0)this.value,
               (Function0)this.items,
               (Function0)this.modifier,
               (Function0)this.alignment,
               (Function0)this.onChange,
               (Function0)this.content,
               this.changed,
               this.extraFlags,
               (Composer)composer,
               (Integer)changedFlags
            );
         }
      }
   }
}
