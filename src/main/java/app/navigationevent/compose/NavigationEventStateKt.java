/*
 * Keeps a remembered NavigationEventState in step with the current handler and its back and
 * forward lists across recompositions. rememberNavigationEventState creates the state once per
 * call site. It then hands SideEffect a remembered function object built from that state and the
 * latest handler and lists. updateNavigationState writes these three values into the state's
 * observable fields, and setNavigationState exposes that same write.
 */
package app.navigationevent.compose;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.EffectsKt;

import app.navigationevent.NavigationEventHandler;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public abstract class NavigationEventStateKt {
    /**
     * Runs the same three-field write as updateNavigationState and returns Unit.INSTANCE.
     */
    public static Unit setNavigationState(NavigationEventState state, NavigationEventHandler handler, List backList, List forwardList) {
        return updateNavigationState(state, handler, backList, forwardList);
    }

    /**
     * Creates and remembers a {@link NavigationEventState} holding the given handler and the back
     * and forward handler lists, and writes the latest values into it on every successful
     * composition.
     */
    @Composable
    public static final <T extends NavigationEventHandler> NavigationEventState rememberNavigationEventState(final T initialHandler, List<? extends T> initialBackHandlerList, List<? extends T> initialForwardHandlerList, Composer $composer, final int $changed, final int $default) {
        // Bits of $default mark omitted arguments: bit 2 means no back list and bit 4 means no
        // forward list, and each omitted list is replaced by an empty list. With $default 6, both
        // lists become empty.
        List initialBackHandlerList2 = (($default & 2) != 0) ? CollectionsKt.emptyList() : initialBackHandlerList;
        List initialForwardHandlerList2 = (($default & 4) != 0) ? CollectionsKt.emptyList() : initialForwardHandlerList;
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(116613162, $changed, -1, "androidx.navigationevent.compose.rememberNavigationEventState (RememberNavigationEventState.kt:44)");
        }
        Object remembered = $composer.rememberedValue();
        // The state is built only when the slot is empty on the first composition. Later calls
        // reuse it, so new arguments reach it only through the side effect below.
        if (remembered == Composer.Companion_2.getEmpty()) {
            remembered = new NavigationEventState(initialHandler, initialBackHandlerList2, initialForwardHandlerList2);
            $composer.updateRememberedValue(remembered);
        }
        NavigationEventState state = (NavigationEventState) remembered;
        // The handler check reads the caller's flags first. With $changed 4, (4 & 14) ^ 6 is 2,
        // which is not above 4, so the composer is not asked, and (4 & 6) == 4 marks the handler
        // as changed. With $changed 0, 0 ^ 6 is 6, so changedInstance decides. The
        // non-short-circuit | runs both list checks every time.
        boolean invalid$iv = (($changed & 14 ^ 6) > 4 && $composer.changedInstance(initialHandler) || ($changed & 6) == 4)
                | $composer.changedInstance(initialBackHandlerList2) | $composer.changedInstance(initialForwardHandlerList2);
        Object value$iv = $composer.rememberedValue();
        // A new function object is stored when any input changed or when nothing is remembered
        // yet; otherwise the stored one is passed to SideEffect again.
        if (invalid$iv || value$iv == Composer.Companion_2.getEmpty()) {
            androidx.camera.camera2.adapter.aalz_2 updateAction = new androidx.camera.camera2.adapter.aalz_2(4, state, initialHandler, initialBackHandlerList2, initialForwardHandlerList2);
            $composer.updateRememberedValue(updateAction);
            value$iv = updateAction;
        }
        EffectsKt.SideEffect((Function0) value$iv, $composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return state;
    }

    private static final Unit updateNavigationState(NavigationEventState $this$updateNavigationState, NavigationEventHandler initialHandler, List initialBackHandlerList, List initialForwardHandlerList) {
        // Each of the three fields is replaced by the given reference, and nothing is copied or
        // merged.
        $this$updateNavigationState.currentHandler.setValue(initialHandler);
        $this$updateNavigationState.backStack.setValue(initialBackHandlerList);
        $this$updateNavigationState.forwardStack.setValue(initialForwardHandlerList);
        return Unit.INSTANCE;
    }
}
