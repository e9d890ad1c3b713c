/*
 * Routes a two-argument call to one of thirty targets, and an int `kind` fixed at construction
 * chooses which one, so each instance always uses the same target. `invoke` casts its two untyped
 * arguments to the types that target expects and returns the target's result unchanged. Most cases
 * pair an Integer index with a list item, which is the shape of lazy list and grid key callbacks.
 * Others take a Composer and an Integer, a Boolean and an Integer, a grid span scope and an item,
 * two Strings, or a selection and a List.
 */
package app.globalchat.ui;

import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;
import androidx.compose.runtime.Composer;

import com.callelor.moment.common.bean.zendario.QuateVikItem;
import com.callelor.moment.common.bean.character.CharacterImage;
import com.callelor.moment.common.bean.character.CharacterItem;
import com.callelor.moment.common.bean.user.BaseUserInfo;
import com.callelor.moment.common.bean.wss.ReferImage;
import com.callelor.moment.common.bean.wss.globalchat.ConversationImage;
import com.callelor.moment.home.page.zendario.customstyle.data.ReferenceImageItem;
import com.callelor.moment.home.page.data.ImageData;

import java.util.List;

import kotlin.jvm.functions.Function2;

import zendario.input.ZendaRioInputBarKt;
import zendario.input.ChatInputImagePreviewState;
import zendario.input.BraraFenBarKt;
import zendario.input.Labeled;

import zendario.uplift.QuateVikPanelScreenKt;

import app.chat.ui.DislikeReasonDialogKt;
import app.chat.ui.DislikeReasonDialogSingletons;

import app.character.modify.CharacterModifyOverlayKt;

import app.comment.popup.CommentPopupKt;
import app.comment.ui.CommentAuthorContentKt;
import app.comment.ui.CommentListKt;

import app.compose.lambda.SelectedImagesGridKt;

import app.gallery.AlbumFolder;
import app.gallery.MediaStoreFile;

import app.media.MediaItem2;

import app.onthisday.OnThisDayScreenKt;

import selroto.album.widget.FenviBexFolderOverlayKt;

import feed.card.StoryImageCardKt;

import follow.widget.FollowTabPageKt;

import publish.PublishSettingsIconKt;

import album.AlbumGridKt;

import grid.CharacterGridKt;
import mjor.PhotosGridPageKt;

import mlce.CharacterSelectOverlayKt;

import moment.comment.CommentEvent;

import traverse.TraverseSelection;

/**
 * Adapter class for two-argument lambdas, mostly item key providers
 * for lazy lists and grids.
 * 双参数 lambda 的转发类，主要用于延迟列表和网格的子项键生成。
 */
public final class IndexedItemLambda implements Function2 {

   /**
     * Selector type identifier
     * 选择器类型标识
     */
    public final int kind;

   /**
     * Constructor - creates a two-argument lambda.
     * 构造函数 - 创建双参数 lambda。
     * 
     * @param kind The operation type identifier
     *             操作类型标识
     */
    public IndexedItemLambda( int kind ) {
        // There is no range check: a value outside 0 to 28, including a negative one, quietly
        // selects the default branch instead of failing.
        this.kind = kind;
    }

   /**
     * Invoke method - forwards both arguments to the function selected by kind.
     * 调用方法 - 将两个参数转发给 kind 所选的函数。
     * 
     * @param param1 First argument
     *               第一个参数
     * @param param2 Second argument
     *               第二个参数
     * @return Result of the delegated call
     *         被转发调用的返回值
     */


































