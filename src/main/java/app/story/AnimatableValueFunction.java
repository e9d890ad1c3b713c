/*
 * Zero-argument function that passes its captured Animatable to one of two story card lambdas when
 * invoked: kind 0 selects lambda 140, and any other kind selects lambda 174.
 */
package app.story;

import androidx.compose.animation.core.Animatable;

import kotlin.jvm.functions.Function0;

public final class AnimatableValueFunction implements Function0 {
    public final int kind;
    public final Animatable animatable;

    public AnimatableValueFunction(Animatable animatable, int kind) {
        this.kind = kind;
        this.animatable = animatable;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return StoryFeedCardKt2.storyCard$lambda$141$lambda$140(animatable);
            default:
                return StoryFeedCardKt2.storyCard$lambda$175$lambda$174(animatable);
        }
    }
}
