/*
 * A no-argument action bound to one DetailStateHolder. invoke calls hideOverlay for selector 0,
 * dismissOverlay for 1 and dismissAndReset for every other value, and returns whatever that call
 * returns.
 */
package app.points.detail;

import kotlin.jvm.functions.Function0;

public final class SourceSwitchThunk implements Function0 {
    public final DetailStateHolder holder;
    public final int switching_field;

    public SourceSwitchThunk(DetailStateHolder detailStateHolder, int i) {
        this.switching_field = i;
        this.holder = detailStateHolder;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.switching_field) {
            case 0:
                return PointsDetailOverlayKt.hideOverlay(this.holder);
            case 1:
                return PointsDetailOverlayKt.dismissOverlay(this.holder);
            default:
                return PointsDetailOverlayKt.dismissAndReset(this.holder);
        }
    }
}
