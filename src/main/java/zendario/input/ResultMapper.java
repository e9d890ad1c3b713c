/*
 * Wraps one of 30 single-argument static calls in a Function1 chosen by id. invoke casts its one
 * argument to the type the chosen target takes and returns that target's result. The class keeps
 * only id, so one instance can be reused for any number of calls.
 */
package zendario.input;

import androidx.compose.animation.AnimatedContentTransitionScope;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope;

import com.callelor.moment.common.bean.zendario.QuateVikItem;
import com.callelor.moment.common.bean.character.CharacterItem;
import com.callelor.moment.home.page.data.ImageData;

import java.util.List;

import kotlin.jvm.functions.Function1;

import mdis.ModifyRoleDialogKt;
import mdis.ModifyRoleViewModel;
import zendario.uplift.QuateVikPanelScreenKt;
import zendario.uplift.ModifyStoryViewKt;
import app.compose.lambda.LambdaGridHelpersKt;
import musicwidget.MusicLoadingItemsKt;

public final class ResultMapper implements Function1 {
    /**
     * Fixed at construction; it alone decides both the target and the cast applied to the
     * argument.
     */
    public final int id;

    /**
     * id is not range-checked. Values 0 to 28 select their own case, and every other value,
     * negatives included, falls through to mapQuateVik.
     */
    public ResultMapper(int id) {
        this.id = id;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast before the call, so a value of the wrong type fails here with
        // ClassCastException; a null passes the cast itself and reaches the target.
        switch (id) {
            case 0:
                return InputBarCallback.emptyImageDataAdd((List) obj);
            case 1:
                return InputBarCallback.emptyImageDataRemoveClick((ImageData) obj);
            case 2:
                return InputBarCallback.emptyImageDataRetryClick((ImageData) obj);
            case 3:
                return ZendaRioInputBarKt.mapImageData((ImageData) obj);
            case 4:
                // Example: new ResultMapper(4).invoke(3) autoboxes 3 to an Integer, so the cast
                // succeeds and mapIndex receives it; invoking it with a Long instead throws at the
                // cast.
                return ZendaRioInputBarKt.mapIndex((Integer) obj);
            case 5:
                return ZendaRioInputBarKt.mapBoolean((Boolean) obj);
            case 6:
                return ZendaRioInputBarKt.mapImageList((List) obj);
            case 7:
                return ZendaRioInputBarKt.mapImage((ImageData) obj);
            case 8:
                return BraraFenBarKt.noOpStringInput((String) obj);
            case 9:
                return BraraFenBarKt.noOpCharacterCallback((CharacterItem) obj);
            case 10:
                return BraraFenBarKt.noOpImageCallback((ImageData) obj);
            case 11:
                return BraraFenBarKt.noOpImageRemove((ImageData) obj);
            case 12:
                return BraraFenBarKt.noOpImageRetry((ImageData) obj);
            case 13:
                return BraraFenBarKt.noOpImagePreview((ImageData) obj);
            case 14:
                // Cases 14 and 16 to 19 take a Compose scope object rather than a data value: a
                // LazyListScope, a LazyGridItemSpanScope or an AnimatedContentTransitionScope.
                return MusicLoadingItemsKt.addLoadingItems((LazyListScope) obj);
            case 15:
                return MusicLoadingItemsKt.loadingItemKey((Integer) obj);
            case 16:
                return LambdaGridHelpersKt.cellSpan((LazyGridItemSpanScope) obj);
            case 17:
                return LambdaGridHelpersKt.cellSpanOne((LazyGridItemSpanScope) obj);
            case 18:
                return QuateVikPanelScreenKt.fadeTransitionForContent((AnimatedContentTransitionScope) obj);
            case 19:
                return QuateVikPanelScreenKt.fullLineSpan((LazyGridItemSpanScope) obj);
            case 20:
                return ModifyStoryViewKt.ignoreText((String) obj);
            case 21:
                return ModifyRoleDialogKt.noOpImageCallback((ImageData) obj);
            case 22:
                return ModifyRoleDialogKt.ignoreQuateVikSelected((QuateVikItem) obj);
            case 23:
                return ModifyRoleDialogKt.identityInt((Integer) obj);
            case 24:
                return ModifyRoleDialogKt.identityIndex((Integer) obj);
            case 25:
                return ModifyRoleDialogKt.onPreviewListChanged((List) obj);
            case 26:
                return ModifyRoleDialogKt.onPreviewTextChanged((String) obj);
            case 27:
                // Case 27 is the only one taking an array: the argument must be a byte[], not a
                // List of Byte.
                return ModifyRoleViewModel.toImageData((byte[]) obj);
            case 28:
                return ModifyRoleViewModel.mapImageResult((ImageData) obj);
            default:
                return ModifyRoleViewModel.mapQuateVik((QuateVikItem) obj);
        }
    }
}
