/*
 * A single shared one-argument function that ignores its argument and always returns null.
 */
package app.music2;

import kotlin.jvm.functions.Function1;

public final class NullFunction1 implements Function1<Object, Void> {
    public static final NullFunction1 INSTANCE = new NullFunction1();

    @Override
    public final Void invoke(Object ignored) {
        return null;
    }
}
