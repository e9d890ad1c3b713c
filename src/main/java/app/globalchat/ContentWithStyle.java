/*
 * Binds a composable content lambda, a width and a packed long color. When Compose calls it with a
 * Composer and change flags, all of them go to imageContentBottomBar.
 */
package app.globalchat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ContentWithStyle implements Function2 {
    public final Function3 content;
    public final float width;
    public final long color;

    /**
     * Accepts a ComposableLambda but stores it as the Function3 the bottom bar takes.
     */
    public ContentWithStyle(ComposableLambda content, float width, long color) {
        this.content = content;
        this.width = width;
        this.color = color;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        int changed = (Integer) o1;
        return GlobalChatAddStorySurfaceKt.imageContentBottomBar(this.content, this.width, this.color, composer,
                changed);
    }
}
