/*
 * Maps one argument through a handler picked by the integer kind, over thirty cases. Kinds 0 to 14
 * go to GlobalChatConversationCardKt, 15 to 17 to GlobalZenroBexScreenKt, 18 to
 * KeyboardFocusRestorer and 19 to GlobalZenroBexViewModel2. Kinds 20 and 21 go to
 * LoadRemixTemplateCardsLambda, 22 to 26 to GlobalChatPreviewKt and 27 to GlobalChatTopComponents.
 * Kind 28 and every other value go to GlobalChatTopImagePagerKt. Each instance holds only its
 * kind, so one object can be reused wherever that kind's argument type is delivered.
 */
package app.globalchat;

import android.view.MotionEvent;

import androidx.compose.ui.geometry.Rect;

import com.callelor.moment.home.page.data.ImageData;

import java.util.List;

import kotlin.jvm.functions.Function1;

import ai.creator.viewpager.PagerItem;
import app.zendario.form.StoryPreviewRuntimeEvent;
import app.state.model.UserInitParam;

public final class ValueMapper implements Function1 {
    /**
     * Fixed at construction. It must match the argument type the caller will pass, since only the
     * cast in invoke checks it.
     */
    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object argument) {
        // Each kind forwards the argument to a different handler.
        switch (this.kind) {
            // For example, new ValueMapper(0).invoke(rect) calls cardBoundsAction(rect), while
            // passing a String to the same mapper throws ClassCastException.
            case  0: return GlobalChatConversationCardKt.cardBoundsAction                 ((Rect)                  argument);
            case  1: return GlobalChatConversationCardKt.cardImageAction                  ((ImageData)             argument);
            case  2: return GlobalChatConversationCardKt.cardImageSelect                 ((ImageData)             argument);
            case  3: return GlobalChatConversationCardKt.bottomControlsTagAction       ((String)                argument);
            case  4: return GlobalChatConversationCardKt.bottomControlsNameAction        ((String)                argument);
            case  5: return GlobalChatConversationCardKt.bottomControlsLabelAction           ((String)                argument);
            case  6: return GlobalChatConversationCardKt.bottomControlsImagePreview                 ((ImageData)             argument);
            case  7: return GlobalChatConversationCardKt.bottomControlsImageSelect                ((ImageData)             argument);
            case  8: return GlobalChatConversationCardKt.bottomControlsBoundsAction                      ((Rect)                  argument);
            // Kinds 9 and 28 take Integer, 18 takes Long and 27 takes Boolean, so boxed values
            // must match the box type exactly. For instance, an Integer passed to kind 18 fails
            // the Long cast.
            case  9: return GlobalChatConversationCardKt.bottomControlsIndexAction                 ((Integer)               argument);
            case  10: return GlobalChatConversationCardKt.bottomControlsTextAction                   ((String)                argument);
            case  11: return GlobalChatConversationCardKt.bottomControlsListAction                   ((List)             argument);
            case  12: return GlobalChatConversationCardKt.bottomControlsImageChange                 ((ImageData)             argument);
            case  13: return GlobalChatConversationCardKt.bottomControlsFilterAction                   ((List)          argument);
            case  14: return GlobalChatConversationCardKt.bottomControlsImageAction                 ((ImageData)          argument);
            case  15: return GlobalZenroBexScreenKt.onStringConfirmed                    ((String)                argument);
            case  16: return GlobalZenroBexScreenKt.handleMotionEvent                     ((MotionEvent)           argument);
            case  17: return GlobalZenroBexScreenKt.onTagSelected                        ((String)                argument);
            case  18: return KeyboardFocusRestorer.onFrame                       ((Long)                  argument);
            // Expects a raw byte array, unlike the kinds that take ImageData.
            case  19: return GlobalZenroBexViewModel2.processUploadImage                 ((byte[])                argument);
            // Kinds 20 and 21 receive a whole GlobalZenroBexUiState rather than a single event
            // value.
            case  20: return LoadRemixTemplateCardsLambda.clearPreviewDubbing                     ((GlobalZenroBexUiState) argument);
            case  21: return LoadRemixTemplateCardsLambda.refreshUiState             ((GlobalZenroBexUiState) argument);
            case  22: return GlobalChatPreviewKt.ignoreEventAction    ((UserInitParam)                  argument);
            case  23: return GlobalChatPreviewKt.ignoreEvent       ((UserInitParam)                argument);
            case  24: return GlobalChatPreviewKt.ignoreRuntimeEvent  ((StoryPreviewRuntimeEvent)                  argument);
            case  25: return GlobalChatPreviewKt.ignoreString            ((String)               argument);
            case  26: return GlobalChatPreviewKt.ignoreTrackingKey      ((String)                argument);
            case  27: return GlobalChatTopComponents.noOpBoolean                    ((Boolean)               argument);
            case  28: return GlobalChatTopImagePagerKt.constantFullScale                     ((Integer)                argument);
            // Catches kind 29 and every value outside 0 to 28, casting the argument to PagerItem.
            default: return GlobalChatTopImagePagerKt.alwaysTrue                             ((PagerItem)                  argument);
        }
    }
}
