/*
 * Stores a source-info value, a highlight colour, a click action, a modifier and flag bits so that
 * a highlight composable can be called again with a new Composer and changed value. Kind 0 reruns
 * the preview, kind 1 the placeholder, and any other kind the main highlight. All three calls
 * receive the same six stored values in the same order, followed by the composer and changed value
 * from invoke.
 */
package traverse;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import com.callelor.moment.common.bean.user.TraverseSourceInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TraverseSourceContent implements Function2 {
    // selects which highlight composable is restarted
    public final int kind;
    public final TraverseSourceInfo sourceInfo;
    /**
     * The colour is stored as a raw long and passed on unchanged, with no conversion.
     */
    public final long highlightColor;
    public final Function0 onClick;
    public final Modifier modifier;
    /**
     * Changed bits recorded at construction; they are separate from the changed value that invoke
     * receives.
     */
    public final int changedFlags;
    /**
     * Default-argument bits recorded at construction and passed on unchanged.
     */
    public final int defaultFlags;

    public TraverseSourceContent(TraverseSourceInfo sourceInfo, long highlightColor, Function0 onClick, Modifier modifier, int changedFlags, int defaultFlags, int kind) {
        this.kind = kind;
        this.sourceInfo = sourceInfo;
        this.highlightColor = highlightColor;
        this.onClick = onClick;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        // p1 must be a Composer and p2 a boxed Integer in every branch, or the cast or unboxing
        // throws.
        switch (this.kind) {
            case 0:
                return TraverseSourceHighlightTextKt.rerunTraverseSourceHighlightPreview(this.sourceInfo, this.highlightColor, this.onClick, this.modifier, this.changedFlags, this.defaultFlags, (Composer) p1, ((Integer) p2).intValue());
            case 1:
                return TraverseSourceHighlightTextKt.rerunTraverseSourceHighlightPlaceholder(this.sourceInfo, this.highlightColor, this.onClick, this.modifier, this.changedFlags, this.defaultFlags, (Composer) p1, ((Integer) p2).intValue());
            // Every kind other than 0 or 1, including negative values, falls through to the main
            // highlight.
            default:
                return TraverseSourceHighlightTextKt.rerunTraverseSourceHighlight(this.sourceInfo, this.highlightColor, this.onClick, this.modifier, this.changedFlags, this.defaultFlags, (Composer) p1, ((Integer) p2).intValue());
        }
    }
}
