/*
 * Supplies a three-argument content slot that receives a layout scope, a Composer and an int. Kind
 * 0 casts the scope to ColumnScope and calls ContinueEditStoryDialogContent; any other kind casts
 * it to BoxScope and calls DraftDeleteMenuKt.DraftDeleteMenuBoxContent. Both handlers receive the
 * two captured callbacks ahead of those three arguments.
 */
package app.globalchat;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import app.draft.widget.DraftDeleteMenuKt;

/**
 * Scoped content slot: kind 0 fills a column, other kinds fill a box, both with the two captured callbacks.
 */
public final class ScopedContentLambda implements Function3 {
    public final Function0 primaryContent;
    public final Function0 secondaryContent;
    /**
     * Must match the scope the caller provides: kind 0 needs a ColumnScope and any other value a
     * BoxScope, or the cast throws ClassCastException.
     */
    public final int kind;

    public ScopedContentLambda(int kind, Function0 primaryContent, Function0 secondaryContent) {
        this.kind = kind;
        this.primaryContent = primaryContent;
        this.secondaryContent = secondaryContent;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (this.kind) {
            case 0:
                ColumnScope col = (ColumnScope) p1;
                Composer composer1 = (Composer) p2;
                // The third argument is unboxed from Integer, so a null value throws
                // NullPointerException before the content function runs.
                int bits1 = (Integer) p3;
                return GlobalZenroBexScreenKt.ContinueEditStoryDialogContent(this.primaryContent, this.secondaryContent, col, composer1, bits1);
            default:
                BoxScope box = (BoxScope) p1;
                Composer composer2 = (Composer) p2;
                int bits2 = (Integer) p3;
                return DraftDeleteMenuKt.DraftDeleteMenuBoxContent(this.primaryContent, this.secondaryContent, box, composer2, bits2);
        }
    }
}
