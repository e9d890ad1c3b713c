/*
 * Renders a row of selected images by delegating to one of two variants. It passes the captured
 * list, callback and key along with the Composer and change flags from the call.
 */
package app.compose.lambda;

import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** Switched lambda for AlbumGridContent renderSelectedImagesRow/Alt */
public final class SwitchedComposeLambda2 implements Function2 {
    public final int caseIndex;
    public final List items;
    public final Function1 block;
    public final int key;

    public SwitchedComposeLambda2(int key, int caseIndex, List items, Function1 block) {
        this.caseIndex = caseIndex;
        this.items = items;
        this.block = block;
        this.key = key;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (caseIndex) {
            // Only index 0 picks the Alt variant, and every other index uses the plain row.
            // Listing default first does not affect which case matches.
            default:
                return AlbumGridContent.renderSelectedImagesRow(items, block, key, (Composer) p1, (Integer) p2);
            case 0:
                return AlbumGridContent.renderSelectedImagesRowAlt(items, block, key, (Composer) p1, (Integer) p2);
        }
    }
}
