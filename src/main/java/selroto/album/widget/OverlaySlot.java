/*
 * Captures a list, a text, two actions and an int and replays them into one of two overlay
 * composables when Compose invokes it with a Composer and an int. classId 0 selects the
 * on-this-day enable overlay and any other value selects the privacy overlay. Both receive the
 * same arguments in the same order.
 */
package selroto.album.widget;

import androidx.compose.runtime.Composer;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import privacy.PrivacyOverlayKt;

public final class OverlaySlot implements Function2 {
    // Selects which target the lambda forwards to.
    public final int classId;
    /**
     * items is stored by reference, not copied, so later changes to the same list are visible when
     * invoke runs.
     */
    public final List items;
    public final String text;
    public final Function0 primaryAction;
    public final Function0 secondaryAction;
    public final int changed;

    public OverlaySlot(List items, String text, Function0 primaryAction, Function0 secondaryAction, int changed, int classId) {
        this.classId = classId;
        this.items = items;
        this.text = text;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.classId) {
            case 0:
                return OnThisDayEnableOverlayKt.restartOverlay(this.items, this.text, this.primaryAction, this.secondaryAction, this.changed, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return PrivacyOverlayKt.PrivacyOverlay(this.items, this.text, this.primaryAction, this.secondaryAction, this.changed, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
