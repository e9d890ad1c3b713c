/*
 * Packs three captured objects and a captured int so that a later two-argument call with a
 * Composer and an Integer can reach one of thirty composable entry points. The kind in a picks the
 * target. invoke casts the three stored objects to the types that target expects and passes them,
 * then the captured int, then the composer and the Integer it was given. The four constructors
 * differ only in which argument lands in which field, and each case reads the fields back in an
 * order that fits the constructor used for that kind.
 */
package androidx.compose.foundation;

import android.view.View;

import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession;
import androidx.compose.foundation.text.contextmenu.internal.DefaultTextContextMenuDropdownProvider_androidKt;
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProviderKt;
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider;
import androidx.compose.foundation.text.selection.AndroidSelectionHandles_androidKt;
import androidx.compose.foundation.text.selection.OffsetProvider;
import androidx.compose.material3.ExposedDropdownMenu_androidKt;
import androidx.compose.material3.SegmentedButtonKt;
import androidx.compose.material3.TimePickerDialogKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.retain.RetainedValuesStoreRegistry;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Density;
import androidx.lifecycle.atax;

import com.callelor.moment.common.bean.push.MainRedDotCount;
import com.callelor.moment.common.bean.user.BaseUserInfo;
import com.callelor.moment.common.bean.user.DraftCompletionPopUp;
import com.callelor.moment.home.page.login.LoginListScreenKt;
import com.callelor.moment.home.page.login.LoginViewModel;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function5;

import account.delete.AccountDeleteScreenKt;
import app.callerix.CalleRixScreenKt;
import app.state.model.AlbumPickerInitParam;
import mfis.AlbumPickerScreenKt;
import zendario.audio.AudioSettingOverlayKt;
import zendario.audio.AudioSettingScreen;
import zendario.audio.AudioSettingsViewModel;
import app.home.bottombar.AnimatedBottomNavigationBarKt;
import app.chat.ui.DislikeReasonDialogKt;
import app.content.type.SelroToInitParam;
import dialog.TitleActionDialogKt;
import app.draft.DraftCompletionDialogKt;
import app.playback.DubbingPlaybackViewModel;
import effects.ComposableDataHolder;
import effects.LifecycleEffectConfig;
import effects.LifecycleEffects;
import follow.FollowListScreenKt;
import app.zendario.dialog.GenderSelectionBottomSheetKt;
import app.onboarding.IntroAnimationState;
import mainpage.NavigationBarState;
import app.navigation2.AccountDeleteKey;
import app.navigation2.ContentItem;
import app.music2.MusicViewModel;
import onthisday.TitleBarKt;
import publish.PermissionType;
import mers.PublishSettingsDialogKt;
import app.rating.RatingPromptDialogKt;
import search.SearchUserItemKt;
import app.zendario.keys.ShareChannel;
import brarotia.stage.TransitStageKt;

public final class ane_2 implements Function2 {

   /**
    * Second captured value; several kinds expect a String here, which is how the text argument of
    * the String-first constructor reaches them.
    */
   public final Object aay;

   /**
    * First captured value; most kinds pass it as the target's first argument, but kinds 11, 14,
    * 16, 20, 21, 23 and 24 pass it second.
    */
   public final Object aaod;

   /**
    * Third captured value; it is passed third except for kind 14, which passes it first, and kind
    * 27, which passes it second.
    */
   public final Object ab;

   // Changed flags handed on together with the composer.
   public final int aalz;

   // Selects which target invoke forwards the captured values to.
   public final int a;

   /**
    * General form: the kind goes to a and the objects are stored as aaod, aay, ab, so for a kind
    * such as 0 the target sees first, second, third. The caller must supply objects whose runtime
    * types match the casts of the chosen case.
    */
   public ane_2(int changed, int kind, Object first, Object second, Object third) {
      this.a = kind;
      this.aaod = first;
      this.aay = second;
      this.ab = third;
      this.aalz = changed;
   }

   /**
    * Puts the String in aay, so pairing it with kind 11, 16, 20, 21, 23 or 24 makes the text the
    * target's first argument and first its second; for example kind 20 with text "t" and first "s"
    * calls TitleBarKt.showTitleBar("t", "s", third, captured flags, composer, Integer).
    */
   public ane_2(String text, Object first, Object third, int changed, int kind) {
      this.a = kind;
      this.aaod = first;
      this.aay = text;
      this.ab = third;
      this.aalz = changed;
   }

   /**
    * Fixes kind 14; storing third in ab, first in aaod and second in aay lets case 14 read them
    * back in constructor order, Function1 then Function0 then Function2.
    */
   public ane_2(Function1 third, Function0 first, Function2 second, int changed) {
      this.a = 14;
      this.ab = third;
      this.aaod = first;
      this.aay = second;
      this.aalz = changed;
   }

   /**
    * Fixes kind 27; SelroToInitParam goes to aaod, the Function1 to ab and the Function0 to aay,
    * and case 27 reads aaod, ab, aay so the target sees them in the constructor's order.
    */
   public ane_2(SelroToInitParam first, Function1 third, Function0 second, int changed) {
      this.a = 27;
      this.aaod = first;
      this.ab = third;
      this.aay = second;
      this.aalz = changed;
   }

