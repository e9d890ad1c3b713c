/*
 * Adapts one Function1 to thirty static handlers spread over view models, composable helpers and
 * action classes: the constructor fixes kind, and invoke casts its single argument to the type the
 * chosen handler expects and returns that handler's result unchanged. Cases 0 to 28 are explicit;
 * any other kind, including a negative one, falls to the default, which treats the argument as a
 * List. The class keeps no state beyond kind, so instances with the same kind behave alike.
 */
package app.dubbing.widget;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.material3.SheetValue;

import com.callelor.moment.common.bean.character.CharacterItem;
import com.callelor.moment.common.bean.wss.ReferImage;
import com.callelor.moment.home.page.data.ImageData;

import java.util.List;

import kotlin.jvm.functions.Function1;

import app.zendario.customstyle.CustomStyleActions;
import app.zendario.dialog.GenderSelectionBottomSheetKt;
import app.zendario.dialog.GenderSelectionSingletons;
import app.zendario.keys.Gender;
import app.zendario.keys.InputMethod;
import app.globalchat.GlobalChatAddStorySurfaceKt;
import app.globalchat.GlobalChatConversationCardKt;
import app.playback.DubbingPlaybackViewModel;
import app.evlevo.EvleVoViewModel;
import zenrobex.ui.QuestionCardContent;
import creator.CreationTabInputActions;
import lmor.BraraFenUiState;
import lmor.GlobalZenroBexViewModel;
import lmor.GlobalChatNavigationAction;
import lmor.FenbeLixEntryAction;

// Shared stateless callback class; kind selects which body runs.
public final class FunctionRouter implements Function1 {
    /**
     * Fixed at construction and never changed; the switch reads it on every invoke, so it picks
     * the handler for the life of the instance.
     */
    public final int kind;

    public FunctionRouter(int i) {
        this.kind = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {

        // Each cast is checked at run time: an argument of the wrong type throws
        // ClassCastException before the handler runs, while null passes every cast and reaches the
        // handler as null.
        switch (this.kind) {
            case 0:
                // Integer handlers sit at kinds 0, 12, 13, 18, 19 and 27, so mixing these numbers
                // up still type-checks and calls another body.
                return VoiceLoadingContentKt.lambda$739697409$lambda$1((Integer) obj);
            case 1:
                return VoiceLoadingContentKt.lambda$739697409$lambda$2((LazyListScope) obj);
            case 2:
                return QuestionCardContent.lambda$1595816297$lambda$2((Boolean) obj);
            case 3:
                // Kinds 3, 20, 25 and 26 all take ImageData, so a swapped kind among them runs a
                // different image handler without any error.
                return CreationTabInputActions.onImageClick$lambda$7((ImageData) obj);
            case 4:
                // Kinds 4 and 17 both take a String.
                return CreationTabInputActions.bindTextField$lambda$2((String) obj);
            case 5:
                return GlobalZenroBexViewModel.saveInputType$lambda$60((InputMethod) obj);
            case 6:
                // Cases 6 to 10 all take a BraraFenUiState but call different targets, so
                // a wrong kind here still type-checks and runs another body.
                return GlobalZenroBexViewModel.markAsrStopped$lambda$138((BraraFenUiState) obj);
            case 7:
                return GlobalZenroBexViewModel.markStoryTypeSelected$lambda$243((BraraFenUiState) obj);
            case 8:
                return GlobalZenroBexViewModel.selectFenbeLix$lambda$96((BraraFenUiState) obj);
            case 9:
                return FenbeLixEntryAction.lambda$849109339$lambda$1((BraraFenUiState) obj);
            case 10:
                return GlobalChatNavigationAction.lambda$679641112$lambda$1((BraraFenUiState) obj);
            case 11:
                return EvleVoViewModel.processImageBytes$lambda$3((byte[]) obj);
            case 12:
                return CustomStyleActions.setSelectedCoverIndex$lambda$11((Integer) obj);
            case 13:
                return CustomStyleActions.setGenerateStepOffset$lambda$17((Integer) obj);
            case 14:
                return CustomStyleActions.CustomStyleScreen$lambda$12((AnimatedContentTransitionScope) obj);
            case 15:
                return GenderSelectionSingletons.lambda$1230399894$lambda$5((Gender) obj);
            case 16:
                return GenderSelectionBottomSheetKt.access$DefaultGenderPicker$lambda$6((SheetValue) obj);
            case 17:
                return DubbingPlaybackViewModel.checkFileControl$lambda$3((String) obj);
            case 18:
                return GlobalChatAddStorySurfaceKt.lambda$585813243$lambda$12((Integer) obj);
            case 19:
                return GlobalChatAddStorySurfaceKt.lambda$585813243$lambda$16((Integer) obj);
            case 20:
                return GlobalChatAddStorySurfaceKt.storyImageAction((ImageData) obj);
            case 21:
                return GlobalChatAddStorySurfaceKt.lambda$585813243$lambda$18((CharacterItem) obj);
            case 22:
                return GlobalChatAddStorySurfaceKt.lambda$585813243$lambda$15((ReferImage) obj);
            case 23:
                // The raw List cast checks only that the argument is a List, not its element
                // types, so kinds 23, 24 and the default accept any list.
                return GlobalChatAddStorySurfaceKt.lambda$585813243$lambda$17((List) obj);
            case 24:
                return GlobalChatAddStorySurfaceKt.lambda$585813243$lambda$13((List) obj);
            case 25:
                return GlobalChatAddStorySurfaceKt.storyImageSelected((ImageData) obj);
            case 26:
                return GlobalChatAddStorySurfaceKt.storyImageRemoved((ImageData) obj);
            case 27:
                return GlobalChatAddStorySurfaceKt.lambda$585813243$lambda$21((Integer) obj);
            case 28:
                return GlobalChatConversationCardKt.inputBarTextAction((String) obj);
            // Reached for kind 29 and for every value outside 0 to 28.
            default:
                return GlobalChatConversationCardKt.cardListSelect((List) obj);
        }
    }
}
