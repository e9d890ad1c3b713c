/*
 * Wraps two composable icon bodies as one two-argument Compose lambda. The constructor chosen
 * fixes the mode: a modifier-first argument list selects the red dot update, and a size-first list
 * selects the scaled icon content from GlobalChatRiveComponentsKt. Invoke passes size, weight,
 * modifier, padding and extra flags, in that order, to either target.
 */
package compose.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import app.globalchat.GlobalChatRiveComponentsKt;

import kotlin.jvm.functions.Function2;

public final class IconLambda implements Function2 {
    // 0 forwards to the red dot content, any other value to the icon content
    public final int mode;
    public final Modifier modifier;
    public final float weight;
    public final int size;
    public final int padding;
    public final int extraFlags;
    /**
     * Sets mode 0, the red dot update; the modifier comes first here but is passed third in the
     * call.
     */
    public IconLambda(Modifier modifier, float weight, int size, int padding, int extraFlags) {
        this.mode = 0;
        this.modifier = modifier;
        this.weight = weight;
        this.size = size;
        this.padding = padding;
        this.extraFlags = extraFlags;
    }
    /**
     * Sets mode 1. Swapping the positions of size and modifier is the only thing that tells this
     * overload apart from the one above.
     */
    public IconLambda(int size, float weight, Modifier modifier, int padding, int extraFlags) {
        this.mode = 1;
        this.size = size;
        this.weight = weight;
        this.modifier = modifier;
        this.padding = padding;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Mode 1 and any other value fall through to the icon content. Changed is unboxed from
        // Integer, so a null value throws NullPointerException.
        switch (this.mode) {
            default:
                break;
            case 0:
                return RedDotKt.redDotUpdate(this.size, this.weight, this.modifier, this.padding, this.extraFlags, (Composer)composer, ((Integer)changed).intValue());
            case 1:
                break;
        }
        return GlobalChatRiveComponentsKt.scaledMakeSameSongIconContent(this.size, this.weight, this.modifier, this.padding, this.extraFlags, (Composer)composer, ((Integer)changed).intValue());
    }
}
