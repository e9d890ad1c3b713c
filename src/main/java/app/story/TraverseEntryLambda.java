/*
 * Stores every argument of a guide composable so that it can be called again later with a new
 * Composer and changed value. The invoke method casts p1 to Composer and p2 to Integer. Kind 0
 * calls recomposeGuideEntry and any other kind calls recomposeGuideBubble. Both calls get the same
 * fifteen stored values in the same order, then the composer and changed value.
 */
package app.story;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.Rect;

import com.callelor.moment.common.bean.user.TraverseSourceInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TraverseEntryLambda implements Function2 {
    // selects which composable this lambda restarts
    public final int kind;
    public final Modifier modifier;
    public final boolean visible;
    public final Offset offset;
    public final Rect bounds;
    public final boolean expanded;
    public final String title;
    public final Rect anchorBounds;
    public final int index;
    public final TraverseSourceInfo sourceInfo;
    public final int count;
    public final Function1 onSelect;
    public final Function0 onDismiss;
    public final Function0 onConfirm;
    /**
     * Changed bits stored at construction and passed on unchanged; they are separate from the
     * changed value that invoke receives.
     */
    public final int changedFlags;
    /**
     * Default-argument bits stored at construction and passed on unchanged.
     */
    public final int defaultFlags;

    /**
     * The kind parameter comes last, after the fifteen values that are passed on, and no argument
     * is checked for null or range.
     */
    public TraverseEntryLambda(Modifier modifier, boolean visible, Offset offset, Rect bounds, boolean expanded, String title, Rect anchorBounds, int index, TraverseSourceInfo sourceInfo, int count, Function1 onSelect, Function0 onDismiss, Function0 onConfirm, int changedFlags, int defaultFlags, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.visible = visible;
        this.offset = offset;
        this.bounds = bounds;
        this.expanded = expanded;
        this.title = title;
        this.anchorBounds = anchorBounds;
        this.index = index;
        this.sourceInfo = sourceInfo;
        this.count = count;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.onConfirm = onConfirm;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        int kind = this.kind;
        Composer composer = (Composer) p1;
        switch (kind) {
            case 0: {
                // p2 must be a boxed Integer, or the cast or unboxing throws before any composable
                // runs.
                int changed = ((Integer) p2).intValue();
                return TraverseGuideView.recomposeGuideEntry(modifier, visible, offset, bounds, expanded, title, anchorBounds, index, sourceInfo, count, onSelect, onDismiss, onConfirm, changedFlags, defaultFlags, composer, changed);
            }
            // Every kind other than 0, including negative values, reaches this branch and restarts
            // the bubble.
            default: {
                int changed = ((Integer) p2).intValue();
                return TraverseGuideView.recomposeGuideBubble(modifier, visible, offset, bounds, expanded, title, anchorBounds, index, sourceInfo, count, onSelect, onDismiss, onConfirm, changedFlags, defaultFlags, composer, changed);
            }
        }
    }
}
