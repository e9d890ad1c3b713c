/*
 * Defers one of two label composables inside a BoxScope until the runtime supplies a Composer and
 * change flags. Selector 0 calls restartLabelLayer and any other value calls restartLabelOverlay.
 * Both receive the same captured scope, text, layout params and int f$3.
 */
package app.sticker;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;

import app.profile.OcLayoutParams;

import kotlin.jvm.functions.Function2;

public final class LabelBoxContentLambda implements Function2 {
    public final int $r8$classId;
    public final String f$0;
    public final OcLayoutParams f$1;
    public final BoxScope f$2;
    public final int f$3;

    /**
     * The scope goes to f$2 and the text to f$0. The trailing int is the selector rather than a
     * value stored in f$3.
     */
    public LabelBoxContentLambda(BoxScope boxScope, String str, OcLayoutParams ocLayoutParams, int i, int i2) {
        this.$r8$classId = i2;
        this.f$2 = boxScope;
        this.f$0 = str;
        this.f$1 = ocLayoutParams;
        this.f$3 = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0:
                return OcProfileLayerKt.restartLabelLayer(this.f$2, this.f$0, this.f$1, this.f$3, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return OcProfileLayerKt.restartLabelOverlay(this.f$2, this.f$0, this.f$1, this.f$3, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
