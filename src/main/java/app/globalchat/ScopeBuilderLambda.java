/*
 * One Function1 type serves three unrelated single-argument callbacks: a tap handler taking an
 * Offset, a lazy-list content builder taking a LazyListScope, and a disposable-effect body taking
 * a DisposableEffectScope. Each constructor fixes the variant and reuses the generic fields ref,
 * extra, state, expanded and count for different roles. invoke casts them back according to the
 * variant before delegating.
 */
package app.globalchat;

import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.geometry.Offset;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.globalchat.ui.GlobalChatFormCards;
import navigation.overlay.NavEntryInfo;
import navigation.overlay.OverlayController;

public final class ScopeBuilderLambda implements Function1 {

    public final Object ref;
    public final Object extra;
    public final Object state;
    public final boolean expanded;
    public final int count;
    public final int variant;

    /**
     * Variant 0: state holds the MutableState, ref the MutableLongState, extra the State and count
     * the int, while the boolean named componentIndex becomes expanded.
     */
    public ScopeBuilderLambda(
            MutableState expandedState,
            boolean componentIndex,
            MutableLongState lastInteractionMs,
            State itemSpacing,
            int single) {
        this.variant = 0;
        this.state = expandedState;
        this.expanded = componentIndex;
        this.ref = lastInteractionMs;
        this.extra = itemSpacing;
        this.count = single;
    }

    /**
     * Variant 2: the Object parameter named ref is stored in state and the NavEntryInfo named
     * state is stored in ref; invoke reads them back in that swapped order.
     */
    public ScopeBuilderLambda(Object ref, NavEntryInfo state, boolean type, int keyTag, Function2 extra) {
        this.variant = 2;
        this.state = ref;
        this.ref = state;
        this.expanded = type;
        this.count = keyTag;
        this.extra = extra;
    }


    /**
     * Variant 1: state holds the item list, count the type, ref the click handler and extra the
     * content lambda.
     */
    public ScopeBuilderLambda(List state, int type, boolean isOverlay, Function2 onItemClick, Function2 content) {
        this.variant = 1;
        this.state = state;
        this.count = type;
        this.expanded = isOverlay;
        this.ref = onItemClick;
        this.extra = content;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.variant) {
            case 0:
                MutableState this$iv = (MutableState) this.state;
                MutableLongState ref$iv = (MutableLongState) this.ref;
                State currentStep$iv = (State) this.extra;
                int totalSteps$iv = this.count;
                Offset it = (Offset) obj;
                // The invoke argument is the tap Offset, and the handler's result is returned
                // directly.
                return TapToggleHandler.handleTap(this$iv, this.expanded, ref$iv, currentStep$iv, totalSteps$iv, it);

            case 1:

                List items = (List) this.state;
                Function2 onItemClick = (Function2) this.ref;
                Function2 content = (Function2) this.extra;
                boolean isExpanded = this.expanded;
                LazyListScope $this$GlobalChatLayerSwitcherView_u2d2tSSoF81_u24lambda_u2d6_u2d0 = (LazyListScope) obj;
                // count is passed second, between the item list and the expanded flag.
                return GlobalChatFormCards.buildStyleGridContent(items, this.count, isExpanded, onItemClick, content, $this$GlobalChatLayerSwitcherView_u2d2tSSoF81_u24lambda_u2d6_u2d0);

            // Variant 2 and any unknown variant build the overlay effect, so the argument must be
            // a DisposableEffectScope.
            case 2:
            default:

                Object same$iv = (Object) this.state;
                NavEntryInfo active$iv = (NavEntryInfo) this.ref;
                boolean pageOffset$iv = this.expanded;
                int animDurationMs$iv = this.count;
                Function2 callbacks$iv = (Function2) this.extra;

                DisposableEffectScope bindGlobalChatRootSlot = (DisposableEffectScope) obj;
                return OverlayController.createOverlayEffect4(same$iv, active$iv, pageOffset$iv, animDurationMs$iv, callbacks$iv, bindGlobalChatRootSlot);

        }

    }
}
