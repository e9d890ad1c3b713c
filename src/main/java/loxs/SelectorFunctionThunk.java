/*
 * Routes one stored Function0 to one of thirty static wrapper methods chosen by selector, so that
 * a single class serves click, dismiss, confirm and similar callbacks across many screens. invoke
 * does not call the stored function itself. It hands the function to the chosen wrapper and
 * returns that wrapper's result unchanged. Both fields are set once in the constructor and never
 * change.
 */
package loxs;

import kotlin.jvm.functions.Function0;

import app.zendario.dialog.BackMenuDialogKt;
import app.character.recharge.CharacterRechargeHeaderKt;
import globalchat.ActionBarKt;
import app.globalchat.GlobalChatAddStorySurfaceKt;
import app.globalchat.GlobalChatPreviewKt;
import app.globalchat.GlobalChatRechargeOverlaysKt;
import app.globalchat.GlobalChatTopComponents;
import app.globalchat.ui.GlobalChatFormCards;
import globalchatui.GlobalChatOverlay;
import app.ui.state.StoryboardEditKt;

// Shared lambda body; the selector picks which callback wrapper receives the function.
public final class SelectorFunctionThunk implements Function0 {
    /**
     * 0 and 1 go to style info editing and layout, 2 to 7 to the style result screen, 8 and 9 to
     * the back menu dialog, 10 to the action bar, 11 to 21 to chat story, preview, recharge and
     * top components, 22 to the recharge header, 23 and 24 to storyboard editing, and 25 upward to
     * the chat overlay and form cards.
     */
    public final int selector;
    /**
     * The same function instance goes to whichever wrapper the selector picks, with nothing added
     * or checked here.
     */
    public final Function0 function;

    public SelectorFunctionThunk(int selector, Function0 function) {
        this.selector = selector;
        this.function = function;
    }

    @Override
    public final Object invoke() {
        switch (selector) {
            case 0: return StyleInfoEditWidgets.invokeAction(function);
            case 1: return StyleInfoLayoutKt.invokeBack(function);
            case 2: return StyleResultScreenKt.invokeImageClick(function);
            case 3: return StyleResultScreenKt.invokeAction(function);
            case 4: return StyleResultScreenKt.invokeSecondary(function);
            case 5: return StyleResultScreenKt.invokeCallback(function);
            case 6: return StyleResultScreenKt.invokeConfirm(function);
            case 7: return StyleResultScreenKt.invokeButtonAction(function);
            case 8: return BackMenuDialogKt.invokeOnDismiss(function);
            case 9: return BackMenuDialogKt.invokeOnConfirm(function);
            case 10: return ActionBarKt.invokeChipClick(function);
            case 11: return GlobalChatAddStorySurfaceKt.overlayCancel(function);
            case 12: return GlobalChatPreviewKt.invokeOnClick(function);
            case 13: return GlobalChatPreviewKt.invokeOnCancel(function);
            case 14: return GlobalChatPreviewKt.invokeAction(function);
            case 15: return GlobalChatPreviewKt.invokeOnSkip(function);
            case 16: return GlobalChatRechargeOverlaysKt.invokeCallback(function);
            case 17: return GlobalChatTopComponents.invokeOnRetry(function);
            case 18: return GlobalChatTopComponents.invokeOnNext(function);
            case 19: return GlobalChatTopComponents.invokeOnPrevious(function);
            case 20: return GlobalChatTopComponents.invokeOnLongPress(function);
            case 21: return GlobalChatTopComponents.invokeOnDismiss(function);
            case 22: return CharacterRechargeHeaderKt.invokeRechargeClick(function);
            case 23: return StoryboardEditKt.onBackClick(function);
            case 24: return StoryboardEditKt.onDoneClick(function);
            case 25: return GlobalChatOverlay.onOverlayAction(function);
            case 26: return GlobalChatOverlay.runDismissAction(function);
            case 27: return GlobalChatFormCards.referStoryFormCardAction(function);
            case 28: return GlobalChatFormCards.runStoryAction(function);
            // Any selector outside 0 to 28, negatives included, lands here: 29 reaches this
            // wrapper, and so would 35 or -1.
            default: return GlobalChatFormCards.allStylesGridCellAction(function);
        }
    }
}
