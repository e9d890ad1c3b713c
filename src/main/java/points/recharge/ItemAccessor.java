package points.recharge;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The get call still throws IndexOutOfBoundsException for an index outside the list, even though
 * its result is dropped.
 */
public final class ItemAccessor implements Function1 {
    public final List items;

    public ItemAccessor(List list) {
        this.items = list;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object index) {
        // Reads the item at the index but always yields null
        this.items.get(((Number) index).intValue());
        return null;
    }
}
