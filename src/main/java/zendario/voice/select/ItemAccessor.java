package zendario.voice.select;

import java.util.List;

import kotlin.jvm.functions.Function1;

// Reads the item at the given index and always yields null.
public final class ItemAccessor implements Function1 {
    public final List items;

    public ItemAccessor(List list) {

        this.items = list;

    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int index = ((Number) obj).intValue();
        // The read stays so that an index out of range still throws from List.get.
        this.items.get(index);
        return null;
    }
}
