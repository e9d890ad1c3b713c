/*
 * Wraps one of 30 zero-argument static calls in a Function0 chosen by id, so one class stands for
 * many different calls. The class keeps nothing but id. Each invoke calls its target afresh and
 * returns that call's result, with no caching.
 */
package zendario.input;

import kotlin.jvm.functions.Function0;

import app.chat.ui.BreathingCursorKt;
import app.chat.ui.DislikeReasonDialogKt;
import app.compose.lambda.LambdaGridHelpersKt;
import app.music2.MusicListViewModel;
import app.music2.MusicViewModel;
import app.referenceimage.CameraCaptureViewModel;
import app.referenceimage.ReferenceImageSelectKt;
import mdis.ModifyRoleDialogKt;
import mdis.ModifyRoleViewModel;
import zendario.uplift.QuateVikPanelScreenKt;
import zendario.uplift.ModifyStoryViewKt;
import musicwidget.MusicRiveIconKt;

public final class ProviderFunction0 implements Function0 {
    /**
     * Fixed at construction, so two instances with the same id behave the same.
     */
    public final int id;

    /**
     * No range check: 0 to 28 map to their own case, and any other value, negatives included,
     * reaches provideEmptyModifyRole.
     */
    public ProviderFunction0(int id) {
        this.id = id;
    }

    @Override
    public final Object invoke() {
        // Example: new ProviderFunction0(12).invoke() returns what MusicViewModel.getMusicPlayer()
        // gives at that moment; calling it again calls getMusicPlayer() again.
        switch (id) {
            case 0:
                return ZendaRioInputBarKt.provideDefaultInput();
            case 1:
                return ZendaRioInputBarKt.provideEmptyList();
            case 2:
                return ZendaRioInputBarKt.provideEmptyImages();
            case 3:
                return ZendaRioInputBarKt.provideEmptyCharacters();
            case 4:
                return ZendaRioInputBarKt.provideFalse();
            case 5:
                return ZendaRioInputBarKt.provideEmptyReferences();
            case 6:
                return ZendaRioInputBarKt.provideCurrentSelection();
            case 7:
                return ZendaRioInputBarKt.provideNullSelection();
            case 8:
                // Case 8 is the only one here calling into BraraFenBarKt; cases 0 to 7 all call
                // ZendaRioInputBarKt.
                return BraraFenBarKt.showAlbumPermissionToast();
            case 9:
                return MusicListViewModel.createMusicTrialPlayer();
            case 10:
                return MusicListViewModel.createMusicListUseCase();
            case 11:
                return MusicListViewModel.createUpdateMusicUseCase();
            case 12:
                return MusicViewModel.getMusicPlayer();
            case 13:
                return MusicRiveIconKt.createArtboardState();
            case 14:
                // Cases 14 and 15 call CameraCaptureViewModel statically, with no instance
                // involved.
                return CameraCaptureViewModel.createMediaStore();
            case 15:
                return CameraCaptureViewModel.onSelectFinish();
            case 16:
                return ReferenceImageSelectKt.onNoOp();
            case 17:
                return ReferenceImageSelectKt.onEmptyAction();
            case 18:
                return ReferenceImageSelectKt.onNoOpAction();
            case 19:
                return LambdaGridHelpersKt.unitNoop();
            case 20:
                return DislikeReasonDialogKt.previewDismiss();
            case 21:
                return BreathingCursorKt.noOpUnit();
            case 22:
                return BreathingCursorKt.noOpAction();
            case 23:
                return QuateVikPanelScreenKt.provideEmptyStylePreview();
            case 24:
                return ModifyStoryViewKt.ignoreDefaultClick();
            case 25:
                return ModifyStoryViewKt.provideNoDescription();
            case 26:
                return ModifyStoryViewKt.emptyDescription();
            case 27:
                return ModifyRoleDialogKt.ignoreAddClick();
            case 28:
                return ModifyRoleDialogKt.ignoreDismiss();
            default:
                return ModifyRoleViewModel.provideEmptyModifyRole();
        }
    }
}
