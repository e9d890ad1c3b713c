/*
 * Packs many unrelated three-argument lambda bodies into one Function3 class. A constructor stores
 * three captured values and a kind number, and invoke switches on that number to cast those values
 * and its own three arguments and hand them to one static helper. Kind 0 works on a carousel item
 * from a Path, Size and LayoutDirection, and kind 2 forwards a channel callback. The other kinds
 * call composable content functions. The kind field is final, so one object always runs the same
 * branch.
 */
package androidx.compose.material3.carousel;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.BoxWithConstraintsScope;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import androidx.compose.foundation.relocation.BringIntoViewRequester;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.graphics.Path;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

import com.callelor.moment.common.bean.topic.TopicItem;

import java.util.Map;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import actions.ActionOverlayKt;

import zendario.uplift.QuateVikPanelScreenKt;
import zendario.uplift.QuateVikSharedViewModel;

import zendario.audio.AudioSettingOverlayKt;
import zendario.audio.AudioSettingsViewModel;

import avatar.AvatarPreviewScreenKt;
import avatar.AvatarPreviewViewModel;

import userprofile.dialog.BlockDialogKt;

import app.character.modify.CharacterModifyOverlayKt;

import dispatch.BackExitTarget;

import app.chat.ui.DislikeReasonDialogKt;

import animation.FenbeLixIntroScreens;
import intro.IntroCardState;

import messaging.ChannelTarget;

import music.MusicListOverlayKt;
import app.music2.MusicListViewModel;

import app.navigation2.CustomStyleKey;
import app.navigation2.NavDisplayHostKt;

import app.points.card.PointDetailCardKt;

import app.points.PointsTab;

import profile.UserProfileViewModel;

import reason.ReasonChipWidgets;

import app.screen.AppThemeScreenKt;
import app.screen.StabilityMarker;

import app.rolesearch.ui.SearchInputFieldKt;

import app.compose.stability.BackStackManager;
import stability.ProtectionParams;

import sticker.StickerGridKt;

import app.context.actions.FenbeLixApplicationScreenKt;

import app.theme.ScreenThemeConfig;

import topic.detail.TopicDetailKt;
import topic.detail.TopicDetailViewModel;

import app.lazylist.TopicScreenKt;
import app.lazylist.TopicViewModel;

import app.webview.WebViewCacheViewModel;
import app.webview.WebViewHost;

public final class a_2 implements Function3 {
   // Selects which of the merged lambda bodies invoke runs.
   public final int a;
   /**
    * Third captured value in the generic constructor; the Density constructor puts the density
    * here.
    */
   public final Object aay;
   /**
    * First captured value in the generic constructor; the Density constructor stores the
    * MutableState here.
    */
   public final Object aalz;
   /**
    * Second captured value in the generic constructor; the Density constructor stores the
    * PointsTab here.
    */
   public final Object aaod;

   /**
    * Fixes kind 19, which no case matches, so invoke takes the default branch. That branch reads
    * aay, aalz and aaod back as the Density, MutableState and PointsTab stored here.
    */
   public a_2(Density density, MutableState state, PointsTab tab) {
      this.a = 19;
      this.aay = density;
      this.aalz = state;
      this.aaod = tab;
   }

