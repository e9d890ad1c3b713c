/*
 * Wraps a stored no-argument callback in a no-argument action that is routed through one of 30
 * static helpers, picked by kind. Each helper receives the same block, so this object only decides
 * which helper gets it. What the helper does with the block and what it returns are decided there
 * and passed back unchanged. Instances hold no mutable state.
 */
package app.globalchat.ui;

import kotlin.jvm.functions.Function0;

import zendario.input.ZendaRioInputBarKt;
import zendario.input.BraraFenBarKt;
import app.compose.lambda.LambdaActions;
import zendario.uplift.QuateVikPanelScreenKt;
import mdis.CustomStyleManageDialogs;
import mdis.ModifyRoleDialogKt;
import musicwidget.MusicItemViewKt;

public final class DispatchThunk implements Function0 {
    public final /* synthetic */ int kind;
    /**
     * Passed as is to whichever helper kind selects; this class never invokes it directly.
     */
    public final Function0 block;

    public DispatchThunk( int kind, Function0 block ) {
        this.kind = kind;
        this.block = block;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 6 go to GlobalChatFormCards, 7 and 8 to GlobalChatMessageListKt, 10 to 15 to
        // ZendaRioInputBarKt and 18 to 24 to LambdaActions. The remaining kinds go to their own
        // classes.
        switch ( this.kind ) {
            case 0:
                return GlobalChatFormCards.runStartGenerateAction( this.block );

            case 1:
                return GlobalChatFormCards.runQuateVikGridCellAction( this.block );

            case 2:
                return GlobalChatFormCards.storyPreviewSectionButton( this.block );

            case 3:
                return GlobalChatFormCards.storyPreviewSectionAction( this.block );

            case 4:
                return GlobalChatFormCards.runCreateStyleGridCellAction( this.block );

            case 5:
                return GlobalChatFormCards.runReferStoryRoleCellAction( this.block );

            case 6:
                return GlobalChatFormCards.referStoryRoleCell( this.block );

            case 7:
                return GlobalChatMessageListKt.onQuickActionClick( this.block );

            case 8:
                return GlobalChatMessageListKt.onScrollToBottomClick( this.block );

            case 9:
                return OCCharacterCardKt.runAction( this.block );

            case 10:
                return ZendaRioInputBarKt.runImageUploadAction( this.block );

            case 11:
                return ZendaRioInputBarKt.runPickAlbumAction( this.block );

            case 12:
                return ZendaRioInputBarKt.runCameraAction( this.block );

            case 13:
                return ZendaRioInputBarKt.runClearInputAction( this.block );

            case 14:
                return ZendaRioInputBarKt.runSendAction( this.block );

            case 15:
                return ZendaRioInputBarKt.runVoiceAction( this.block );

            case 16:
                return BraraFenBarKt.runImageAttachmentAction( this.block );

            case 17:
                return MusicItemViewKt.invokeClickAction( this.block );

            case 18:
                return LambdaActions.runAddPhoto( this.block );

            case 19:
                return LambdaActions.runNoArgAction( this.block );

            case 20:
                return LambdaActions.onAlbumButtonClick( this.block );

            case 21:
                return LambdaActions.runAction( this.block );

            case 22:
                return LambdaActions.runAlbumAction( this.block );

            case 23:
                return LambdaActions.runOnCloseAction( this.block );

            case 24:
                return LambdaActions.runOpenSettings( this.block );

            case 25:
                return QuateVikPanelScreenKt.runStylePanelAction( this.block );

            case 26:
                return QuateVikPanelScreenKt.runAddStyleAction( this.block );

            case 27:
                return CustomStyleManageDialogs.invokeActionCallback( this.block );

            case 28:
                return ModifyRoleDialogKt.invokeFunction( this.block );

            // Covers kind 29 and every value outside 0 to 28, so an out-of-range kind hands the
            // block to this helper instead of failing.
            default:
                return ModifyRoleDialogKt.invokeCallbackValue( this.block );
        }
    }
}
