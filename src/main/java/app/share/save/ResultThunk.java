/*
 * Wraps one of four ShareSavePanel initializers as a zero-argument function, so the call is
 * deferred until invoke.
 */
package app.share.save;

import kotlin.jvm.functions.Function0;

public final class ResultThunk implements Function0 {
    public final int variant;
    public final ShareSavePanel panel;

    public ResultThunk(ShareSavePanel panel, int variant) {
        this.variant = variant;
        this.panel = panel;
    }

    @Override
    public final Object invoke() {
        // Variants 0, 1 and 2 pick the first three initializers. Any other value, including
        // negatives, falls to initFourthValue.
        switch (variant) {
            case 0:
                return ShareSavePanel.initFirstValue(panel);
            case 1:
                return ShareSavePanel.initSecondValue(panel);
            case 2:
                return ShareSavePanel.initThirdValue(panel);
            default:
                return ShareSavePanel.initFourthValue(panel);
        }
    }
}