   /**
    * Receives the composer and the caller's Integer; the captured aalz goes in as the fourth
    * argument and the incoming Integer as the last, so the two must not be swapped. It returns
    * whatever the chosen target returns, and a stored object of the wrong type for the kind fails
    * with ClassCastException here, not at construction.
    */
   @Override
   public final Object invoke(Object composer, Object changed) {
      // Kinds 0 through 28 each have their own case; any other value, negative or above 28, falls
      // to the account deletion target.
      switch(this.a) {
      case 0:
         return CanvasKt.a((Modifier)this.aaod, (String)this.aay, (Function1)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 1:
         return DefaultTextContextMenuDropdownProvider_androidKt.aay((TextContextMenuSession)this.aaod, (TextContextMenuDataProvider)this.aay, (Function0)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 2:
         return BasicTextContextMenuProviderKt.acuf((ProvidableCompositionLocal)this.aaod, (Function5)this.aay, (Function2)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 3:
         return AndroidSelectionHandles_androidKt.aaod((OffsetProvider)this.aaod, (Alignment)this.aay, (Function2)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 4:
         return ExposedDropdownMenu_androidKt.a((View)this.aaod, (Density)this.aay, (Function0)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 5:
         return SegmentedButtonKt.aeg((Function2)this.aaod, (Function2)this.aay, (PaddingValues)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 6:
         return TimePickerDialogKt.aaod((Function2)this.aaod, (Function2)this.aay, (Function3)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 7:
         // Kind 7 passes aay and ab without a cast, so they may be any objects; only aaod must be
         // a ComposableLambdaImpl.
         return ComposableLambdaImpl.ahf((ComposableLambdaImpl)this.aaod, this.aay, this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 8:
         // Only aaod and ab are cast here; aay goes through as a plain Object.
         return RetainedValuesStoreRegistry.aalz((RetainedValuesStoreRegistry)this.aaod, this.aay, (Function2)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 9:
         return LifecycleEffects.lifecycleEffectContent((atax)this.aaod, (LifecycleEffectConfig)this.aay, (Function1)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 10:
         return LifecycleEffects.dataHolderEffectContent((atax)this.aaod, (ComposableDataHolder)this.aay, (Function1)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 11:
         return LoginListScreenKt.LoginListScreenEntry((String)this.aay, (String)this.aaod, (LoginViewModel)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 12:
         return AudioSettingScreen.recomposeAudioSettingContent((AudioSettingsViewModel)this.aaod, (MusicViewModel)this.aay, (Function1)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 13:
         return AudioSettingOverlayKt.recomposeAudioSettingOverlay((AudioSettingsViewModel)this.aaod, (MusicViewModel)this.aay, (DubbingPlaybackViewModel)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 14:
         // ab is read first here, matching the Function1-first constructor that fixes this kind.
         return GenderSelectionBottomSheetKt.genderSheetUpdate((Function1)this.ab, (Function0)this.aaod, (Function2)this.aay, this.aalz, (Composer)composer, (Integer)changed);
      case 15:
         return DislikeReasonDialogKt.dislikeReasonDialogUpdate((List)this.aaod, (Function2)this.aay, (Function0)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 16:
         return DislikeReasonDialogKt.roundDislikeReasonOverlayUpdate((String)this.aay, (Function2)this.aaod, (Function0)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 17:
         return PublishSettingsDialogKt.visibilityMenuContentUpdate((PermissionType)this.aaod, (Function0)this.aay, (Function1)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 18:
         return PublishSettingsDialogKt.shareJumpMenuContentUpdate((ShareChannel)this.aaod, (Function0)this.aay, (Function1)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 19:
         return AlbumPickerScreenKt.AlbumPickerEntry((ContentItem)this.aaod, (AlbumPickerInitParam)this.aay, (Function0)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 20:
         return TitleBarKt.showTitleBar((String)this.aay, (String)this.aaod, (Function0)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 21:
         return FollowListScreenKt.updateFollowListScreen((String)this.aay, (String)this.aaod, (String)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 22:
         return RatingPromptDialogKt.invokeRatingContent((Function0)this.aaod, (Function0)this.aay, (Function0)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 23:
         return TitleActionDialogKt.titleActionDialogContent((String)this.aay, (Function0)this.aaod, (Function0)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 24:
         return TransitStageKt.renderTransitStageLayout((String)this.aay, (Function2)this.aaod, (IntroAnimationState)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 25:
         return DraftCompletionDialogKt.updateDraftCompletionDialog((DraftCompletionPopUp)this.aaod, (Function0)this.aay, (Function0)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 26:
         return AnimatedBottomNavigationBarKt.animatedBottomNavigationBar((Modifier)this.aaod, (MainRedDotCount)this.aay, (NavigationBarState)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      case 27:
         // ab is read before aay so the Function1 stays second and the Function0 third, as given
         // to the SelroToInitParam constructor.
         return CalleRixScreenKt.recomposeCalleRixScreen((SelroToInitParam)this.aaod, (Function1)this.ab, (Function0)this.aay, this.aalz, (Composer)composer, (Integer)changed);
      case 28:
         return SearchUserItemKt.invokeSearchUserItem((BaseUserInfo)this.aaod, (Function0)this.aay, (Function0)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      // With the general constructor, a kind of 29 or any other unmatched value lands here and
      // needs an AccountDeleteKey, a Function0 and a Function2 in aaod, aay and ab.
      default:
         return AccountDeleteScreenKt.invokeAccountDeleteScreen((AccountDeleteKey)this.aaod, (Function0)this.aay, (Function2)this.ab, this.aalz, (Composer)composer, (Integer)changed);
      }
   }
}
