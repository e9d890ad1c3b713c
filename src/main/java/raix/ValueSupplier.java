/*
 * Deferred loader over a ComponentState; invoke returns the result of one of four AccountHelper
 * loaders chosen by kind.
 */
package raix;

import component.ComponentState;
import kotlin.jvm.functions.Function0;

public final class ValueSupplier implements Function0 {
    public final int kind;
    public final ComponentState source;

    public ValueSupplier(ComponentState source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        // Kinds 0, 1 and 2 select loadName, loadId and loadCount; any other value, such as 3 or
        // -1, selects loadFlag.
        switch (this.kind) {
            case 0: {
                return AccountHelper.loadName(this.source);
            }
            case 1: {
                return AccountHelper.loadId(this.source);
            }
            case 2: {
                return AccountHelper.loadCount(this.source);
            }
            default: {
                return AccountHelper.loadFlag(this.source);
            }
        }
    }
}
