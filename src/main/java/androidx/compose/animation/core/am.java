/*
 * Holds one call target, five captured references and one captured int behind a two-argument
 * function, choosing the target by the tag in a when invoke runs. Every branch casts p1 to
 * Composer and unboxes p2 as the Integer $changed, passing both last after the captured values.
 * Each specialised constructor fixes its tag and stores its arguments in the field order that
 * branch reads, so construction order and the target's argument list line up; the generic
 * constructor serves the remaining tags.
 */
package androidx.compose.animation.core;

import androidx.compose.foundation.ScrollState;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.material3.ListItemKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.tooling.ComposeViewAdapter;

import com.callelor.moment.home.page.onboarding.interest.InterestSelectionScreenKt;
import com.callelor.moment.home.page.onboarding.interest.InterestSelectionState;

import app.story.StoryFeedCardOverlaysKt;
import app.story.StoryFeedCardViewModel;
import traverse.TraverseEditorState;
import traverse.TraverseRolePickerState;

import app.content.type.SelroToInitParam;
import app.creator.entry.SelroToScreenKt;
import app.zendario.dialog.BackMenuDialogKt;
import loxs.StyleInfoEditWidgets;
import ui.verificationcode.VerificationCodeInputKt;
import app.feed.SearchScreenKt;
import app.feed.SearchState;
import app.feed.SearchViewModel;
import profile.AvatarPreviewState;
import avatarcrop.AvatarPreviewScreenKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// 按 a 分派到对应的函数调用，aaod/aay/ab/acuf/adm/aalz 为捕获的参数
public final class am implements Function2 {
   /**
    * Branch selector; tags 2, 3, 6 and 9 are fixed by dedicated constructors, others come from the
    * generic one, and values outside 0–10 take the default branch.
    */
   public final int a;
   public final Object aaod;
   public final Object ab;
   public final Object acuf;
   public final Object aay;
   public final Object adm;
   /**
    * Captured int; most branches pass it just before the Composer, but branches 3, 6 and 9 place
    * it earlier in the list.
    */
   public final int aalz;

   /**
    * Fixes tag 2; first to fourth land in ab, acuf, aay and adm, exactly the order branch 2 reads
    * them, so the lambda receives them as given.
    */
   public am(ComposableLambdaImpl lambda, Object first, Object second, Object third, Object fourth, int intArg) {
      this.a = 2;
      this.aaod = lambda;
      this.ab = first;
      this.acuf = second;
      this.aay = third;
      this.adm = fourth;
      this.aalz = intArg;
   }

