/*
 * Defers one of three composables behind Function2, storing host and payload as Object and casting
 * them by kind in invoke(). Kinds 0 and 1 treat host as the onboarding animator and payload as a
 * List, for the frame-9 fluid overlay or the card layer. Any other kind treats them as a
 * TabIndicatorScope and a PagerState and draws pager tab indicators.
 */
package oags;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.material3.TabIndicatorScope;
import androidx.compose.runtime.Composer;

import java.util.List;

import app.animation2.OnboardingAnimator;
import app.dubbing.widget.PagerTabIndicators;
import kotlin.jvm.functions.Function2;

public final class TabIndicatorContent implements Function2 {
    // Selects which composable invoke() calls; host and payload are typed per branch.
    public final int kind;
    public final Object host;
    public final Object payload;
    public final float progress;
    public final int changed;


    /**
     * kind is taken last, and the object types must match it; for example, kind 2 with an animator
     * host fails the TabIndicatorScope cast.
     */
    public TabIndicatorContent(Object obj, Object obj2, float f, int i, int i2) {
        this.host = obj;
        this.payload = obj2;
        this.progress = f;
        this.changed = i;
        this.kind = i2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
    	int switching_field = this.kind;
        switch (switching_field) {
            case 0:
                // For kinds 0 and 1 the stored progress is passed before the list, the reverse of
                // the field order.
                return OnboardingLayers.frame9FluidOverlay((OnboardingAnimator) this.host, this.progress, (List) this.payload, this.changed, (Composer) p0, ((Integer) p1).intValue());
            case 1:
                return OnboardingLayers.cardLayer((OnboardingAnimator) this.host, this.progress, (List) this.payload, this.changed, (Composer) p0, ((Integer) p1).intValue());
            default:
                return PagerTabIndicators.indicatorContent((TabIndicatorScope) this.host, (PagerState) this.payload, this.progress, this.changed, (Composer) p0, ((Integer) p1).intValue());
        }
    }

    /**
     * Always builds the kind-0 fluid overlay; in this signature progress comes before the list.
     */
    public TabIndicatorContent(OnboardingAnimator onboardingAnimator, float f, List list, int i) {
        this.kind = 0;
        this.host = onboardingAnimator;
        this.progress = f;
        this.payload = list;
        this.changed = i;
    }
}
