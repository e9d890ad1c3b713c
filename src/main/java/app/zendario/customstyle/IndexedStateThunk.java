/*
 * Turns two MutableState values into a no-argument callback for reference sheets, dialogs, drafts,
 * drag handling and web view screens. Invoke passes both states, first then second, to the handler
 * chosen by kind and returns that handler's result.
 */
package app.zendario.customstyle;

import androidx.compose.runtime.MutableState;

import app.draft.widget.DraftCardKt;
import app.feedback.SwipeDismissPointerHandler;
import app.story.StoryFeedCardKt2;
import app.webview.WebViewScreenKt;

import kotlin.jvm.functions.Function0;

import mdis.ModifyRoleDialogKt;

// Each kind selects one of several merged lambda bodies.
public final class IndexedStateThunk implements Function0 {
    /**
     * Values 0 to 7 have their own cases; 8 and any other value fall to the default.
     */
    public final int kind;
    public final MutableState first;
    public final MutableState second;

    /**
     * Both states are typed at construction, so unlike the sibling classes no cast happens in
     * invoke.
     */
    public IndexedStateThunk(MutableState mutableState, MutableState mutableState2, int kind) {
        this.kind = kind;
        this.first = mutableState;
        this.second = mutableState2;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CustomStyleActions.clearReferenceSelection(this.first, this.second);
            case 1:
                return CustomStyleActions.showReferenceEditor(this.first, this.second);
            case 2:
                return CustomStyleActions.resetReferenceSheet(this.first, this.second);
            case 3:
                return ModifyRoleDialogKt.onBackdropVisibilityChanged(this.first, this.second);
            case 4:
                return DraftCardKt.dismissMenuAndShowDelete(this.first, this.second);
            case 5:
                return StoryFeedCardKt2.calculateDragOffset(this.first, this.second);
            case 6:
                return SwipeDismissPointerHandler.resetOnDragEnd(this.first, this.second);
            case 7:
                return WebViewScreenKt.closeAndShowFlag(this.first, this.second);
            // Kind 8 and kind 42 alike end up calling invokeCallbackAndReset.
            default:
                return WebViewScreenKt.invokeCallbackAndReset(this.first, this.second);
        }
    }
}
