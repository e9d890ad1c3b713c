/*
 * Defers a call to one of three composable functions until the Compose runtime supplies a Composer
 * and an Integer, then forwards the captured values together with those two. Kinds 0 and 1 draw an
 * image-upload overlay inside a BoxScope from an ImageUploadUiState and a Function0. Kind 2
 * renders an onboarding stack layer from an OnboardingAnimator and a List. The untyped scope, data
 * and content slots are cast back in invoke, so each kind must be built by the constructor that
 * stores its types.
 */
package app.globalchat;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;

import app.animation2.OnboardingAnimator;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import onboarding.OnboardingLayers;

public final class BoxContentLambda implements Function2 {
    public final int kind;
    public final Object scope;
    public final Object data;
    public final float   weight;
    public final Object content;
    public final int          changed;

    /**
     * Always yields kind 2, and invoke passes its arguments to frame9StackLayer in this same
     * order.
     */
    public BoxContentLambda(OnboardingAnimator iscope, float weight, List idata,
                     kotlinx.coroutines.bijq_2 icontent, int changed) {
        this.kind   = 2;
        this.scope   = iscope;
        this.weight  = weight;
        this.data    = idata;
        this.content = icontent;
        this.changed = changed;
    }

    /**
     * Meant for kinds 0 and 1. The float parameter named changed is stored as weight, and the int
     * named changed2 becomes the changed field. Any other kind reaches the default branch, whose
     * OnboardingAnimator cast expects the first constructor's types.
     */
    public BoxContentLambda(BoxScope iscope, ImageUploadUiState data, float changed,
                     Function0 icontent, int changed2, int kind) {
        this.kind    = kind;
        this.scope   = iscope;
        this.data    = data;
        this.weight  = changed;
        this.content = icontent;
        this.changed = changed2;
    }

    @Override
    public Object invoke(Object a, Object b) {
        // The composable to run is chosen by kind.
        switch (this.kind) {
            case 0: {
                final BoxScope scope   = (BoxScope) this.scope;
                final ImageUploadUiState data = (ImageUploadUiState) this.data;
                final float             w    = this.weight;
                final Function0    fn   = (Function0) this.content;
                return ImageUploadOverlayKt.baseImageUploadOverlay(scope, data, w, fn,
                        this.changed, (Composer) a, (Integer) b);
            }
            // Differs from kind 0 only in the overlay function called; both receive the same
            // captured values followed by the runtime's Composer and Integer.
            case 1: {
                final BoxScope scope   = (BoxScope) this.scope;
                final ImageUploadUiState data = (ImageUploadUiState) this.data;
                final float             w    = this.weight;
                final Function0    fn   = (Function0) this.content;
                return ImageUploadOverlayKt.baseImageUploadOverlayWithCallback(scope, data, w, fn,
                        this.changed, (Composer) a, (Integer) b);
            }
            default: {
                final OnboardingAnimator scope       = (OnboardingAnimator) this.scope;
                final List                 data        = (List) this.data;
                final kotlinx.coroutines.bijq_2        fn        = (kotlinx.coroutines.bijq_2) this.content;
                return OnboardingLayers.frame9StackLayer(scope, this.weight, data, fn,
                        this.changed, (Composer) a, (Integer) b);
            }
        }
    }
}
