/*
 * Packs one call target, three captured values and a tag into a two-argument function object, so a
 * caller holding only a Function2 can later trigger one specific composable or view-model call.
 * The tag in a is set once by a constructor and, inside invoke, picks the target and how the
 * captured values and the two invoke arguments are cast. In almost every branch p1 is the Composer
 * and p2 the boxed $changed int, with the captured int aalz passed alongside them; two branches
 * instead treat p1 and p2 as plain data. All fields are final, so one instance always performs the
 * same call.
 */
package androidx.compose.animation.core;

import androidx.compose.foundation.CanvasKt;
import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuScope;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.lazy.layout.LazyLayoutItemContentFactoryKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutItemProvider;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalContext;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaNImpl;
import androidx.compose.runtime.retain.LocalRetainedValuesStoreKt;
import androidx.compose.runtime.retain.RetainedValuesStore;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.tooling.ComposeViewAdapter;
import androidx.compose.ui.tooling.CompositionDataRecord;
import androidx.compose.ui.tooling.InspectableKt;

import com.callelor.moment.common.bean.user.ImageInfo;
import com.callelor.moment.home.page.data.ImageData;
import com.callelor.moment.home.page.onboarding.interest.InterestSelectionScreenKt;
import com.callelor.moment.home.page.onboarding.interest.InterestSelectionState;
import com.callelor.moment.home.page.onboarding.interest.InterestSelectionViewModel;

import app.album.preview.ImagePreviewOverlayKt;
import zendario.uplift.QuateVikPanelScreenKt;
import zendario.audio.AudioSettingsViewModel;
import app.camera.CameraController2;
import zendario.voice.select.SelectCharacterScreenKt;
import app.content.type.QuateVikPanelInitParam;
import lmor.BraraFenDraft;
import lmor.BraraFenUiState;
import lmor.GlobalZenroBexViewModel;
import app.dispatch3.CustomStyleDetailDialogKt;
import feed.widget.CharacterTraverseEndCardKt;
import feed.widget.DebugLabelViewKt;
import feed.GestureGuideKt;
import globalchat.FullScreenImagePreviewOverlay;
import app.globalchat.ui.FullScreenImagePreviewState;
import app.globalchat.ui.GlobalChatMessageListKt;
import app.home.HomeScreenKt;
import app.fenbelix.FenbeLixViewModel;
import model.StoryParam;
import app.navigation2.InterestSelectionKey;
import navigation.SourceKey;
import app.comic.actions.PublishStoryShareDialogKt;
import app.comic.actions.PublishStoryShareDialogState;
import remix.RemixPanelController;
import app.fenbelix.remix.RemixTrackingContext;
import app.evlevo.EvleVoInitParam;
import app.evlevo.EvleVoScreenKt;
import loxs.StyleResultScreenKt;
import traverse.TraverseRole;
import app.voice.playback.DubbingViewModel;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// 按 a 分派到对应的函数调用，aaod/aay/aalz 为捕获的参数
public final class aizi_2 implements Function2 {
   /**
    * Branch selector for invoke; 25 is fixed by the three-argument constructor, any other value
    * comes from the caller, and values outside 0–28 reach the default branch.
    */
   public final int a;
   /**
    * The one captured primitive; each branch passes it unboxed to its target, though its position
    * in the argument list differs between branches.
    */
   public final int aalz;
   /**
    * First captured reference, cast in invoke to whatever type the selected branch needs; a
    * mismatch with the tag only surfaces as a ClassCastException when invoke runs, not at
    * construction.
    */
   public final Object aaod;
   /**
    * Second captured reference; several branches cast it to a Function0 or Function1 callback and
    * forward it without calling it here.
    */
   public final Object aay;

