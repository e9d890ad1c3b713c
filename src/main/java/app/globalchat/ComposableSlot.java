/*
 * Holds the arguments of one composable call and replays them when Compose invokes this as a
 * function of a Composer and change flags. Each constructor fixes the selector, and with it the
 * runtime types stored in content and block. Selector 0 sends them to the slot layout and selector
 * 1 to the error card. The casts in invoke rely on that pairing, and the final fields can only be
 * set through these two constructors.
 */
package app.globalchat;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import feed.widget.StoryFeedErrorCardKt;

public final class ComposableSlot implements Function2 {
    /**
     * The first constructor sets this to 0 and the second to 1. invoke treats any non-zero value
     * as the error-card case.
     */
    public final int selector;
    public final float weight;
    public final Modifier modifier;
    // Function3 for the slot layout, String for the error card.
    public final Object content;
    /**
     * Holds a Function2 for selector 0 and a Function0 for selector 1, and is cast back to that
     * type in invoke.
     */
    public final Function block;
    public final int paddingStart;
    public final int paddingEnd;

    public ComposableSlot(float weight, Modifier modifier, Function3 content, Function2 block, int paddingStart,
            int paddingEnd) {
        this.selector = 0;
        this.weight = weight;
        this.modifier = modifier;
        this.content = content;
        this.block = block;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        switch (this.selector) {
            case 0: {
                Function3 content = (Function3) this.content;
                Function2 block = (Function2) this.block;
                Composer composer = (Composer) o;
                int changed = (Integer) o1;
                // weight comes before modifier here, while the error-card call below passes them
                // the other way round.
                return GlobalChatAddStorySurfaceKt.layoutComposableSlot(this.weight, this.modifier, content, block,
                        this.paddingStart, this.paddingEnd, composer, changed);
            }
            default: {
                String text = (String) this.content;
                Function0 block = (Function0) this.block;
                Composer composer = (Composer) o;
                int changed = (Integer) o1;
                return StoryFeedErrorCardKt.invoke$lambda$1(this.modifier, this.weight, text, block,
                        this.paddingStart, this.paddingEnd, composer, changed);
            }
        }
    }

    /**
     * Takes modifier before weight, a String instead of a Function3, and a Function0 block. That
     * is what tells it apart from the first constructor.
     */
    public ComposableSlot(Modifier modifier, float weight, String content, Function0 block, int paddingStart,
            int paddingEnd) {
        this.selector = 1;
        this.modifier = modifier;
        this.weight = weight;
        this.content = content;
        this.block = block;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
    }
}
