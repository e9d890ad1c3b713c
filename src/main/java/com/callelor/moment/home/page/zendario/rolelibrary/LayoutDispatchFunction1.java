/*
 * One Function1 class routes twenty-three size or layout callbacks, and its only captured value is
 * a MutableIntState. invoke casts p1 to the type the indexed target expects, hands it over
 * together with the state, and returns the target's result as is. The argument types fall into
 * three groups: LayoutCoordinates, IntSize and a plain Integer. The Integer targets take the value
 * before the state, so the index chosen at creation must match the value the caller delivers.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.ui.layout.LayoutCoordinates;
import androidx.compose.ui.unit.IntSize;

import kotlin.jvm.functions.Function1;

public final class LayoutDispatchFunction1 implements Function1 {

    // Selects which size callback this shared lambda class forwards to.
    public final int index;

    /**
     * The one state object every target receives; invoke only forwards it and never reads it.
     */
    public final MutableIntState state;

    public LayoutDispatchFunction1(int index, MutableIntState state) {
        this.index = index;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1) {
        Object result;
        // Indices 0 to 21 have explicit cases; index 22 and every value outside 0 to 21 fall to
        // onStickerChipSizeChanged.
        switch (this.index) {
            case 0:
                // Indices 0, 1 and 3 take LayoutCoordinates, so passing them an IntSize throws
                // ClassCastException.
                result = RoleEditorComponentsKt.updateRoleEditorWidth(this.state, (LayoutCoordinates) p1);
                return result;
            case 1:
                result = OwnerRolePanelKt.recordColumnWidth(this.state, (LayoutCoordinates) p1);
                return result;
            case 2:
                // Index 2, indices 6 to 10, 12 and 14 to 21, and the default case all cast p1 to
                // IntSize.
                result = app.gesture.UpliftPageCardViewKt.onHeightMeasured(this.state, (IntSize) p1);
                return result;
            case 3:
                result = voice.CustomVoiceMenuKt.updateMenuWidth(this.state, (LayoutCoordinates) p1);
                return result;
            case 4:
                // Indices 4, 5, 11 and 13 cast p1 to Integer and pass it first. For example, with
                // index 5, invoke(3) becomes cardCounterAction(3, state).
                result = app.globalchat.GlobalChatAddStorySurfaceKt.imageContentCountUpdate((Integer) p1, this.state);
                return result;
            case 5:
                result = app.globalchat.GlobalChatConversationCardKt.cardCounterAction((Integer) p1, this.state);
                return result;
            case 6:
                result = app.globalchat.ui.GlobalChatMessageListKt.updateTypingBubbleSize(this.state, (IntSize) p1);
                return result;
            case 7:
                result = app.globalchat.ui.GlobalChatMessageListKt.handleSizeChanged(this.state, (IntSize) p1);
                return result;
            case 8:
                result = zendario.input.ZendaRioInputBarKt.recordInputBarWidth(this.state, (IntSize) p1);
                return result;
            case 9:
                result = components.BreathingCursorKt.storeSizeWidth(this.state, (IntSize) p1);
                return result;
            case 10:
                result = zendario.uplift.ModifyStoryViewKt.updateWidth(this.state, (IntSize) p1);
                return result;
            case 11:
                result = albumscreen.FenviBexScreenKt.updateColumnWidth((Integer) p1, this.state);
                return result;
            case 12:
                result = albumscreen.FenviBexScreenKt.updateGridWidth(this.state, (IntSize) p1);
                return result;
            case 13:
                result = storycard.StoryCardActionsKt.updateBubbleWidth((Integer) p1, this.state);
                return result;
            case 14:
                result = brarotia.stage.ConfirmStageLayoutKt.recordNameAreaWidth(this.state, (IntSize) p1);
                return result;
            case 15:
                result = brarotia.stage.ConfirmStageLayoutKt.syncWidthState(this.state, (IntSize) p1);
                return result;
            case 16:
                result = brarotia.stage.StickerStageLayoutKt.recordWidth(this.state, (IntSize) p1);
                return result;
            case 17:
                result = brarotia.stage.TextInputStageLayoutKt.onEditFieldSizeChanged(this.state, (IntSize) p1);
                return result;
            case 18:
                result = brarotia.stage.TextInputStageLayoutKt.onTitleSizeChanged(this.state, (IntSize) p1);
                return result;
            case 19:
                // Indices 19 to 21 call three ProfileScreenKt targets with the same argument
                // types, so only index tells them apart.
                result = profile.ProfileScreenKt.recordListHeight(this.state, (IntSize) p1);
                return result;
            case 20:
                result = profile.ProfileScreenKt.recordGridHeight(this.state, (IntSize) p1);
                return result;
            case 21:
                result = profile.ProfileScreenKt.recordGridWidth(this.state, (IntSize) p1);
                return result;
            default:
                result = sticker.StickerGridKt.onStickerChipSizeChanged(this.state, (IntSize) p1);
                return result;
        }
    }
}
