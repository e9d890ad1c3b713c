/*
 * Zero-argument function over a KoinScope owner that, when invoked, defers to one of two static
 * KoinScope suppliers chosen by kind.
 */
package lazy;

import kotlin.jvm.functions.Function0;

public final class DelegateSupplier implements Function0 {
    public final int kind;
    public final KoinScope owner;

    public DelegateSupplier(KoinScope owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        // Kind 0 selects supplyPrimary; any other value, negatives included, selects
        // supplySecondary.
        switch (this.kind) {
            case 0: {
                return KoinScope.supplyPrimary(this.owner);
            }
            default: {
                return KoinScope.supplySecondary(this.owner);
            }
        }
    }
}
