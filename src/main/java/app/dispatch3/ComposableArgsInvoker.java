/*
 * Composable content callback whose two constructors capture the same dialog arguments and differ
 * only in where the int offset sits and which body they select. invoke unpacks the composer and
 * change flags from its generic arguments and forwards every captured value unchanged.
 */
package app.dispatch3;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import quatevik.QuateVikCompletionDialogs;

/**
 * Composable content callback that forwards its captured arguments to one of two dialog bodies,
 * chosen by {@code selector}.
 */
public final class ComposableArgsInvoker implements Function2 {
    public final int selector;
    public final int startOffset;
    public final String title;
    public final String subtitle;
    public final String body;
    public final Function0 onConfirm;
    public final Function0 onLongClick;
    public final int flags;

    /**
     * The offset-first form always sets selector 1, which routes to the completion dialog body.
     */
    public ComposableArgsInvoker(int startOffset, String title, String subtitle, String body, Function0 onConfirm, Function0 onLongClick, int flags) {
        this.selector = 1;
        this.startOffset = startOffset;
        this.title = title;
        this.subtitle = subtitle;
        this.body = body;
        this.onConfirm = onConfirm;
        this.onLongClick = onLongClick;
        this.flags = flags;
    }

    /**
     * The offset-after-callbacks form always sets selector 0, which routes to the style confirm
     * body.
     */
    public ComposableArgsInvoker(String title, String subtitle, String body, Function0 onConfirm, Function0 onLongClick, int startOffset, int flags) {
        this.selector = 0;
        this.title = title;
        this.subtitle = subtitle;
        this.body = body;
        this.onConfirm = onConfirm;
        this.onLongClick = onLongClick;
        this.startOffset = startOffset;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (selector) {
            // The casts expect a Composer and a boxed Integer; a null changed value would throw on
            // unboxing.
            case 0: return StyleConfirmDialogKt.styleConfirmContent(startOffset, title, subtitle, body, onConfirm, onLongClick, flags, (Composer) composer, ((Integer) changed).intValue());
            default: return QuateVikCompletionDialogs.QuateVikCompletionDialogRestart(startOffset, title, subtitle, body, onConfirm, onLongClick, flags, (Composer) composer, ((Integer) changed).intValue());
        }
    }
}
