/*
 * Function1 that casts its single argument to the parameter type of the handler chosen by its
 * fixed kind, then calls that handler and returns its result. There are 30 handlers: kinds 0 to 28
 * are explicit, and any other value goes to FenviBexFooterKt.ignoreState, which takes an AsrState.
 * The expected argument type changes with the kind. Types include GraphicsLayerScope, View,
 * PermissionType, ShareChannel, Context, LazyGridItemSpanScope, AlbumFolder, boxed numbers,
 * MediaItem, List and LazyGridScope. A caller must pair each kind with the matching type.
 */
package quatevik.widget;

import android.content.Context;
import android.view.View;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.foundation.lazy.grid.LazyGridScope;
import androidx.compose.ui.graphics.GraphicsLayerScope;

import app.zendario.keys.ShareChannel;
import asr.AsrState;
import widgets.FeedbackOverlayKt;
import app.compose.widgets.LazyListScrollCollector;
import app.gallery.AlbumFolder;
import app.onthisday.sync.OnThisDayMediaSyncManager;

import com.callelor.moment.home.page.selroto.album.onthisday.sync.OnThisDayMediaSyncRecords;

import selroto.album.widget.FenviBexCardsKt;
import selroto.album.widget.FenviBexFooterKt;

import java.util.List;

import kotlin.jvm.functions.Function1;

import media.MediaItem;

import publish.EmojiViewHelper;
import publish.PermissionType;
import mers.PublishSettingsDialogKt;

import mfis.AlbumDataManager;
import albumpicker.AlbumPickerScreenKt;

import albumfolder.AlbumFolderGridKt;
import mgor.AlbumFolderItemKt;

import fenvibex.CharacterGridKt;
import fenvibex.FenviBexScreenKt;
import mjor.PhotosGridPageKt;
import mjor.SelectionScrollEffect;

import mlce.CharacterSelectOverlayKt;

// Passes the argument to one of several handlers, chosen by kind.
public final class ScopeDispatcher implements Function1 {
    /**
     * Fixes which argument type invoke accepts. For example, kind 9 expects a Context, and passing
     * a View there throws ClassCastException before any handler runs.
     */
    public final int kind;

    public ScopeDispatcher(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object invoke(Object arg) {
      switch (this.kind) {
         case 0:
            return QuateVikGridPanelKt.applyPositiveTilt((GraphicsLayerScope)arg);
         case 1:
            return QuateVikGridPanelKt.applyNegativeTilt((GraphicsLayerScope)arg);
         case 2:
            return EmojiViewHelper.onRelease((View)arg);
         case 3:
            return EmojiViewHelper.ignoreView((View)arg);
         case 4:
            return PublishSettingsDialogKt.ignorePreviewVisibility((PermissionType)arg);
         case 5:
            return PublishSettingsDialogKt.ignorePreviewShareOption((ShareChannel)arg);
         case 6:
            return PublishSettingsDialogKt.ignoreDialogVisibility((PermissionType)arg);
         case 7:
            return PublishSettingsDialogKt.ignoreDialogShareOption((ShareChannel)arg);
         case 8:
            return PublishSettingsDialogKt.menuTransition((AnimatedContentTransitionScope)arg);
         case 9:
            return AlbumDataManager.createMediaStore((Context)arg);
         case 10:
            // Kinds 10, 11, 16, 17, 19, 20, 21, 22 and 25 all take a LazyGridItemSpanScope. A
            // mix-up among them passes the cast and returns a different handler's result with no
            // error.
            return AlbumPickerScreenKt.photoSpan((LazyGridItemSpanScope)arg);
         case 11:
            return AlbumPickerScreenKt.singleSpan((LazyGridItemSpanScope)arg);
         case 12:
            return AlbumFolderItemKt.noopRequestCover((AlbumFolder)arg);
         case 13:
            // Kind 13 casts to Boolean. Kinds 14, 15 and 23 cast to Long, and kind 28 casts to
            // Integer. Because the casts are to boxed types, a Long passed where an Integer is
            // expected throws.
            return AlbumFolderGridKt.onVisibilityChanged((Boolean)arg);
         case 14:
            return FeedbackOverlayKt.ignoreScrollResult((Long)arg);
         case 15:
            return LazyListScrollCollector.noopFrame((Long)arg);
         case 16:
            return PhotosGridPageKt.permissionCardSpan((LazyGridItemSpanScope)arg);
         case 17:
            return PhotosGridPageKt.loadingCardSpan((LazyGridItemSpanScope)arg);
         case 18:
            return PhotosGridPageKt.cardKey((MediaItem)arg);
         case 19:
            return PhotosGridPageKt.spacerSpan((LazyGridItemSpanScope)arg);
         case 20:
            return CharacterGridKt.singleColumnSpan((LazyGridItemSpanScope)arg);
         case 21:
            return CharacterGridKt.columnSpanThree((LazyGridItemSpanScope)arg);
         case 22:
            return FenviBexScreenKt.fullRowSpan((LazyGridItemSpanScope)arg);
         case 23:
            return SelectionScrollEffect.onFrame((Long)arg);
         case 24:
            // Kind 24 is the only branch that takes a List.
            return CharacterSelectOverlayKt.unitForCharacters((List)arg);
         case 25:
            return CharacterSelectOverlayKt.fullLineSpan((LazyGridItemSpanScope)arg);
         case 26:
            // Kind 26 takes a single nested RetryItem from OnThisDayMediaSyncRecords.
            return OnThisDayMediaSyncManager.formatPendingItem((OnThisDayMediaSyncRecords.RetryItem)arg);
         case 27:
            // Kind 27 takes the whole LazyGridScope, not an item span scope like the span kinds.
            return FenviBexCardsKt.buildLoadingGrid((LazyGridScope)arg);
         case 28:
            return FenviBexCardsKt.loadingItemKey((Integer)arg);
         default:
            // Any kind outside 0 to 28, such as 30 or -1, lands here and casts the argument to
            // AsrState.
            return FenviBexFooterKt.ignoreState((AsrState)arg);
      }
   }
}
