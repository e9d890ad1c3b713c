/*
 * Function0 that, on each invoke, calls the static factory or getter chosen by its fixed kind and
 * returns that value. Kinds 0 to 28 each map to one call. Every other value, including negatives,
 * goes to the default branch and returns OnThisDaySnapshotUploader.getReportUseCase(). Nothing is
 * cached in this class, so whether repeated invokes share one object depends on the called method.
 * Results come back as Object, and the caller must cast them to the type that belongs to its kind.
 */
package app.creator;

import kotlin.jvm.functions.Function0;

import app.attribution2.AttributionDataHandler;
import attribution.AttributionScopeHandler;
import app.character.modify.CharacterModifyOverlayKt;
import app.character.modify.CharacterModifyViewModel;
import selroto.SelroToViewModel;
import app.onthisday.sync.OnThisDayMediaSyncManager;
import app.onthisday.sync.OnThisDaySnapshotUploader;

import home.banner.BannerJumpHelper;

import albumpicker.AlbumPickerScreenKt;

import mgor.AlbumFolderItemKt;
import albumfolder.EmptyCallbacks;

import adfeed.FetchFeedItemUseCase;
import miio.GetAdLandingDetailUseCase;

import fenvibex.FenviBexScreenKt;
import fenvibex.FenviBexViewModel;

import mlce.CharacterSelectOverlayKt;

// Returns the value of one of several providers, chosen by kind.
public final class SupplierDispatcher implements Function0 {

    /**
     * Valid explicit values are 0 to 28. Any other value is handled by the default branch rather
     * than rejected.
     */
    public final int kind;

    public SupplierDispatcher(int kind) {
      this.kind = kind;
   }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.kind) {
            case 0:
                // ZendaRioUtil has no import, so it resolves from the app.creator package.
                result = ZendaRioUtil.createUserInputTypeCache();
                break;
            case 1: {
                result = AlbumPickerScreenKt.noOp();
                break;
            }
            case 2: {
                result = AlbumFolderItemKt.noopAction();
                break;
            }
            case 3: {
                result = EmptyCallbacks.emptyCallback();
                break;
            }
            case 4: {
                result = EmptyCallbacks.emptyCallbackTwo();
                break;
            }
            case 5: {
                result = AttributionScopeHandler.getScope();
                break;
            }
            // Kinds 6 to 9 all come from AttributionDataHandler. Kinds 8 and 11 both ask for a
            // feed item detail use case, but from different classes: AttributionDataHandler and
            // FetchFeedItemUseCase.
            case 6: {
                result = AttributionDataHandler.getShareFeedbackUseCase();
                break;
            }
            case 7: {
                result = AttributionDataHandler.getReportAdAttributionUseCase();
                break;
            }
            case 8: {
                result = AttributionDataHandler.getFeedItemDetailUseCase();
                break;
            }
            case 9: {
                result = AttributionDataHandler.getAdLandingDetailUseCase();
                break;
            }
            case 10: {
                result = GetAdLandingDetailUseCase.createApi();
                break;
            }
            case 11: {
                result = FetchFeedItemUseCase.getFeedItemDetailUseCase();
                break;
            }
            case 12: {
                result = BannerJumpHelper.getOperateJumpUseCase();
                break;
            }
            case 13: {
                result = SelroToViewModel.createStoryCreationStatusUseCase();
                break;
            }
            // Kind 14 gets the FenviBex view model through SelroToViewModel. FenviBexViewModel
            // itself supplies kinds 18 to 20.
            case 14: {
                result = SelroToViewModel.createFenviBexViewModel();
                break;
            }
            case 15: {
                result = FenviBexScreenKt.defaultAction();
                break;
            }
            case 16: {
                result = FenviBexScreenKt.noOp();
                break;
            }
            case 17: {
                result = FenviBexScreenKt.emptyAction();
                break;
            }
            case 18: {
                result = FenviBexViewModel.createUpdateUserSettingsUseCase();
                break;
            }
            case 19: {
                result = FenviBexViewModel.createCharacterViewModel();
                break;
            }
            case 20: {
                result = FenviBexViewModel.alwaysAllowNavigate();
                break;
            }
            case 21: {
                result = CharacterModifyOverlayKt.noOp();
                break;
            }
            // Kinds 22 to 25 are the four CharacterModifyViewModel factories: detail, delete
            // image, save and risk judgement.
            case 22: {
                result = CharacterModifyViewModel.createCharacterDetailUseCase();
                break;
            }
            case 23: {
                result = CharacterModifyViewModel.createDeleteCharacterImageUseCase();
                break;
            }
            case 24: {
                result = CharacterModifyViewModel.createSaveCharacterUseCase();
                break;
            }
            case 25: {
                result = CharacterModifyViewModel.createJudgeRiskUseCase();
                break;
            }
            case 26: {
                result = CharacterSelectOverlayKt.noOp();
                break;
            }
            case 27: {
                result = OnThisDayMediaSyncManager.getUploadUseCase();
                break;
            }
            case 28: {
                result = OnThisDaySnapshotUploader.getImageUploadUseCase();
                break;
            }
            // Kind 29 and any out-of-range value, for example 42 or -1, end here. A wrong kind
            // therefore returns the report use case instead of throwing.
            default: {
                result = OnThisDaySnapshotUploader.getReportUseCase();
            }

        }

        // result is assigned in exactly one branch and returned once after the switch.
        return result;
   }
}