   @Override
   public final Object invoke(Object p1, Object p2) {
      // Casts happen only here, so a tag paired with wrongly typed fields constructs without error
      // but throws ClassCastException on the first invoke.
      switch (a) {
         case 0: {
            int $changed = (Integer)p2;
            return (Object) TransitionKt.a(
                    (Transition)aaod,
                    (Transition.TransitionAnimationState)aay,
                    ab,
                    acuf,
                    (FiniteAnimationSpec)adm,
                    aalz,
                    (Composer)p1,
                    $changed
            );
         }
         case 1: {
            int $changed = (Integer)p2;
            return (Object) ListItemKt.aalz(
                    (Function2)aaod,
                    (Function2)aay,
                    (Function2)ab,
                    (Function2)acuf,
                    (Function2)adm,
                    aalz,
                    (Composer)p1,
                    $changed
            );
         }
         case 2: {
            // Reads ab and acuf before aay, which is why the tag-2 constructor stores its third
            // argument in aay rather than its first.
            return (Object) ComposableLambdaImpl.aigl(
                    (ComposableLambdaImpl)aaod,
                    ab,
                    acuf,
                    aay,
                    adm,
                    aalz,
                    (Composer)p1,
                    (Integer)p2
            );
         }
         case 3: {
            // ab holds a captured Composer that is passed as an ordinary parameter, besides the
            // one arriving in p1; acuf must be a Class.
            return (Object) ComposeViewAdapter.aeg(
                    (String)aaod,
                    (String)aay,
                    (Composer)ab,
                    (Class)acuf,
                    aalz,
                    (ComposeViewAdapter)adm,
                    (Composer)p1,
                    (Integer)p2
            );
         }
         case 4: {
            return (Object) InterestSelectionScreenKt.invokeInterestTagList(
                    (InterestSelectionState)aaod,
                    (ScrollState)aay,
                    (Function1)ab,
                    (Function0)acuf,
                    (Function0)adm,
                    aalz,
                    (Composer)p1,
                    (Integer)p2
            );
         }
         case 5: {
            return (Object) StyleInfoEditWidgets.NameInputFieldContent(
                    (String)aaod,
                    (Function1)aay,
                    (FocusRequester)ab,
                    (String)acuf,
                    (String)adm,
                    aalz,
                    (Composer)p1,
                    (Integer)p2
            );
         }
         case 6: {
            // The int is fourth, between the second callback and the second text, matching the
            // tag-6 constructor's parameter order.
            return (Object) BackMenuDialogKt.renderBackMenuContent(
                    (Function0)aaod,
                    (String)aay,
                    (Function0)ab,
                    aalz,
                    (String)acuf,
                    (Function0)adm,
                    (Composer)p1,
                    (Integer)p2
            );
         }
         case 7: {
            return (Object) SelroToScreenKt.recomposeSelroToScreen(
                    (SelroToInitParam)aaod,
                    (Function1)aay,
                    (Function0)ab,
                    (Function0)acuf,
                    (Function1)adm,
                    aalz,
                    (Composer)p1,
                    (Integer)p2
            );
         }
         case 8: {
            return (Object) StoryFeedCardOverlaysKt.renderRoleLibraryHost(
                    (StoryFeedCardViewModel)aaod,
                    (TraverseEditorState)aay,
                    (TraverseRolePickerState)ab,
                    (String)acuf,
                    (String)adm,
                    aalz,
                    (Composer)p1,
                    (Integer)p2
            );
         }
         case 9: {
            // Reads the int third, right after the text, matching the tag-9 constructor's
            // parameter order.
            return (Object) VerificationCodeInputKt.buildCodeCells(
                    (FocusRequester)aaod,
                    (String)aay,
                    aalz,
                    (Function1)ab,
                    (Modifier)acuf,
                    (MutableState)adm,
                    (Composer)p1,
                    (Integer)p2
            );
         }
         case 10: {
            return (Object) SearchScreenKt.renderSearchUserResult(
                    (Modifier)aaod,
                    (SearchViewModel)aay,
                    (SearchState)ab,
                    (LazyListState)acuf,
                    (Function0)adm,
                    aalz,
                    (Composer)p1,
                    (Integer)p2
            );
         }
         // Reached for tag 11 and any other value not listed above.
         default: {
            return (Object) AvatarPreviewScreenKt.invokeAvatarPreviewScreen(
                    (String)aaod,
                    (String)aay,
                    (AvatarPreviewState)ab,
                    (Function1)acuf,
                    (Function1)adm,
                    this.aalz,
                    (Composer)p1,
                    (Integer)p2
            );
         }
      }
   }

   public am(FocusRequester focusRequester, String text, int intArg, Function1 onChange, Modifier modifier, MutableState state) {
      this.a = 9;
      this.aaod = focusRequester;
      this.aay = text;
      this.aalz = intArg;
      this.ab = onChange;
      this.acuf = modifier;
      this.adm = state;
   }

   /**
    * Generic constructor: arg0 to arg4 fill aaod, aay, ab, acuf and adm in order, matching
    * branches 0, 1, 4, 5, 7, 8, 10 and the default. Example: tag 10 with (modifier, vm, state,
    * listState, callback, 5) yields renderSearchUserResult(modifier, vm, state, listState,
    * callback, 5, composer, changed).
    */
   public am(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, int intArg, int tag) {
      this.a = tag;
      this.aaod = arg0;
      this.aay = arg1;
      this.ab = arg2;
      this.acuf = arg3;
      this.adm = arg4;
      this.aalz = intArg;
   }

   /**
    * Fixes tag 3; the Composer argument is stored in ab and later passed as an ordinary parameter,
    * separate from the Composer invoke receives.
    */
   public am(String first, String second, Composer composer, Class type, int intArg, ComposeViewAdapter adapter) {
      this.a = 3;
      this.aaod = first;
      this.aay = second;
      this.ab = composer;
      this.acuf = type;
      this.aalz = intArg;
      this.adm = adapter;
   }

   public am(Function0 firstAction, String firstText, Function0 secondAction, int intArg, String secondText, Function0 thirdAction) {
      this.a = 6;
      this.aaod = firstAction;
      this.aay = firstText;
      this.ab = secondAction;
      this.aalz = intArg;
      this.acuf = secondText;
      this.adm = thirdAction;
   }

}