   /**
    * Fixes tag 25: the tracking context goes to aaod and the controller to aay, matching the casts
    * in that branch of invoke.
    */
   public aizi_2(int intArg, RemixPanelController controller, RemixTrackingContext trackingContext) {
      this.a = 25;
      this.aalz = intArg;
      this.aaod = trackingContext;
      this.aay = controller;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      // There is no bounds check on the tag: 29, or a negative value, runs the share-dialog branch
      // instead of failing.
      switch (a) {
         case 0: {
            // Unboxing p2 throws a NullPointerException if invoke receives null there; the same
            // holds in every branch that unboxes p2.
            int $changed = (Integer)p2;
            return (Object) Transition.a(
                    (Transition)aaod,
                    aay,
                    aalz,
                    (Composer)p1,
                    $changed
            );
         }
         case 1: {
            var modifier = (Modifier)this.aaod;
            var onDraw = ( (Function1) this.aay );
            var $composer = (Composer)p1;
            var $changed = (Integer)p2;
            // Order here is modifier, callback, int, the same aaod, aay, aalz layout the generic
            // constructors fill.
            return (Object) CanvasKt.aaod(modifier, (Function1)onDraw, this.aalz, $composer, $changed);
         }
         case 2: {
            var $this$ContextMenuContent = (ContextMenuScope)this.aaod;
            var colors = (ContextMenuColors)this.aay;
            var shape = this.aalz;
            var $composer = (Composer)p1;
            var $changed = (Integer)p2;
            return (Object) ContextMenuScope.aalz($this$ContextMenuContent, colors, shape, $composer, $changed);
         }
         case 3: {
            var itemProvider = (LazyLayoutItemProvider)this.aaod;
            // Unlike most branches the int goes second, between the item provider and the key, yet
            // a caller building tag 3 still stores the key in aay and the int in aalz.
            var index = this.aalz;
            var key = (Object)this.aay;
            var $composer = (Composer)p1;
            var $changed = (Integer)p2;
            return (Object) LazyLayoutItemContentFactoryKt.aalz(
                    itemProvider, index, key, $composer, $changed);
         }
         case 4: {
            var $composer = (Composer)p1;
            var $changed = (Integer)p2;
            // Branches 4, 5 and 6 share one shape: a provided value, array or context from aaod,
            // the content Function2 from aay, then aalz.
            return (Object) CompositionLocalKt.a((ProvidedValue)this.aaod, (Function2)this.aay, this.aalz, $composer, $changed);
         }
         case 5: {
            // Under tag 5 aaod must hold a ProvidedValue array rather than a single value; a
            // single value fails this cast.
            var values = (ProvidedValue[])this.aaod;
            var content = (Function2)this.aay;
            var changed = this.aalz;
            var $composer = (Composer)p1;
            var $changed = (Integer)p2;
            return (Object) CompositionLocalKt.aay(values, content, changed, (Composer)$composer, $changed);
         }
         case 6: {
            var $composer = (Composer)p1;
            var $changed = (Integer)p2;
            return (Object) CompositionLocalKt.aaod((CompositionLocalContext)this.aaod, (Function2)this.aay, this.aalz, $composer, $changed);
         }
         case 7: {
            var scopeParam = this.aay;
            var $composer = (Composer)p1;
            var $changed = (Integer)p2;
            // scopeParam is forwarded as a plain Object with no cast, so any value stored in aay
            // is accepted.
            return (Object) ComposableLambdaImpl.aizi((ComposableLambdaImpl)this.aaod, scopeParam, this.aalz, $composer, $changed);
         }
         case 8: {
            var args = (Object[])this.aaod;
            var lambda = (ComposableLambdaNImpl)this.aay;
            var $composer = (Composer)p1;
            var $changed = (Integer)p2;
            // The int sits between the argument array and the lambda; here aaod holds the array
            // and aay the lambda, the reverse of branch 7, where aaod is the lambda.
            return (Object) ComposableLambdaNImpl.a(args, this.aalz, lambda, $composer, $changed);
         }
         case 9: {
            var store = (RetainedValuesStore)this.aaod;
            var content = (Function2)this.aay;
            var changed = this.aalz;
            var $composer = (Composer)p1;
            var $changed = (Integer)p2;
            return (Object) LocalRetainedValuesStoreKt.a(store, content, changed,(Composer)$composer, $changed);
         }
         case 10: {
            var $composer = (Composer)p1;
            var $changed = (Integer)p2;
            return (Object) ComposeViewAdapter.ah((ComposeViewAdapter)this.aaod, (Function2)this.aay, this.aalz, $composer, $changed);
         }
         case 11: {
            var record = (CompositionDataRecord)this.aaod;
            var $composer = (Composer)p1;
            var $changed = (Integer)p2;
            return (Object) InspectableKt.aalz(
                    record, (Function2)this.aay, this.aalz, $composer, $changed);
         }
         case 12: {
            var key = (InterestSelectionKey)this.aaod;
            var onFinished = this.aalz;
            var $composer = (Composer)p1;
            var $changed = (Integer)p2;
            return (Object) InterestSelectionScreenKt.invokeInterestSelectionScreen(key, (Function0)this.aay, onFinished, $composer, $changed);
         }
         case 13: {
            var uiState = (InterestSelectionState)this.aaod;
            var viewModel = (InterestSelectionViewModel)this.aay;
            var $composer = (Composer)p1;
            var $changed = (Integer)p2;
            return (Object) InterestSelectionScreenKt.invokeInterestSelectionContent(uiState, viewModel, this.aalz, $composer, $changed);
         }
         case 14: {
            var modifier = (Modifier)this.aay;
            var $composer = (Composer)p1;
            var $changed = (Integer)p2;
            // The controller from aaod is passed explicitly as the first argument of a static
            // call, followed by the modifier from aay.
            return (Object) CameraController2.getCameraPreview(
                    (CameraController2)this.aaod, modifier, this.aalz, $composer, $changed);
         }
         case 15: {
            var audioViewModel = (AudioSettingsViewModel)this.aaod;
            var uiState = this.aalz;
            var $composer = (Composer)p1;
            var $changed = (Integer)p2;
            return (Object) SelectCharacterScreenKt.recomposeSelectCharacterContent(audioViewModel, (DubbingViewModel)this.aay, uiState, $composer, $changed);
         }
         case 16: {
            // This branch and branch 25 are the only ones without a Composer: p1 and p2 are the UI
            // state and the draft, so a caller passing other types fails these casts.
            var uiState = (BraraFenUiState)p1;
            var draft = (BraraFenDraft)p2;
            List imagePaths = (List)this.aay;
            var $pickType = this.aalz;
            var $this = (GlobalZenroBexViewModel)this.aaod;
            // The view model from aaod leads, then the captured list and int, then the two invoke
            // arguments; whatever addImagesToDraft returns is handed straight back.
            return (Object)GlobalZenroBexViewModel.addImagesToDraft($this, imagePaths, $pickType, uiState, draft);
         }
         case 17: {
            var param = (EvleVoInitParam)this.aaod;
            var navController = (Function1)this.aay;
            var sourceLabel = this.aalz;
            var $composer = (Composer)p1;
            var $changed = (Integer)p2;
            return (Object) EvleVoScreenKt.recomposeEvleVoScreen(param, navController, sourceLabel, $composer, $changed);
         }
         case 18: {
            var imageInfo = (ImageInfo) this.aaod;
            var onDismiss = (Function0) this.aay;
            var initialSelectedIndex = this.aalz;
            var $composer = (Composer) p1;
            var $changed = (Integer) p2;
            return (Object) StyleResultScreenKt.renderImageDetailCard(
                    imageInfo,
                    (Function0) onDismiss,
                    initialSelectedIndex,
                    $composer,
                    $changed
            );
         }
         case 19: {
            var overlayState = (FullScreenImagePreviewState) this.aaod;
            var isMinimized = this.aalz;
            var $composer = (Composer) p1;
            var $changed = (Integer) p2;
            return (Object) FullScreenImagePreviewOverlay.updateOverlay(
                    overlayState,
                    (Function0) this.aay,
                    isMinimized,
                    $composer,
                    $changed
            );
         }
         case 20: {
            var text = (String) this.aaod;
            var style = (TextStyle) this.aay;
            var index = this.aalz;
            var $composer = (Composer) p1;
            var $changed = (Integer) p2;
            return (Object) GlobalChatMessageListKt.loadingThinkingText(
                    text,
                    style,
                    index,
                    $composer,
                    $changed
            );
         }
         case 21: {
            var entryParam = (QuateVikPanelInitParam) this.aaod;
            var entryParam2 = (Function1) this.aay;
            var $composer = (Composer) p1;
            var $changed = (Integer) p2;
            return (Object) QuateVikPanelScreenKt.quateVikPanelScreenContent(
                    entryParam,
                    entryParam2,
                    this.aalz,
                    $composer,
                    $changed
            );
         }
         case 22: {
            var uiState = (ImageData) this.aaod;
            var newStatus = this.aalz;
            var $composer = (Composer) p1;
            var $changed = (Integer) p2;
            return (Object) ImagePreviewOverlayKt.recomposeImagePreviewOverlay(
                    uiState,
                    (Function0) this.aay,
                    newStatus,
                    $composer,
                    $changed
            );
         }
         case 23: {
            var key = (SourceKey) this.aaod;
            var navController = (Function1) this.aay;
            var sourceLabel = this.aalz;
            var $composer = (Composer) p1;
            var $changed = (Integer) p2;
            return (Object) HomeScreenKt.recomposeHomeScreen(
                    key,
                    navController,
                    sourceLabel,
                    $composer,
                    $changed
            );
         }
         case 24: {
            var description = (String) this.aaod;
            var icon = (String) this.aay;
            var onSuccess = this.aalz;
            var $composer = (Composer) p1;
            var $changed = (Integer) p2;
            return (Object) CustomStyleDetailDialogKt.invokeCustomStyleDetailDialog(
                    description,
                    icon,
                    onSuccess,
                    $composer,
                    $changed
            );
         }
         case 25: {
            var remixTrackingContext = (RemixTrackingContext) this.aaod;
            // p1 and p2 are unboxed as Booleans, not as Composer and Integer; null in either
            // throws a NullPointerException.
            boolean isOwner = (Boolean) p1;
            boolean $changed = (Boolean) p2;
            // The int from aalz comes first here, ahead of the tracking context and controller,
            // unlike every other branch.
            return (Object) RemixTrackingContext.onPanelOpened(this.aalz, remixTrackingContext, (RemixPanelController) this.aay, isOwner, $changed);
         }
         case 26: {
            var story = (StoryParam) this.aaod;
            var viewModel = this.aalz;
            var $composer = (Composer) p1;
            var $changed = (Integer) p2;
            return (Object) DebugLabelViewKt.renderDebugLabelView(
                    story,
                    (FenbeLixViewModel) this.aay,
                    viewModel,
                    $composer,
                    $changed
            );
         }
         case 27: {
            var $this$updateSlideGuideContent = (BoxScope) this.aaod;
            var modifier = (Modifier) this.aay;
            var $composer = (Composer) p1;
            var $changed = (Integer) p2;
            return (Object) GestureGuideKt.updateSlideGuideContent(
                    $this$updateSlideGuideContent,
                    modifier,
                    this.aalz,
                    $composer,
                    $changed
            );
         }
         case 28: {
            var role = (TraverseRole) this.aaod;
            var roleId = this.aalz;
            var $composer = (Composer) p1;
            var $changed = (Integer) p2;
            return (Object) CharacterTraverseEndCardKt.invokeRoleItem(
                    role,
                    (Function0) this.aay,
                    roleId,
                    $composer,
                    $changed
            );
         }
         default: {
            // Reached for tag 29 and for any other value not listed above, so a mistyped tag also
            // lands here.
            var dialogState = (PublishStoryShareDialogState) this.aaod;
            var onDismiss = (Function0) this.aay;
            var $composer = (Composer) p1;
            var $changed = (Integer) p2;
            return (Object) PublishStoryShareDialogKt.recomposeShareDialog(
                    dialogState,
                    onDismiss,
                    this.aalz,
                    $composer,
                    $changed
            );
         }
      }
   }

   /**
    * Generic constructor: the first int goes to aalz and the trailing int to a. Example: new
    * aizi_2(key, 7, callback, 12) makes invoke call invokeInterestSelectionScreen(key, callback,
    * 7, composer, changed).
    */
   public aizi_2(Object model, int ctaRestorationSourceLabel, Object uiState, int tag) {
      this.a = tag;
      this.aaod = model;
      this.aalz = ctaRestorationSourceLabel;
      this.aay = uiState;
   }

   /**
    * Assigns the same fields as the constructor above; only the parameter order differs, so the
    * int can come before or after the second reference with the same result.
    */
   public aizi_2(Object model, Object uiState, int ctaRestorationSourceLabel, int tag) {
      this.a = tag;
      this.aalz = ctaRestorationSourceLabel;
      this.aaod = model;
      this.aay = uiState;
   }

}
