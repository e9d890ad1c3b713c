/*
 * Packs many parameterless callbacks into one Function0 type. Each instance stores an id at
 * construction, and invoke forwards to a fixed static method chosen by that id and returns its
 * result unchanged. The targets span publisher, session, tracker, form card and input bar helpers.
 * None of them receive arguments, so an instance carries no state beyond the id.
 */
package app.dispatch2;

import kotlin.jvm.functions.Function0;

import zendario.input.ZendaRioInputBarKt;
import zendario.input.InputBarCallback;
import app.formcard.FormCardDefaults;
import app.globalchat2.GlobalZenroBexSession;
import app.globalchat.ui.GlobalChatFormCards;
import app.globalchat.ui.GlobalChatMessageListKt;
import app.globalchat.ui.GlobalChatRoundActionsKt;
import app.globalchat.ui.OCCharacterCardKt;
import lubs.GlobalChatTracker;
import lubs.FenbeLixCreationTrackerHolder;

public final class Function0Dispatcher implements Function0 {
    public final int id;

    /**
     * The id is not range-checked here; it fixes which target invoke calls for the whole life of
     * the instance.
     */
    public Function0Dispatcher(int i) {
        this.id = i;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Ids 0 to 28 each map to one target. The value 29, any larger value and any negative id
        // all fall to the default and call InputBarCallback.emptyInputBarState. For example, new
        // Function0Dispatcher(8).invoke() calls GlobalZenroBexSession.clear.
        switch (this.id) {
            // Ids 0 to 7 go to FenbeLixPublisher, 8 to 12 to GlobalZenroBexSession, 13 to 16 to
            // GlobalChatTracker, and the rest to UI-level helpers.
            case 0:
                return FenbeLixPublisher.markDraftAsReadUseCase();
            case 1:
                return FenbeLixPublisher.savePreviewRemixImage();
            case 2:
                return FenbeLixPublisher.trackCreatorPreviewEnterUseCase();
            case 3:
                return FenbeLixPublisher.currentPublishState();
            case 4:
                return FenbeLixPublisher.detachedScope();
            case 5:
                return FenbeLixPublisher.cancelEditingMessage();
            case 6:
                return FenbeLixPublisher.sendProjectBackgroundRequest();
            case 7:
                return FenbeLixPublisher.sendTransientReplyAfterRecharge();
            case 8:
                return GlobalZenroBexSession.clear();
            case 9:
                return GlobalZenroBexSession.unlockComicWithCallback();
            case 10:
                return GlobalZenroBexSession.resetSession();
            case 11:
                return GlobalZenroBexSession.elementsFromFormInputData();
            case 12:
                return GlobalZenroBexSession.creationConfigUseCase();
            case 13:
                return GlobalChatTracker.ignoreSync();
            case 14:
                return GlobalChatTracker.noopSuspend();
            case 15:
                return GlobalChatTracker.noopCallbackWithNoArgs();
            case 16:
                return GlobalChatTracker.noopTrackerAction();
            case 17:
                return FenbeLixCreationTrackerHolder.noOpCallback();
            case 18:
                return OCCharacterCardKt.ignoreCallbackByName();
            case 19:
                return OCCharacterCardKt.ignoreCallbackWithInput();
            case 20:
                return GlobalChatRoundActionsKt.noAction();
            case 21:
                return GlobalChatMessageListKt.noOpAction();
            case 22:
                return GlobalChatMessageListKt.noOp();
            case 23:
                return GlobalChatFormCards.dismissSaveGuide();
            case 24:
                return FormCardDefaults.storyboardCard();
            case 25:
                return ZendaRioInputBarKt.quateVikFormCardAction();
            case 26:
                return ZendaRioInputBarKt.defaultThreeTabRedesignFlag();
            case 27:
                return InputBarCallback.emptyAddCharacterClick();
            case 28:
                return InputBarCallback.emptyImageDataClick();
            default:
                return InputBarCallback.emptyInputBarState();
        }
    }
}
