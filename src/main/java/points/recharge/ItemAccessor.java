package points.recharge;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * The get call still throws IndexOutOfBoundsException for an index outside the list, even though
 * its result is dropped.
 */
public final class ItemAccessor implements Function1 {
    public final List switching_field;

    public ItemAccessor(List list) {
        this.switching_field = list;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Reads the item at the index but always yields null
        this.switching_field.get(((Number) obj).intValue());
        return null;
    }
}
