/*
 * A four-int callback bound to a Density and a MutableState. invoke unboxes its four arguments in
 * order and, depending on the variant, hands them with the density and state to the comment
 * overlay's measured-height store, the notification screen's empty-state height update, or its
 * banner height update.
 */
package app.comment.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.unit.Density;

import kotlin.jvm.functions.Function4;

import app.notification3.NotificationCenterScreenKt;

public final class DensityBoundFunction implements Function4 {
    public final int variant;
    public final Density density;
    public final MutableState heightState;

    public DensityBoundFunction(Density density, MutableState mutableState, int i) {
        this.variant = i;
        this.density = density;
        this.heightState = mutableState;
    }

    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        int i = this.variant;
        // The arguments are unboxed through Number before the switch, so every variant needs four
        // numeric arguments; a non-numeric argument throws before any target runs, and a Long or
        // Double is narrowed by intValue.
        int intValue = ((Number) obj).intValue();
        int intValue2 = ((Number) obj2).intValue();
        int intValue3 = ((Number) obj3).intValue();
        int intValue4 = ((Number) obj4).intValue();
        switch (i) {
            case 0:
                return CommentOverlayKt.storeMeasuredHeight(this.density, this.heightState, intValue, intValue2, intValue3, intValue4);
            case 1:
                return NotificationCenterScreenKt.updateEmptyHeight(this.density, this.heightState, intValue, intValue2, intValue3, intValue4);
            // Reached for every variant other than 0 and 1.
            default:
                return NotificationCenterScreenKt.updateBannerHeight(this.density, this.heightState, intValue, intValue2, intValue3, intValue4);
        }
    }
}