    @Override
    public final Object invoke( Object param1, Object param2 ) {
        // Each case casts both arguments before its call, so passing arguments that do not match
        // the case's types throws ClassCastException before the target runs.
        switch( this.kind ) {
            case 0:
                return ImageBubblesKt.imageItemKey( ( Integer ) param1, ( ImageData ) param2 );
            case 1:
                return ChatInputImageBubbleKt.imageItemKey( ( Integer ) param1, ( ConversationImage ) param2 );
            case 2:
                return UserReferImageBubbleKt.referImageItemKey( ( Integer ) param1, ( ReferImage ) param2 );
            case 3:
                return ZendaRioInputBarKt.templateItemKey( ( Integer ) param1, ( remix2.RemixTemplateItem ) param2 );
            case 4:
                // Cases 4 and 5 receive the String first and the Integer second, but pass them to
                // the target in reverse order. For example, `invoke("a", 3)` calls `buildLabel(3,
                // "a")`.
                String text = ( String ) param1;
                int num = ( Integer ) param2;
                return ZendaRioInputBarKt.buildLabel( num, text );
            case 5:
                String text2 = ( String ) param1;
                int num2 = ( Integer ) param2;
                return ZendaRioInputBarKt.buildTextLabel( num2, text2 );
            case 6:
                return ZendaRioInputBarKt.chatImageKey( ( Integer ) param1, ( ChatInputImagePreviewState ) param2 );
            case 7:
                return ZendaRioInputBarKt.characterItemKey( ( Integer ) param1, ( CharacterItem ) param2 );
            case 8:
                return BraraFenBarKt.attachmentKey( ( Integer ) param1, ( Labeled ) param2 );
            case 9:
                return SelectedImagesGridKt.selectedImageKey( ( Integer ) param1, ( ReferenceImageItem ) param2 );
            case 10:
                // Cases 10, 13, 14, 15 and 28 take a Composer plus an Integer, the two-argument
                // shape of a Compose composable lambda, so these instances serve as composable
                // content rather than as key providers.
                return DislikeReasonDialogSingletons.closeIcon( ( Composer ) param1, ( Integer ) param2 );
            case 11:
                // This is the only case that takes two Strings, and both are forwarded in the
                // order they were received.
                return DislikeReasonDialogKt.dislikeReasonKey( ( String ) param1, ( String ) param2 );
            case 12:
                return QuateVikPanelScreenKt.styleItemKey( ( Integer ) param1, ( QuateVikItem ) param2 );
            case 13:
                return PublishSettingsIconKt.previewArrowIcon( ( Composer ) param1, ( Integer ) param2 );
            case 14:
                return PublishSettingsIconKt.previewCheckIcon( ( Composer ) param1, ( Integer ) param2 );
            case 15:
                return PublishSettingsIconKt.previewVisibilityIcon( ( Composer ) param1, ( Integer ) param2 );
            case 16:
                return AlbumGridKt.imageKey( ( Integer ) param1, ( MediaStoreFile ) param2 );
            case 17:
                return AlbumGridKt.folderKey( ( Integer ) param1, ( AlbumFolder ) param2 );
            case 18:
                // The first argument here is a LazyGridItemSpanScope receiver rather than an
                // index, which matches a grid span callback; the item is passed unchanged.
                return PhotosGridPageKt.cardSpan( ( LazyGridItemSpanScope ) param1, ( MediaItem2 ) param2 );
            case 19:
                return CharacterGridKt.characterItemKey( ( Integer ) param1, ( CharacterItem ) param2 );
            case 20:
                return CharacterModifyOverlayKt.characterImageKey( ( Integer ) param1, ( CharacterImage ) param2 );
            case 21:
                return CharacterSelectOverlayKt.characterKey( ( Integer ) param1, ( CharacterItem ) param2 );
            case 22:
                return OnThisDayScreenKt.itemKey( ( Integer ) param1, ( MediaStoreFile ) param2 );
            case 23:
                return FenviBexFolderOverlayKt.folderDisplayName( ( Integer ) param1, ( AlbumFolder ) param2 );
            case 24:
                return FollowTabPageKt.followItemKey( ( Integer ) param1, ( BaseUserInfo ) param2 );
            case 25:
                // Cases 25 and 26 receive the Boolean first and the Integer second, then swap them
                // for the target. For example, `invoke(true, 2)` calls the target as `(2, true)`.
                // A null in either slot fails when it is unboxed.
                boolean booleanValue = ( Boolean ) param1;
                int num3 = ( Integer ) param2;
                return CommentAuthorContentKt.onCollapsedStateChanged( num3, booleanValue );
            case 26:
                boolean booleanValue2 = ( Boolean ) param1;
                int num4 = ( Integer ) param2;
                return CommentListKt.noOpIndexedToggle( num4, booleanValue2 );
            case 27:
                return CommentListKt.commentItemKey( ( Integer ) param1, ( CommentEvent ) param2 );
            case 28:
                return CommentPopupKt.renderPopup( ( Composer ) param1, ( Integer ) param2 );
            default:
                // Every kind not listed above reaches this branch, which takes a TraverseSelection
                // and a List instead of an index and an item.
                return StoryImageCardKt.noOpTraverseSelect( ( TraverseSelection ) param1, ( List ) param2 );
        }
    }
}
