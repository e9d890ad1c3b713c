/*
 * Pairs an Environment2 with a selector index as a Kotlin Function0, so the value lookup is
 * deferred until invoke() is called.
 */
package app.config3;

import kotlin.jvm.functions.Function0;

public final class LazyValueSupplier implements Function0 {
    public final int index;
    public final Environment2 source;

    public LazyValueSupplier(Environment2 environment, int i) {
        this.index = i;
        this.source = environment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return EnvironmentValues.primaryValue(this.source);
            // Any index other than 0, negatives included, takes this branch, so 1 and 7 both yield
            // secondaryValue.
            default:
                return EnvironmentValues.secondaryValue(this.source);
        }
    }
}
