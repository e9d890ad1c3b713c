/*
 * A no-argument action bound to one PointsCardState. invoke calls loadPointsIfIdle for selector 0,
 * loadNextPage for 1 and retryLoad for any other value, passing the card state and returning the
 * callee's result.
 */
package app.points.card;

import kotlin.jvm.functions.Function0;

public final class OwnerSwitchCallback implements Function0 {
    /**
     * Set once at construction, so an instance always runs the same branch.
     */
    public final int switching_field;
    public final PointsCardState getPointsCardState;

    public OwnerSwitchCallback(PointsCardState pointsCardState, int i) {
        this.switching_field = i;
        this.getPointsCardState = pointsCardState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.switching_field) {
            case 0:
                return PointDetailCardKt.loadPointsIfIdle(this.getPointsCardState);
            case 1:
                return PointDetailCardKt.loadNextPage(this.getPointsCardState);
            default:
                return PointDetailCardKt.retryLoad(this.getPointsCardState);
        }
    }
}
