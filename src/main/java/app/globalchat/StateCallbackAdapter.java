/*
 * Wraps a single MutableState in a one-argument Function1 callback so that many screens can hand
 * out state-updating lambdas. kind, fixed at construction, picks one of thirty targets. Each
 * target receives the stored state plus the argument cast to the type it expects, such as Boolean,
 * FocusState, TextLayoutResult, Offset, LayoutCoordinates, TextFieldValue, String,
 * DisposableEffectScope, AsrTab or FeedLayoutParam. The caller must pair kind with the argument
 * type that will actually be passed, because a mismatch only throws when invoke runs.
 */
package app.globalchat;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.focus.FocusState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.text.TextLayoutResult;
import androidx.compose.ui.text.input.TextFieldValue;

import kotlin.jvm.functions.Function1;

import zendario.uplift.ModifyStoryViewKt;
import asr.AsrTab;
import chat.BreathingCursorKt;
import app.chat.ui.DislikeReasonDialogKt;
import app.character.CharacterNameModifyOverlayKt;
import widgets.FeedbackReasonKt;
import app.draft.widget.DraftCardKt;
import app.globalchat.ui.GlobalChatMessageListKt;
import chatoverlay.GlobalChatOverlayKt;
import app.home.HomeScreenKt;
import app.model2.FeedLayoutParam;
import app.ui.state.StoryboardEditKt;
import selroto.album.widget.OnThisDayCardKt;
import follow.widget.FollowItemKt;
import friends.FriendsScreenKt;
import mdis.CustomStyleManageDialogs;
import mfis.AlbumPickerScreenKt;
import mjor.FenviBexScreenKt;

public final class StateCallbackAdapter implements Function1 {

    // Selects which callback invoke() forwards to.
    public final int kind;

    /**
     * The single state that every branch passes as the first argument to its target.
     */
    public final MutableState state;

    /**
     * kind comes second here, and nothing checks its range.
     */
    public StateCallbackAdapter(MutableState mutableState, int i) {
        this.kind = i;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object p1) {
        int i = this.kind;
        MutableState mutableState = this.state;
        // Kinds 0 to 28 have explicit cases, and any other value, for example 29 or -1, takes the
        // default branch and calls updateFlagState with a Boolean.
        switch (i) {
            case 0: {
                // Unboxing a null Boolean throws NullPointerException and a non-Boolean throws
                // ClassCastException, so these kinds need a real Boolean.
                boolean p1b = (Boolean)p1;
                return GlobalChatPreviewKt.setSecondFlag(mutableState, p1b);
            }
            case 1: {
                boolean p1b = (Boolean)p1;
                return GlobalChatPreviewKt.setThirdFlag(mutableState, p1b);
            }
            case 2: {
                boolean p1b = (Boolean)p1;
                return GlobalChatPreviewKt.setFourthFlag(mutableState, p1b);
            }
            case 3: {
                boolean p1b = (Boolean)p1;
                return GlobalChatPreviewKt.setFifthFlag(mutableState, p1b);
            }
            // Kinds 4 to 14 and 16 to 24 cast the argument to an object type instead, so a null
            // passes these casts and reaches the target unchanged.
            case 4:
                return StoryboardEditKt.onFocusStateChanged(mutableState, (FocusState)p1);
            case 5:
                // Kinds 5, 8, 12 and 13 all take a TextLayoutResult, so the same layout callback
                // shape is shared across four screens.
                return StoryboardEditKt.onTextLayoutChanged(mutableState, (TextLayoutResult)p1);
            case 6:
                return GlobalChatOverlayKt.onOverlayOffsetChanged(mutableState, (Offset)p1);
            case 7:
                // Kinds 7, 9, 22 and 23 take LayoutCoordinates, and each forwards them with the
                // state to a different screen's handler.
                return GlobalChatOverlayKt.storeBoundsInWindow(mutableState, (LayoutCoordinates)p1);
            case 8:
                return GlobalChatMessageListKt.onBubbleTextLayout(mutableState, (TextLayoutResult)p1);
            case 9:
                return GlobalChatMessageListKt.updateCoordinates(mutableState, (LayoutCoordinates)p1);
            case 10:
                return DislikeReasonDialogKt.onOtherFieldFocusChanged(mutableState, (FocusState)p1);
            case 11:
                return DislikeReasonDialogKt.onDislikeTextChanged(mutableState, (TextFieldValue)p1);
            case 12:
                return BreathingCursorKt.storeTextLayout(mutableState, (TextLayoutResult)p1);
            case 13:
                return ModifyStoryViewKt.updateTextLayout(mutableState, (TextLayoutResult)p1);
            case 14:
                return CustomStyleManageDialogs.onRenameValueChanged(mutableState, (TextFieldValue)p1);
            case 15: {
                boolean p1b = (Boolean)p1;
                return AlbumPickerScreenKt.setFlag(mutableState, p1b);
            }
            case 16:
                return FeedbackReasonKt.onOtherTextChanged(mutableState, (String)p1);
            case 17:
                return FeedbackReasonKt.updateFocused(mutableState, (FocusState)p1);
            case 18:
                // Kinds 18, 19 and 24 receive a DisposableEffectScope, and what invoke returns for
                // them is whatever the target returns.
                return FenviBexScreenKt.createStickyEffect(mutableState, (DisposableEffectScope)p1);
            case 19:
                return FenviBexScreenKt.createHeaderEffect(mutableState, (DisposableEffectScope)p1);
            case 20:
                // The argument is cast to AsrTab here, so passing any other object throws
                // ClassCastException.
                return FenviBexScreenKt.onTabSelected(mutableState, (AsrTab)p1);
            case 21:
                return CharacterNameModifyOverlayKt.onNameValueChanged(mutableState, (TextFieldValue)p1);
            case 22:
                return OnThisDayCardKt.onCardPositioned(mutableState, (LayoutCoordinates)p1);
            case 23:
                return DraftCardKt.recordMenuPosition(mutableState, (LayoutCoordinates)p1);
            case 24:
                return FollowItemKt.createDisposableEffect(mutableState, (DisposableEffectScope)p1);
            case 25: {
                boolean p1b = (Boolean)p1;
                return FriendsScreenKt.setMenuVisible(mutableState, p1b);
            }
            case 26: {
                boolean p1b = (Boolean)p1;
                return HomeScreenKt.setPrimaryToggle(mutableState, p1b);
            }
            case 27: {
                boolean p1b = (Boolean)p1;
                return HomeScreenKt.onSecondaryToggle(mutableState, p1b);
            }
            case 28:
                return HomeScreenKt.applyLayoutParam(mutableState, (FeedLayoutParam)p1);
            default: {
                boolean p1b = (Boolean)p1;
                return HomeScreenKt.updateFlagState(mutableState, p1b);
            }
        }
    }
}
