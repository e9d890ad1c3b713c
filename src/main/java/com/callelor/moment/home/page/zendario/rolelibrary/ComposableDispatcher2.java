/*
 * Bundles a modifier, two strings, an action and two int flags into one Function2 object so that a
 * composable call can run later. When invoked with a Composer and a boxed int, invoke casts those
 * two arguments and forwards every captured field, unchanged and in the same order, to one of
 * three composable functions picked by kind. All fields are final and set once in a constructor,
 * so an instance always dispatches to the same target.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import mers.ZendaRioFinishButtonKt;
import mers.QuateVikTagKt;

/**
 * Composable callback forwarding its captured values to one of several composables, chosen by {@code kind}.
 */
public final class ComposableDispatcher2 implements Function2 {
    /**
     * 0 selects recomposeRoleMessage, 1 selects finishButtonContent, and any other value,
     * negatives included, selects updateQuateVikTagItem.
     */
    public final int kind;
    public final Modifier modifier;
    public final String label;
    public final String text;
    public final Function0 action;
    public final int changed;
    public final int flags;

    public ComposableDispatcher2(Modifier modifier, String label, String text, Function0 action, int changed, int flags, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.label = label;
        this.text = text;
        this.action = action;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) p0;
                // Unboxing throws if the second argument is null, and the casts throw if the
                // arguments are not a Composer and an Integer.
                int intValue = (Integer) p1;
                return RoleTabPageKt.recomposeRoleMessage(this.modifier, this.label, this.text, this.action, this.changed, this.flags, composer, intValue);
            }
            case 1: {
                Composer composer = (Composer) p0;
                int intValue = (Integer) p1;
                return ZendaRioFinishButtonKt.finishButtonContent(this.modifier, this.label, this.text, this.action, this.changed, this.flags, composer, intValue);
            }
            default: {
                Composer composer = (Composer) p0;
                int intValue = (Integer) p1;
                return QuateVikTagKt.updateQuateVikTagItem(this.modifier, this.label, this.text, this.action, this.changed, this.flags, composer, intValue);
            }
        }
    }

    /**
     * This constructor takes label first and fixes kind at 0, so instances built through it always
     * dispatch to recomposeRoleMessage.
     */
    public ComposableDispatcher2(String label, Modifier modifier, String text, Function0 action, int changed, int flags) {
        this.kind = 0;
        this.label = label;
        this.modifier = modifier;
        this.text = text;
        this.action = action;
        this.changed = changed;
        this.flags = flags;
    }
}
