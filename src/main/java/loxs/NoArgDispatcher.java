/*
 * Maps a selector number to one of thirty parameterless static handlers across several screens, so
 * that a single Function0 class can stand in for all of them. It keeps no other state: invoke
 * checks the selector on each call and returns whatever the chosen handler returns.
 */
package loxs;

import kotlin.jvm.functions.Function0;

import app.zendario.dialog.BackMenuDialogKt;
import app.zendario.dialog.GenderSelectionBottomSheetKt;
import app.zendario.dialog.GenderSelectionSingletons;
import globalchat.ActionBarKt;
import app.globalchat.GlobalChatAddStorySurfaceKt;

// Shared no-argument lambda; the selector picks the action it runs.
public final class NoArgDispatcher implements Function0 {
    /**
     * Fixed at construction. 0 to 11 go to the style result screen, 12 to 14 to the back menu
     * dialog, 15 to 17 to gender selection, 18 to the action bar, and 19 upward to the story
     * surface.
     */
    public final int selector;

    public NoArgDispatcher(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: return StyleResultScreenKt.showStillGeneratingToast();
            case 1: return StyleResultScreenKt.noOpDismissAction();
            case 2: return StyleResultScreenKt.noOpAction();
            case 3: return StyleResultScreenKt.noOpSheetAction();
            case 4: return StyleResultScreenKt.noOpSecondaryAction();
            case 5: return StyleResultScreenKt.noOpCardAction();
            case 6: return StyleResultScreenKt.noOpCancelAction();
            case 7: return StyleResultScreenKt.noOpStyleAction2();
            case 8: return StyleResultScreenKt.noOpForceExitAction();
            case 9: return StyleResultScreenKt.noOpImageAction();
            case 10: return StyleResultScreenKt.noOpTextAction();
            case 11: return StyleResultScreenKt.noOpBottomAction();
            case 12: return BackMenuDialogKt.previewDismiss();
            case 13: return BackMenuDialogKt.previewDoNotSave();
            case 14: return BackMenuDialogKt.previewSaveCancel();
            case 15: return GenderSelectionSingletons.emptyAction();
            case 16: return GenderSelectionBottomSheetKt.onBackDismissed();
            case 17: return GenderSelectionBottomSheetKt.onEmptyAction();
            case 18: return ActionBarKt.noOpClick();
            case 19: return GlobalChatAddStorySurfaceKt.surfaceClearAction();
            case 20: return GlobalChatAddStorySurfaceKt.storySurfaceNoop10();
            case 21: return GlobalChatAddStorySurfaceKt.storySurfaceReset();
            case 22: return GlobalChatAddStorySurfaceKt.resetStorySurface();
            case 23: return GlobalChatAddStorySurfaceKt.storySurfaceNoop19();
            case 24: return GlobalChatAddStorySurfaceKt.storySurfaceDismiss();
            case 25: return GlobalChatAddStorySurfaceKt.storySurfaceNoop4();
            case 26: return GlobalChatAddStorySurfaceKt.storySurfaceNoop5();
            case 27: return GlobalChatAddStorySurfaceKt.storySurfaceNoop9();
            case 28: return GlobalChatAddStorySurfaceKt.imageContentInitialize();
            // Catches 29 and above as well as any negative value, so an out-of-range selector runs
            // this handler instead of failing: selector 40 and selector -1 both land here.
            default: return GlobalChatAddStorySurfaceKt.imageContentNoop();
        }
    }
}
