/*
 * Serves two callbacks behind one Function1, with the constructor choosing which. The seven-value
 * constructor ending in lastPreviewPushedToH5 sets kind 1 for feed card taps. The one ending in
 * MutableIntState sets kind 0 for touches on the input. The three booleans and
 * lastPreviewPushedToH5 are passed through as they are. The three Object fields are cast back to
 * the types their kind's constructor accepted.
 */
package app.globalchat;

import android.view.MotionEvent;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusManager;
import androidx.compose.ui.platform.SoftwareKeyboardController;

import kotlin.jvm.functions.Function1;

import app.fenbelix.FenbeLixFeedCardKt;
import app.fenbelix.WebViewEvent;
import app.model2.InteractiveComicFeedItem;

// Shared callback; the Object fields hold different types depending on kind.
public final class FocusInputLambda implements Function1 {

    /**
     * Never passed in; each constructor fixes it, so the field types always match the branch
     * invoke takes.
     */
    public final int kind;

    /**
     * For kind 1, focusManager holds the feed item, keyboardController a String, and
     * lastInputFocusState a Function1.
     */
    public FocusInputLambda(InteractiveComicFeedItem focusManager, boolean isFocused, boolean handleEditImageResult,
            boolean clearMessageImagesForExplicitDraft, String keyboardController, Function1 lastInputFocusState,
            MutableState lastPreviewPushedToH5) {
        this.kind = 1;
        this.focusManager = focusManager;
        this.isFocused = isFocused;
        this.handleEditImageResult = handleEditImageResult;
        this.clearMessageImagesForExplicitDraft = clearMessageImagesForExplicitDraft;
        this.keyboardController = keyboardController;
        this.lastInputFocusState = lastInputFocusState;
        this.lastPreviewPushedToH5 = lastPreviewPushedToH5;
    }

    /**
     * For kind 0, the Object fields hold the actual FocusManager, SoftwareKeyboardController and
     * MutableIntState.
     */
    public FocusInputLambda(boolean isFocused, boolean handleEditImageResult, boolean clearMessageImagesForExplicitDraft, MutableState lastPreviewPushedToH5,
            FocusManager focusManager, SoftwareKeyboardController keyboardController, MutableIntState lastInputFocusState) {
        this.kind = 0;
        this.isFocused = isFocused;
        this.handleEditImageResult = handleEditImageResult;
        this.clearMessageImagesForExplicitDraft = clearMessageImagesForExplicitDraft;
        this.lastPreviewPushedToH5 = lastPreviewPushedToH5;
        this.focusManager = focusManager;
        this.keyboardController = keyboardController;
        this.lastInputFocusState = lastInputFocusState;
    }

    public final boolean isFocused;
    public final boolean handleEditImageResult;
    public final boolean clearMessageImagesForExplicitDraft;
    public final MutableState lastPreviewPushedToH5;
    public final Object focusManager;
    public final Object keyboardController;
    /**
     * Its runtime type depends on kind: a MutableIntState for kind 0, or a Function1 for kind 1.
     */
    public final Object lastInputFocusState;


    @Override
    public final Object invoke(Object create) {
        switch (kind) {
            case 0:
                // The argument is the MotionEvent. The captured values come first, in the kind-0
                // constructor's order.
                return GlobalZenroBexScreenKt.handleInputTouchEvent(isFocused, handleEditImageResult, clearMessageImagesForExplicitDraft, lastPreviewPushedToH5, (FocusManager) focusManager, (SoftwareKeyboardController) keyboardController, (MutableIntState) lastInputFocusState, (MotionEvent) create);
            default:
                // The argument is a WebViewEvent. The feed item and String are unpacked from the
                // Object fields that their names do not describe.
                return FenbeLixFeedCardKt.onFeedCardTapped((InteractiveComicFeedItem) focusManager, isFocused, handleEditImageResult, clearMessageImagesForExplicitDraft, (String) keyboardController, (Function1) lastInputFocusState, lastPreviewPushedToH5, (WebViewEvent) create);
        }
    }
}
