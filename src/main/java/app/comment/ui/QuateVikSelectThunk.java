/*
 * Turns a nullable select callback and a fixed item into a no-argument action that passes the item
 * to the callback when one is set. Both variants run the same code, so the variant value does not
 * change behavior.
 */
package app.comment.ui;

import com.callelor.moment.common.bean.zendario.QuateVikItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class QuateVikSelectThunk implements Function0 {
    public final int variant;
    public final Function1 onSelect;
    public final QuateVikItem item;

    /**
     * The variant is the last parameter and is stored only to choose the branch in invoke.
     */
    public QuateVikSelectThunk(Function1 onSelect, QuateVikItem item, int variant) {
        this.variant = variant;
        this.onSelect = onSelect;
        this.item = item;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                Function1 function1 = this.onSelect;
                // A null callback makes invoke do nothing, but it still returns Unit.
                if (function1 != null) {
                    function1.invoke(this.item);
                }
                return Unit.INSTANCE;
            default:
                Function1 function12 = this.onSelect;
                if (function12 != null) {
                    function12.invoke(this.item);
                }
                return Unit.INSTANCE;
        }
    }
}
