/*
 * Function0 that holds an int kind and a Function0 callback, both fixed at construction. Each
 * invoke passes the same callback to the static handler the kind selects and returns that
 * handler's result. Kinds 0 to 28 are explicit, and any other value goes to
 * FenviBexHeaderKt.invokeMemeNavigation. No cast is made, unlike in ScopeDispatcher, so a wrong
 * kind runs a different handler without any error.
 */
package quatevik.widget;

import kotlin.jvm.functions.Function0;

import ai.creator.viewpager.AiGeneratePicCardKt;

import app.album.preview.ImagePreviewOverlayKt;
import app.character.CharacterNameModifyOverlayKt;
import app.character.modify.CharacterModifyOverlayKt;
import app.character.modify.CharacterPanelUpdater;

import selroto.album.widget.FenviBexFolderOverlayKt;
import selroto.album.widget.FenviBexHeaderBannerKt;
import selroto.album.widget.FenviBexHeaderKt;

import mers.ZendaRioFinishButtonKt;
import mers.QuateVikTagKt;
import mers.PreviewTitleIconKt;
import mers.PublishSettingsDialogKt;

import albumfolder.AlbumFolderGridKt;
import mgor.AlbumFolderItemKt;
import mgor.AlbumImageItems;
import albumfolder.EmptyCallbacks;

import fenvibex.CharacterGridKt;
import fenvibex.FenviBexScreenKt;

import mlce.CharacterSelectOverlayKt;

// Passes the wrapped callback to one of several handlers, chosen by kind.
public final class UtilityDispatcher implements Function0 {
    /**
     * Selects one of 30 handlers. For example, kind 7 routes to
     * PublishSettingsDialogKt.invokeDismiss, and kind 42 falls through to invokeMemeNavigation.
     */
    public final int kind;
    /**
     * Handed unchanged to the chosen handler on each invoke. This class never calls it directly.
     */
    public final Function0 callback;

    public UtilityDispatcher(int kind, Function0 callback) {
      this.kind = kind;
      this.callback = callback;
   }

   @Override
   public final Object invoke() {
      // Several classes appear under more than one kind. Examples are QuateVikGridPanelKt (0, 1),
      // ImagePreviewOverlayKt (8, 9), FenviBexScreenKt (15, 16), CharacterModifyOverlayKt (17,
      // 18), CharacterSelectOverlayKt (21 to 23) and FenviBexHeaderKt (27, 28, default). The kind,
      // not the class, decides which handler runs.
      switch (this.kind) {
         case 0:
            // QuateVikGridPanelKt and QuateVikItemViewKt have no import, so they resolve from the
            // quatevik.widget package.
            return QuateVikGridPanelKt.invokeAllStylesButtonClick(this.callback);
         case 1:
            return QuateVikGridPanelKt.invokeAddStyleCellClick(this.callback);
         case 2:
            return QuateVikItemViewKt.invokeCallback(this.callback);
         case 3:
            return AiGeneratePicCardKt.imageCardOnClick(this.callback);
         case 4:
            return ZendaRioFinishButtonKt.invokeOnClick(this.callback);
         case 5:
            return QuateVikTagKt.invokeTagClick(this.callback);
         case 6:
            return PreviewTitleIconKt.invokeClick(this.callback);
         case 7:
            return PublishSettingsDialogKt.invokeDismiss(this.callback);
         case 8:
            return ImagePreviewOverlayKt.invokeDismissFromSlide(this.callback);
         case 9:
            return ImagePreviewOverlayKt.invokeDismissFromTitleBar(this.callback);
         case 10:
            return AlbumFolderItemKt.invokeClick(this.callback);
         case 11:
            return AlbumFolderGridKt.runAction(this.callback);
         case 12:
            return AlbumImageItems.invokeOnClick(this.callback);
         case 13:
            return EmptyCallbacks.invokeCallback(this.callback);
         case 14:
            return CharacterGridKt.invokeFunction(this.callback);
         case 15:
            return FenviBexScreenKt.runCallback(this.callback);
         case 16:
            return FenviBexScreenKt.invokeCallback(this.callback);
         case 17:
            return CharacterModifyOverlayKt.runOnClick(this.callback);
         case 18:
            return CharacterModifyOverlayKt.invokeCallback(this.callback);
         case 19:
            return CharacterPanelUpdater.invokeDismiss(this.callback);
         case 20:
            return CharacterNameModifyOverlayKt.invokeCallback(this.callback);
         case 21:
            return CharacterSelectOverlayKt.runEmptyCellClick(this.callback);
         case 22:
            return CharacterSelectOverlayKt.runAddCharacterClick(this.callback);
         case 23:
            return CharacterSelectOverlayKt.runDismissClick(this.callback);
         case 24:
            return FenviBexFolderOverlayKt.invokeOnDismiss(this.callback);
         case 25:
            return FenviBexHeaderBannerKt.invokeOptionalAction(this.callback);
         case 26:
            return FenviBexHeaderBannerKt.invokeBannerAction(this.callback);
         case 27:
            return FenviBexHeaderKt.invokePhotoSelect(this.callback);
         case 28:
            return FenviBexHeaderKt.invokeTextModeNavigation(this.callback);
         // Catch-all for kind 29 and for every value outside 0 to 28.
         default:
            return FenviBexHeaderKt.invokeMemeNavigation(this.callback);
      }
   }
}
