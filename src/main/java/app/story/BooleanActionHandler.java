/*
 * One-argument callback that takes a Boolean and forwards it, together with thirteen captured
 * values, to either a switch-button lambda or a model-banner lambda. The constructor used decides
 * which one runs: the first sets kind 0 and the second sets kind 1. The two constructors take the
 * same values in a different order, with the coroutine scope after label in the first and after
 * enabled in the second. Every field is final, so the captured values stay fixed for the life of
 * the instance.
 */
package app.story;

import androidx.compose.animation.core.Animatable;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

import app.model2.StoryFeedConfig;
import app.model2.StoryFeedItem;
import app.player.callback.PlayerCallback;

public final class BooleanActionHandler implements Function1 {
    public final int kind;
    public final StoryFeedItem section;
    public final PlayerCallback config;
    public final boolean enabled;
    public final String label;
    public final StoryFeedConfig source;
    public final String subtitle;
    public final String caption;
    public final kotlinx.coroutines.bijq_2 coroutineScope;
    public final Function1 onChanged;
    public final MutableFloatState progress;
    public final Animatable offsetAnimatable;
    public final MutableState visible;
    public final MutableState holdState;

    /**
     * Sets kind to 0, so invoke calls switchButton$lambda$130.
     */
    public BooleanActionHandler(StoryFeedItem section, PlayerCallback config, boolean enabled, String label, StoryFeedConfig source, String subtitle, String caption, kotlinx.coroutines.bijq_2 coroutineScope, Function1 onChanged, MutableFloatState progress, Animatable offsetAnimatable, MutableState visible, MutableState holdState) {
        this.kind = 0;
        this.section = section;
        this.config = config;
        this.enabled = enabled;
        this.label = label;
        this.source = source;
        this.subtitle = subtitle;
        this.caption = caption;
        this.coroutineScope = coroutineScope;
        this.onChanged = onChanged;
        this.progress = progress;
        this.offsetAnimatable = offsetAnimatable;
        this.visible = visible;
        this.holdState = holdState;
    }

    @Override
    public final Object invoke(Object value) {
        int kind = this.kind;
        // The cast unboxes the argument, so a null throws NullPointerException and a non-Boolean
        // throws ClassCastException before either lambda runs.
        boolean newValue = (Boolean) value;
        switch (kind) {
            case 0:
                return StoryFeedCardKt2.switchButton$lambda$130(section, config, enabled, label, source, subtitle, caption, coroutineScope, onChanged, progress, offsetAnimatable, visible, holdState, newValue);
            default:
                return StoryFeedCardKt2.modelBanner$lambda$62(section, config, enabled, label, source, subtitle, caption, coroutineScope, onChanged, progress, offsetAnimatable, visible, holdState, newValue);
        }
    }

    /**
     * Sets kind to 1, so invoke calls modelBanner$lambda$62; the overload is chosen by where the
     * coroutine scope sits, and passing it fourth instead of eighth routes to the banner lambda.
     */
    public BooleanActionHandler(StoryFeedItem section, PlayerCallback config, boolean enabled, kotlinx.coroutines.bijq_2 coroutineScope, String label, StoryFeedConfig source, String subtitle, String caption, Function1 onChanged, MutableFloatState progress, Animatable offsetAnimatable, MutableState visible, MutableState holdState) {
        this.kind = 1;
        this.section = section;
        this.config = config;
        this.enabled = enabled;
        this.coroutineScope = coroutineScope;
        this.label = label;
        this.source = source;
        this.subtitle = subtitle;
        this.caption = caption;
        this.onChanged = onChanged;
        this.progress = progress;
        this.offsetAnimatable = offsetAnimatable;
        this.visible = visible;
        this.holdState = holdState;
    }
}
