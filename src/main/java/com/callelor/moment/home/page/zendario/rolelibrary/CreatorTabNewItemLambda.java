/*
 * Deferred composable call that captures a tab item's text, enabled and selected flags, modifier,
 * click handler and two Compose bit masks, then renders the item when Compose invokes it with a
 * Composer and a changed mask. The selector is fixed at construction and picks which of five
 * rendering functions receives the captured values, and every branch passes them in the same
 * order. Two constructors hard-wire the selector to 1 or 2 and differ only in parameter order. The
 * third takes the selector explicitly, so only it can reach selectors 0, 3 or the default branch.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import albumcreator.AlbumCreatorTabKt;
import app.compose.content.CharacterReplacementComponents;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.sticker.ProfileRoleGridKt;
import app.compose4.GlobalChatStoryTypeSwitchKt;

public final class CreatorTabNewItemLambda implements Function2 {
   /**
    * Chooses the rendering target in invoke: 0, 1, 2 and 3 have their own branches, and any other
    * value, such as 4 or -1, falls to the default branch.
    */
   public final int selector;
   public final String text;
   public final boolean enabled;
   public final boolean selected;
   public final Function0 onClick;
   public final Modifier modifier;
   /**
    * changedFlags and defaultFlags are captured masks forwarded unchanged to the target; they are
    * separate from the changed value that invoke receives.
    */
   public final int changedFlags;
   public final int defaultFlags;

   /**
    * Always selects the story-type switch renderer (selector 1); here modifier comes before
    * onClick, the reverse of the second constructor.
    */
   public CreatorTabNewItemLambda(
      String text,
      boolean enabled,
      boolean selected,
      Modifier modifier,
      Function0 onClick,
      int changedFlags,
      int defaultFlags
   ) {
      this.selector = 1;
      this.text = text;
      this.enabled = enabled;
      this.selected = selected;
      this.modifier = modifier;
      this.onClick = onClick;
      this.changedFlags = changedFlags;
      this.defaultFlags = defaultFlags;
   }

   /**
    * The only constructor that accepts a selector, so it is the sole way to reach the owner-role
    * title, button and profile tab targets.
    */
   public CreatorTabNewItemLambda(
      String text,
      boolean enabled,
      boolean selected,
      Function0 onClick,
      Modifier modifier,
      int changedFlags,
      int defaultFlags,
      int selector
   ) {
      this.selector = selector;
      this.text = text;
      this.enabled = enabled;
      this.selected = selected;
      this.onClick = onClick;
      this.modifier = modifier;
      this.changedFlags = changedFlags;
      this.defaultFlags = defaultFlags;
   }

   /**
    * Takes enabled before text, which keeps its signature distinct from the first constructor's,
    * and always selects the creator tab renderer (selector 2).
    */
   public CreatorTabNewItemLambda(
      boolean enabled,
      String text,
      boolean selected,
      Modifier modifier,
      Function0 onClick,
      int changedFlags,
      int defaultFlags
   ) {
      this.selector = 2;
      this.enabled = enabled;
      this.text = text;
      this.selected = selected;
      this.modifier = modifier;
      this.onClick = onClick;
      this.changedFlags = changedFlags;
      this.defaultFlags = defaultFlags;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      int localSelector = this.selector;
      Object result;
      switch (localSelector) {
         case 0: {
            Composer composer = (Composer)composerArg;
            // The changed argument arrives boxed; it must be a Number or the cast throws
            // ClassCastException, and only its int value is passed on.
            int changed = ((Number)changedArg).intValue();
             result = OwnerRolePanelKt.ownerRoleTitle(
                this.text,
                this.enabled,
                this.selected,
                this.modifier,
                this.onClick,
                this.changedFlags,
                this.defaultFlags,
                composer,
                changed
             );
            break;
         }
         case 1: {
            Composer composer = (Composer)composerArg;
            int changed = ((Number)changedArg).intValue();
             result = GlobalChatStoryTypeSwitchKt.renderStoryTypeSwitchItem(
                this.text,
                this.enabled,
                this.selected,
                this.modifier,
                this.onClick,
                this.changedFlags,
                this.defaultFlags,
                composer,
                changed
             );
            break;
         }
         case 2: {
            Composer composer = (Composer)composerArg;
            int changed = ((Number)changedArg).intValue();
             result = AlbumCreatorTabKt.invokeCreatorTabNewItem(
                    this.text, this.enabled, this.selected, this.modifier, this.onClick, this.changedFlags, this.defaultFlags, composer, changed
             );
            break;
         }
         case 3: {
            Composer composer = (Composer)composerArg;
            int changed = ((Number)changedArg).intValue();
             result = CharacterReplacementComponents.generateButton(
                this.text,
                this.enabled,
                this.selected,
                this.modifier,
                this.onClick,
                this.changedFlags,
                this.defaultFlags,
                composer,
                changed
             );
            break;
         }
         default: {
            Composer composer = (Composer)composerArg;
            int changed = ((Number)changedArg).intValue();
             result = ProfileRoleGridKt.profileContentTabItemUpdate(
                this.text,
                this.enabled,
                this.selected,
                this.modifier,
                this.onClick,
                this.changedFlags,
                this.defaultFlags,
                composer,
                changed
             );
         }
      }

      return result;
   }
}
