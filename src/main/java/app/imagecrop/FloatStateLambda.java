/*
 * Function1 that writes its argument into a shared MutableFloatState, with kind choosing the
 * target call.
 */
package app.imagecrop;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableFloatState;

import kotlin.jvm.functions.Function1;

import topic.widget.TopicCardExpandAnimation;

public final /* synthetic */ class FloatStateLambda implements Function1 {
    public final /* synthetic */ MutableFloatState state;
    public final /* synthetic */ int kind;

    public /* synthetic */ FloatStateLambda(MutableFloatState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        // Kind 0 casts the argument to Float and sets the crop scale. Any other kind casts it to
        // Animatable and syncs its progress into the state, so a mismatched argument throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                return ImageCropContentKt.setScaleState(((Float) obj).floatValue(), this.state);
            default:
                return TopicCardExpandAnimation.syncProgress(this.state, (Animatable) obj);
        }
    }
}
