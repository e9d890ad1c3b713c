/*
 * Deferred resolution that captures a class, a ValueSource key and a factory, and on invoke hands
 * all three to a ClassResolver static method chosen by kind.
 */
package lookup;

import kotlin.jvm.functions.Function0;
import values.ValueSource;

public final class ClassLookup implements Function0 {
    public final int kind;
    public final Class type;
    public final ValueSource key;
    public final Function0 factory;

    public ClassLookup(Class type, ValueSource key, Function0 factory, int kind) {
        this.kind = kind;
        this.type = type;
        this.key = key;
        this.factory = factory;
    }

    @Override
    public final Object invoke() {
        // Kind 0 goes to resolvePrimary and every other value to resolveSecondary, both with the
        // same arguments in the same order.
        switch (this.kind) {
            case 0:
                return ClassResolver.resolvePrimary(this.type, this.key, this.factory);
            default:
                return ClassResolver.resolveSecondary(this.type, this.key, this.factory);
        }
    }
}
