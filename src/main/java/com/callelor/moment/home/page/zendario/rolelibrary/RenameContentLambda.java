/*
 * Composable slot lambda that captures eleven values in loosely typed fields and, when Compose
 * calls it with a scope, Composer and changed mask, forwards them to one of three target
 * functions. Each constructor fixes the selector (0 owner-role footer, 1 rename overlay, 2 theme
 * content) and stores its arguments into the shared fields, and invoke casts those fields back to
 * the exact types that same constructor accepted. Because the selector is final and only set
 * there, each cast matches what was stored; the receiver is cast to BoxScope for selectors 0 and 1
 * and to StabilityMarker otherwise.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusRequester;

import java.util.Map;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.bijq_2;
import app.onboarding.IntroAnimationState;
import app.onboarding.BraroTiaScreenKt;
import app.onboarding.BraroTiaViewModel;
import app.navigation2.BraroTiaKey;
import app.screen.StabilityMarker;
import app.zendario.RenameCloneVoiceUseCase;
import app.dorderel.ModifyVoiceNameOverlayKt;

// Shared content lambda; the selector decides how the generic slots are typed.
public final class RenameContentLambda implements Function3 {
   /**
    * Set only by the constructors, to 0, 1 or 2; selector 2 is handled by the default branch of
    * invoke.
    */
   public final int selector;
   /**
    * The Object-typed slots hold different types per selector: onClick is a Function0 under
    * selectors 0 and 1 but a String under selector 2, and extra is a MutableIntState,
    * RenameCloneVoiceUseCase or MutableFloatState respectively.
    */
   public final Object primary;
   public final Object secondary;
   /**
    * visibleState and pendingState are typed as MutableState in every mode, so invoke passes them
    * on without casts.
    */
   public final MutableState visibleState;
   public final Object labelText;
   public final Object onClick;
   public final boolean enabled;
   public final Object extra;
   public final MutableState pendingState;

   /**
    * This slot holds a MutableState under selectors 0 and 2 and a String under selector 1.
    */
   public final Object isCloningFlag;
   public final Object secondaryLabel;
   public final Object dependency;

   /**
    * Selector 0: captures the store, the panel UI state, four Function0 callbacks and two mutable
    * states for the owner-role footer.
    */
   public RenameContentLambda(
      RoleLibraryStore primary,
      RolePanelUiState secondary,
      Function0 onClick,
      boolean enabled,
      MutableState visibleState,
      Function0 labelText,
      MutableIntState extra,
      MutableState pendingState,
      MutableState isCloningFlag,
      Function0 secondaryLabel,
      Function0 dependency
   ) {
      this.selector = 0;
      this.primary = primary;
      this.secondary = secondary;
      this.onClick = onClick;
      this.enabled = enabled;
      this.visibleState = visibleState;
      this.labelText = labelText;
      this.extra = extra;
      this.pendingState = pendingState;
      this.isCloningFlag = isCloningFlag;
      this.secondaryLabel = secondaryLabel;
      this.dependency = dependency;
   }

   /**
    * Selector 2: receives Strings in onClick and secondaryLabel and a BraroTiaKey in labelText,
    * which invoke casts back before calling the theme content function.
    */
   public RenameContentLambda(
      IntroAnimationState primary,
      boolean enabled,
      MutableState visibleState,
      BraroTiaViewModel secondary,
      String onClick,
      BraroTiaKey labelText,
      String secondaryLabel,
      State dependency,
      MutableState pendingState,
      MutableFloatState extra,
      MutableState isCloningFlag
   ) {
      this.selector = 2;
      this.primary = primary;
      this.enabled = enabled;
      this.visibleState = visibleState;
      this.secondary = secondary;
      this.onClick = onClick;
      this.labelText = labelText;
      this.secondaryLabel = secondaryLabel;
      this.dependency = dependency;
      this.pendingState = pendingState;
      this.extra = extra;
      this.isCloningFlag = isCloningFlag;
   }

   /**
    * Selector 1: captures the focus requester, a Map, three Strings and the rename use case for
    * the rename overlay.
    */
   public RenameContentLambda(
      FocusRequester primary,
      MutableState visibleState,
      Map secondary,
      String labelText,
      Function0 onClick,
      boolean enabled,
      String secondaryLabel,
      bijq_2 dependency,
      String isCloningFlag,
      MutableState pendingState,
      RenameCloneVoiceUseCase extra
   ) {
      this.selector = 1;
      this.primary = primary;
      this.visibleState = visibleState;
      this.secondary = secondary;
      this.labelText = labelText;
      this.onClick = onClick;
      this.enabled = enabled;
      this.secondaryLabel = secondaryLabel;
      this.dependency = dependency;
      this.isCloningFlag = isCloningFlag;
      this.pendingState = pendingState;
      this.extra = extra;
   }

   @Override
   public final Object invoke(Object receiver, Object composerArg, Object changedArg) {
      int localSelector = this.selector;
      Object result;
      switch (localSelector) {
         case 0: {
            // These casts mirror the first constructor's parameter types; a receiver that is not a
            // BoxScope throws ClassCastException.
            BoxScope boxScope = (BoxScope)receiver;
            Composer composer = (Composer)composerArg;
             int changed = ((Number)changedArg).intValue();
             result = OwnerRolePanelKt.ownerRoleFooter(
                    (RoleLibraryStore) this.primary,
                    (RolePanelUiState) this.secondary,
                    (Function0) this.onClick,
                    this.enabled,
                    this.visibleState,
                    (Function0) this.labelText,
                    (MutableIntState) this.extra,
                    this.pendingState,
                    (MutableState) this.isCloningFlag,
                    (Function0) this.secondaryLabel,
                    (Function0) this.dependency,
                    boxScope,
                    composer,
                    changed
             );
            break;
         }
         case 1: {
            BoxScope boxScope = (BoxScope)receiver;
            Composer composer = (Composer)composerArg;
             int changed = ((Number)changedArg).intValue();
             result = ModifyVoiceNameOverlayKt.RenameOverlayContent(
                    (FocusRequester) this.primary,
                    this.visibleState,
                    (Map) this.secondary,
                    (String) this.labelText,
                    (Function0) this.onClick,
                    this.enabled,
                    (String) this.secondaryLabel,
                    (bijq_2) this.dependency,
                    (String) this.isCloningFlag,
                    this.pendingState,
                    (RenameCloneVoiceUseCase) this.extra,
                    boxScope,
                    composer,
                    changed
             );
            break;
         }
         // Only selector 2 reaches this branch, and its receiver must be a StabilityMarker rather
         // than a BoxScope.
         default: {
            StabilityMarker markerScope = (StabilityMarker)receiver;
            Composer composer = (Composer)composerArg;
             int changed = ((Number)changedArg).intValue();
             result = BraroTiaScreenKt.invokeAppThemeContent(
                (IntroAnimationState) this.primary,
                this.enabled,
                this.visibleState,
                (BraroTiaViewModel) this.secondary,
                (String) this.onClick,
                (BraroTiaKey) this.labelText,
                (String) this.secondaryLabel,
                (State) this.dependency,
                this.pendingState,
                (MutableFloatState) this.extra,
                (MutableState) this.isCloningFlag,
                markerScope,
                composer,
                changed
             );
         }
      }

      return result;
   }
}
