/*
 * One Function1 class serves two unrelated callbacks, and the constructor that built it decides
 * which. The list constructor sets kind 0 and draws the fluid overlay into a DrawScope. The
 * animator constructor sets kind 1 and forwards a Float progress to the centre-rect drawing
 * routine. source and target are stored as Object and cast back in invoke().
 */
package oags;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.graphics.drawscope.DrawScope;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;
import app.animation2.OnboardingAnimator;
import app.animation2.RectAnimations;

public final class RectDrawScope implements Function1 {
    // Selects which callback invoke() calls; source and target are typed per branch.
    public final int kind;
    public final Object source;
    public final Object target;
    public final Rect bounds;
    public final float fraction;


    /**
     * Kind 0: source is the List, target the ArrayList, and invoke() expects a DrawScope.
     */
    public RectDrawScope(List list, ArrayList arrayList, Rect rect, float f) {
        this.kind = 0;
        this.source = list;
        this.target = arrayList;
        this.bounds = rect;
        this.fraction = f;
    }

    @Override
    public final Object invoke(Object p0) {
    	int switching_field = this.kind;
        switch (switching_field) {
            case 0:
                return OnboardingLayers.drawFluidOverlay((List) this.source, (ArrayList) this.target, this.bounds, this.fraction, (DrawScope) p0);
            default:
                // The call takes bounds before target, unlike the field order, and it reads p0 as
                // a Float rather than a DrawScope.
                return RectAnimations.drawCenterRect((OnboardingAnimator) this.source, this.bounds, (Rect) this.target, this.fraction, ((Float) p0).floatValue());
        }
    }

    /**
     * Kind 1: source is the animator and target the second Rect, and invoke() expects a Float.
     */
    public RectDrawScope(OnboardingAnimator onboardingAnimator, Rect rect, Rect rect2, float f) {
        this.kind = 1;
        this.source = onboardingAnimator;
        this.bounds = rect;
        this.target = rect2;
        this.fraction = f;
    }
}
