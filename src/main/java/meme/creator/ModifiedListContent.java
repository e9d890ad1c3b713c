/*
 * Packs the arguments of a multi-image template composable so that Compose can call it later as a
 * two-argument function. invoke() receives the Composer and an int. Kind decides which
 * MemeCreatorScreenKt entry gets them, together with the stored modifier, items, text, colour and
 * flag ints.
 */
package meme.creator;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.jvm.functions.Function2;

public final class ModifiedListContent implements Function2 {
    // Selects which composable invoke() calls.
    public final int kind;
    public final Modifier modifier;
    public final List items;
    public final String text;
    public final long color;
    public final int changed;
    public final int defaults;


    public ModifiedListContent(Modifier modifier, List list, String str, long j, int i, int i2, int i3) {
        // kind is the last constructor argument even though it is assigned first, so an argument
        // list ending in 0 selects the invoke branch.
        this.kind = i3;
        this.modifier = modifier;
        this.items = list;
        this.text = str;
        this.color = j;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
    	int switching_field = this.kind;
        switch (switching_field) {
            case 0:
                return MemeCreatorScreenKt.invokeMultiImageTemplateContent(
                        this.modifier,
                        this.items,
                        this.text,
                        this.color,
                        this.changed,
                        this.defaults,
                        (Composer) p0,
                        ((Integer) p1).intValue());
            // Every kind other than 0 goes to callMultiImageTemplateContent with the same
            // arguments in the same order.
            default:
                return MemeCreatorScreenKt.callMultiImageTemplateContent(
                        this.modifier,
                        this.items,
                        this.text,
                        this.color,
                        this.changed,
                        this.defaults,
                        (Composer) p0,
                        ((Integer) p1).intValue());
        }
    }
}
