/*
 * Compose function that captures a provider, a log level, a content lambda and two ints. On invoke
 * it unpacks the Composer and int arguments and forwards them, with every captured value, to one
 * of two AccountHelper static methods chosen by kind.
 */
package raix;

import androidx.compose.runtime.Composer;

import content.ComposableProvider;
import kotlin.jvm.functions.Function2;
import logging.LogLevel2;

public final class ComposableInvoker implements Function2 {
    public final int kind;
    public final ComposableProvider provider;
    public final LogLevel2 logLevel;
    public final Function2 content;
    public final int changed;
    public final int flags;

    public ComposableInvoker(ComposableProvider provider, LogLevel2 logLevel, Function2 content, int changed, int flags, int kind) {
        this.kind = kind;
        this.provider = provider;
        this.logLevel = logLevel;
        this.content = content;
        this.changed = changed;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        // Kind 0 calls invokeFirst and any other kind calls invokeSecond; both take the same
        // arguments in the same order.
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) p0;
                // The second argument must be a boxed Integer: a null fails on unboxing and any
                // other type fails the cast.
                int intValue = (Integer) p1;
                return AccountHelper.invokeFirst(this.provider, this.logLevel, this.content, this.changed, this.flags, composer, intValue);
            }
            default: {
                Composer value = (Composer) p0;
                int changed = (Integer) p1;
                // The local changed shadows the field name, so this.changed is the captured value
                // and the bare changed is this call's argument.
                return AccountHelper.invokeSecond(this.provider, this.logLevel, this.content, this.changed, this.flags, value, changed);
            }
        }
    }
}
