/*
 * A two-argument function object that replays one ExpandableTextKt call with twelve stored
 * arguments, plus the Composer and the int it is invoked with. The caller supplies the tag, and it
 * only chooses between two methods with identical argument lists. Tag 0 calls
 * recomposeExpandableTextAlt, and any other value calls recomposeExpandableText.
 */
package compose.widget;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.SpanStyle;
import androidx.compose.ui.text.TextStyle;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class LiquidGlassStyledText implements Function2 {
    /**
     * A value of 0 selects the Alt variant. Every other value, negative ones included, selects
     * recomposeExpandableText.
     */
    public final int tag;
    public final Modifier modifier;
    public final String text;
    public final int maxLines;
    public final String fontFamily;
    public final String color;
    public final TextStyle textStyle;
    public final SpanStyle spanStyle;
    public final boolean bold;
    public final boolean italic;
    public final Function0 onClick;
    public final int paddingDp;
    public final int alignment;

    public LiquidGlassStyledText(Modifier modifier, String text, int maxLines, String fontFamily, String color, TextStyle textStyle, SpanStyle spanStyle, boolean bold, boolean italic, Function0 onClick, int paddingDp, int alignment, int i) {
        this.tag = i;
        this.modifier = modifier;
        this.text = text;
        this.maxLines = maxLines;
        this.fontFamily = fontFamily;
        this.color = color;
        this.textStyle = textStyle;
        this.spanStyle = spanStyle;
        this.bold = bold;
        this.italic = italic;
        this.onClick = onClick;
        this.paddingDp = paddingDp;
        this.alignment = alignment;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The Composer cast happens before the switch, so a p1 of the wrong type throws under
        // either tag. p2 is unboxed inside each branch.
        int i = this.tag;
        Composer composer = (Composer) p1;
        switch (i) {
            case 0:
                return ExpandableTextKt.recomposeExpandableTextAlt(this.modifier, this.text, this.maxLines, this.fontFamily, this.color, this.textStyle, this.spanStyle, this.bold, this.italic, this.onClick, this.paddingDp, this.alignment, composer, ((Integer) p2).intValue());
            default:
                return ExpandableTextKt.recomposeExpandableText(this.modifier, this.text, this.maxLines, this.fontFamily, this.color, this.textStyle, this.spanStyle, this.bold, this.italic, this.onClick, this.paddingDp, this.alignment, composer, ((Integer) p2).intValue());
        }
    }
}
