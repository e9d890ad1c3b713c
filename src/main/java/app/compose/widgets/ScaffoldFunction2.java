/*
 * Captures the arguments of one composable call and replays them when Compose invokes it with a
 * Composer and an int. Kind 0 renders ReasonFeedbackKt.renderOverlay, and any other kind renders
 * renderFeedbackContent. Both targets receive the same eight captured values in the same order.
 */
package app.compose.widgets;

import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ScaffoldFunction2 implements Function2 {
    public final int kind;
    public final String title;
    public final List items;
    public final boolean selected;
    public final boolean enabled;
    public final Function2 content;
    public final Function0 onClick;
    public final int width;
    public final int height;

    /**
     * The kind comes from the last argument, i3, and not from the first position. The width and
     * height come from i and i2.
     */
    public ScaffoldFunction2(String str, List list, boolean z, boolean z2, Function2 function2, Function0 function0, int i, int i2, int i3) {
        this.kind = i3;
        this.title = str;
        this.items = list;
        this.selected = z;
        this.enabled = z2;
        this.content = function2;
        this.onClick = function0;
        this.width = i;
        this.height = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                // The second argument must be a boxed Integer. It is unboxed and passed on as the
                // last parameter with no change.
                int intValue = ((Integer) obj2).intValue();
                return ReasonFeedbackKt.renderOverlay(this.title, this.items, this.selected, this.enabled, this.content, this.onClick, this.width, this.height, composer, intValue);
            // Catches every kind except 0, so any value passed as i3 other than 0 selects
            // renderFeedbackContent.
            default:
                Composer composer2 = (Composer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                return ReasonFeedbackKt.renderFeedbackContent(this.title, this.items, this.selected, this.enabled, this.content, this.onClick, this.width, this.height, composer2, intValue2);
        }
    }
}
