/*
 * Adapts one Function3 to three unrelated targets, and the mode decides how the three invoke
 * arguments are read. Mode 0 reads them as a measure scope, measurable and constraints for a
 * layout call. Mode 1 reads them as a BoxScope, Composer and changed Integer, and any other mode
 * as a String, Composer and changed Integer.
 */
package app.ui.overlay;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.unit.Constraints;
import androidx.compose.ui.unit.Density;
import androidx.media3.ui.compose.modifiers.ExtensionsKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

import selroto.album.widget.OnThisDayCardHideMenuKt;

import traverse.TraverseSourceHighlightTextKt;

public final class OverlayContent implements Function3 {
    // Selects which content the captured values are passed to.
    public final int $modeIndex;
    /**
     * Typed Object because each mode casts first and second to different types: Density and
     * ContentScale in mode 0, two Function0 values in mode 1, and a State and a String otherwise.
     */
    public final Object first;
    public final Object second;
    public final long packedSize;

    /**
     * Fixes mode 1, so both captured objects are Function0 values and no index has to be given.
     */
    public OverlayContent(long packedSize, Function0 first, Function0 second) {
        this.$modeIndex = 1;
        this.first = first;
        this.packedSize = packedSize;
        this.second = second;
    }

    /**
     * The caller must match the objects to the chosen mode, since a mismatch only shows as a
     * ClassCastException when invoke runs.
     */
    public OverlayContent(Object first, Object second, long packedSize, int modeIndex) {
        this.$modeIndex = modeIndex;
        this.first = first;
        this.second = second;
        this.packedSize = packedSize;
    }

    @Override
    public final Object invoke(Object measureScope, Object measurable, Object constraints) {
        int i = this.$modeIndex;
        switch (i) {
            case 0:
                return ExtensionsKt.a((Density) this.first, (ContentScale) this.second, this.packedSize, (MeasureScope) measureScope, (Measurable) measurable, (Constraints) constraints);
            case 1: {
                return OnThisDayCardHideMenuKt.drawMenuOverlayContent((Function0) this.first, this.packedSize, (Function0) this.second, (BoxScope) measureScope, (Composer) measurable, (Integer) constraints);
            }
            default: {
                return TraverseSourceHighlightTextKt.SourceNameRow((State) this.first, (String) this.second, this.packedSize, (String) measureScope, (Composer) measurable, (Integer) constraints);
            }
        }
    }
}
