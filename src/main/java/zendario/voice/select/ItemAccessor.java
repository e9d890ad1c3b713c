package zendario.voice.select;

import java.util.List;

import kotlin.jvm.functions.Function1;

// Reads the item at the given index and always yields null.
public final class ItemAccessor implements Function1 {
    public final List items;

    public ItemAccessor(List items) {

        this.items = items;

    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object boxedIndex) {
        int index = ((Number) boxedIndex).intValue();
        // The read stays so that an index out of range still throws from List.get.
        this.items.get(index);
        return null;
    }
}
