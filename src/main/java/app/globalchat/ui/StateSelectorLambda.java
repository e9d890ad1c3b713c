/*
 * Binds one MutableState and an int `kind` at construction. Each no-argument `invoke` hands that
 * same state object to the single target chosen by `kind` and returns its result. Thirty targets
 * are reachable: cases 0 to 28 plus the default. Because `invoke` gets no arguments, the captured
 * state is the only input. Nothing in this class reads or writes the state, so any change to it is
 * made by the target.
 */
package app.globalchat.ui;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

import mdis.InitRoleDataAction;

import zendario.input.ZendaRioInputBarKt;
import zendario.input.BraraFenBarKt;

import app.character.modify.CharacterModifyOverlayKt;
import app.comment.ui.CommentItemViewKt;
import app.comment.ui.CommentListKt;
import app.comment.ui.CommentOverlayKt;
import app.comment.ui.CopyStoryCardViewKt;
import app.draft.widget.DraftCardKt;
import app.music2.MusicListOverlayKt;

import selroto.album.widget.OnThisDayCardKt;

import follow.widget.FollowItemKt;

import mers.PublishSettingsDialogKt;

/**
 * Adapter class for state-related no-argument lambdas.
 * 状态操作无参数 lambda 的转发类。
 * 
 * This class wraps operations on a state as Function0 lambdas.
 * 此类将针对状态的操作包装为 Function0 lambda。
 */
public final class StateSelectorLambda implements Function0 {

   /**
     * Selector type identifier
     * 选择器类型标识
     */
    public final int kind;

   /**
     * Reference to the state being wrapped
     * 被包装的状态引用
     */
    public final MutableState state;

   /**
     * Constructor - creates a state lambda.
     * 构造函数 - 创建状态 lambda。
     * 
     * @param state The state to be wrapped
     * @param kind The operation type identifier
     *             state: 要包装的状态
     *             kind: 操作类型标识
     */
    public StateSelectorLambda( MutableState state, int kind ) {
        // The parameter order is the reverse of the sibling adapters: state comes first and kind
        // second. Swapping them at a call site does not compile, because the types differ.
        this.kind = kind;
        // The state is held by reference, so every invocation acts on the same object that the
        // caller also holds. No null check is made here.
        this.state = state;
    }

   /**
     * Invoke method - executes the state operation.
     * 调用方法 - 执行状态操作。
     * 
     * @return Result of the state operation
     *         状态操作的返回值
     */








    @Override
    public final Object invoke() {
        // The selector is read on every call, but it is final, so repeated invocations of one
        // instance always reach the same target.
        switch( this.kind ) {
            case 0:
                // Cases 0 to 2 share one target file, and each passes the identical state to a
                // different function.
                return OCCharacterCardKt.clearImageData( this.state );
            case 1:
                return OCCharacterCardKt.dismissOverlay( this.state );
            case 2:
                return OCCharacterCardKt.clearSelection( this.state );
            case 3:
                return ZendaRioInputBarKt.clearPendingImage( this.state );
            case 4:
                return BraraFenBarKt.clearPickerTarget( this.state );
            case 5:
                return MusicListOverlayKt.dismissState( this.state );
            case 6:
                return MusicListOverlayKt.dismissOnBack( this.state );
            case 7:
                return InitRoleDataAction.onCancel( this.state );
            case 8:
                // Cases 8 to 12 all go to one dialog's functions. Which navigation step runs
                // depends only on the `kind` chosen when the lambda was built, not on the state's
                // current value.
                return PublishSettingsDialogKt.closePreviewDialog( this.state );
            case 9:
                return PublishSettingsDialogKt.navigateToVisibility( this.state );
            case 10:
                return PublishSettingsDialogKt.navigateToShareJump( this.state );
            case 11:
                return PublishSettingsDialogKt.navigateToMainFromVisibility( this.state );
            case 12:
                return PublishSettingsDialogKt.navigateToMainFromShare( this.state );
            case 13:
                // Cases 13 to 17 route the same state to five different dialog operations of one
                // overlay.
                return CharacterModifyOverlayKt.closeNameDialog( this.state );
            case 14:
                return CharacterModifyOverlayKt.hideDeleteConfirm( this.state );
            case 15:
                return CharacterModifyOverlayKt.showDeleteDialog( this.state );
            case 16:
                return CharacterModifyOverlayKt.dismissRenameDialog( this.state );
            case 17:
                return CharacterModifyOverlayKt.clearDialogState( this.state );
            case 18:
                // Cases 18 to 23 pass the state to two card files, and each file has several menu
                // operations.
                return OnThisDayCardKt.showMenu( this.state );
            case 19:
                return OnThisDayCardKt.dismissMenu( this.state );
            case 20:
                return DraftCardKt.closeDraftMenu( this.state );
            case 21:
                return DraftCardKt.showMenu( this.state );
            case 22:
                return DraftCardKt.hideMenu( this.state );
            case 23:
                return DraftCardKt.dismissDeleteMenu( this.state );
            case 24:
                return FollowItemKt.hideFollowDialog( this.state );
            case 25:
                return CommentItemViewKt.resetActionPanel( this.state );
            case 26:
                return CommentListKt.dismissAuthorMenu( this.state );
            case 27:
                return CommentOverlayKt.clearReportTarget( this.state );
            case 28:
                return CommentOverlayKt.resetReportState( this.state );
            default:
                // Any kind outside 0 to 28, including a negative value, lands here, so a mistyped
                // selector silently calls this target instead of failing.
                return CopyStoryCardViewKt.dismissMenu( this.state );
        }
    }
}