   /**
    * A captured value of the wrong type for its kind throws ClassCastException only when invoke
    * runs, not at construction. Each branch returns the helper's result unchanged.
    */
   @Override
   public final Object invoke(Object var1, Object var2, Object var3) {
      switch(this.a) {
      case 0:
         // The helper's argument order differs from the field order: aalz, aaod, then the Density
         // in aay, followed by the three invoke arguments.
         return CarouselItemScopeImpl.a((CarouselItemScopeImpl)this.aalz, (Shape)this.aaod, (Density)this.aay, (Path)var1, (Size)var2, (LayoutDirection)var3);
      case 1:
         // Kinds 1 and 3 to 18 and the default are composable calls. The second and third invoke
         // arguments go through as the Composer and Integer, and the first is a scope, marker or
         // key, except in kind 13, where it is a Function2.
         return AppThemeScreenKt.appThemeBody((ScreenThemeConfig)this.aalz, (Modifier)this.aaod, (Function3)this.aay, (StabilityMarker)var1, (Composer)var2, (Integer)var3);
      case 2: {
         kotlinx.coroutines.channels.aay_2 owner = (kotlinx.coroutines.channels.aay_2)this.aaod;
         ChannelTarget target = (ChannelTarget)this.aay;
         // Unlike every other branch, the captured aalz and the second invoke argument go through
         // uncast, and the third argument is read as the CoroutineContext.
         Throwable cause = (Throwable)var1;
         CoroutineContext context = (CoroutineContext)var3;
         return kotlinx.coroutines.channels.aay_2.aay(this.aalz, owner, target, cause, var2, context);
      }
      case 3:
         return AudioSettingOverlayKt.renderAudioSettingOverlay((AudioSettingsViewModel)this.aalz, (State)this.aaod, (MutableState)this.aay, (AnimatedVisibilityScope)var1, (Composer)var2, (Integer)var3);
      case 4:
         return MusicListOverlayKt.MusicListOverlayBody((MutableState)this.aalz, (MusicListViewModel)this.aaod, (State)this.aay, (BoxScope)var1, (Composer)var2, (Integer)var3);
      case 5:
         return DislikeReasonDialogKt.showDislikeReasonDialog((String)this.aalz, (Function2)this.aaod, (Function0)this.aay, (BoxScope)var1, (Composer)var2, (Integer)var3);
      case 6:
         return QuateVikPanelScreenKt.addStyleCellItem((Map)this.aalz, (Map)this.aaod, (Function0)this.aay, (LazyGridItemScope)var1, (Composer)var2, (Integer)var3);
      case 7:
         return ReasonChipWidgets.renderOtherReasonItem((MutableState)this.aalz, (BringIntoViewRequester)this.aaod, (MutableState)this.aay, (LazyItemScope)var1, (Composer)var2, (Integer)var3);
      case 8:
         return CharacterModifyOverlayKt.CharacterAddImageItem((State)this.aalz, (String)this.aaod, (Function1)this.aay, (LazyItemScope)var1, (Composer)var2, (Integer)var3);
      case 9:
         return ActionOverlayKt.actionOverlayContent((Function0)this.aalz, (Function0)this.aaod, (Function0)this.aay, (BoxScope)var1, (Composer)var2, (Integer)var3);
      case 10:
         return FenbeLixApplicationScreenKt.appThemeContent((Function0)this.aalz, (WebViewCacheViewModel)this.aaod, (WebViewHost)this.aay, (StabilityMarker)var1, (Composer)var2, (Integer)var3);
      case 11:
         return FenbeLixIntroScreens.invokeCardScene((IntroCardState)this.aalz, (Function0)this.aaod, (Function0)this.aay, (BoxWithConstraintsScope)var1, (Composer)var2, (Integer)var3);
      case 12:
         return NavDisplayHostKt.renderAlbumTab((BackStackManager)this.aalz, (ProtectionParams)this.aaod, (QuateVikSharedViewModel)this.aay, (CustomStyleKey)var1, (Composer)var2, (Integer)var3);
      case 13:
         return SearchInputFieldKt.searchInputFieldContent((TextFieldValue)this.aalz, (Function0)this.aaod, (String)this.aay, (Function2)var1, (Composer)var2, (Integer)var3);
      case 14:
         return TopicScreenKt.TopicScreenContent((TopicViewModel)this.aalz, (Function1)this.aaod, (State)this.aay, (StabilityMarker)var1, (Composer)var2, (Integer)var3);
      case 15:
         return TopicDetailKt.TopicHeaderItem((TopicItem)this.aalz, (TopicDetailViewModel)this.aaod, (State)this.aay, (LazyGridItemScope)var1, (Composer)var2, (Integer)var3);
      case 16:
         return AvatarPreviewScreenKt.avatarPreviewThemeContent((BackExitTarget)this.aalz, (AvatarPreviewViewModel)this.aaod, (State)this.aay, (StabilityMarker)var1, (Composer)var2, (Integer)var3);
      case 17:
         return BlockDialogKt.blockDialogCardContent((String)this.aalz, (Function0)this.aaod, (Function0)this.aay, (ColumnScope)var1, (Composer)var2, (Integer)var3);
      case 18:
         return StickerGridKt.buildStickerGrid((State)this.aalz, (State)this.aaod, (UserProfileViewModel)this.aay, (BoxWithConstraintsScope)var1, (Composer)var2, (Integer)var3);
      // Catches kind 19 and any number outside 0 to 18. For example, a generic object built with
      // kind 25 lands here and casts its third value to Density.
      default:
         return PointDetailCardKt.emptyStateItem((Density)this.aay, (MutableState)this.aalz, (PointsTab)this.aaod, (LazyItemScope)var1, (Composer)var2, (Integer)var3);
      }
   }

   /**
    * First, second and third map to aalz, aaod and aay. Nothing checks kind or the value types
    * here.
    */
   public a_2(Object first, Object second, Object third, int kind) {
      this.a = kind;
      this.aalz = first;
      this.aaod = second;
      this.aay = third;
   }
}
