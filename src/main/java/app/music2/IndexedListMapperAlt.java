/*
 * Turns an index into a mapped list element: invoke reads a Number, takes its int value, fetches
 * that element and applies the stored function.
 */
package app.music2;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class IndexedListMapperAlt implements Function1 {
    public final List items;
    public final Function1 mapper;

    public IndexedListMapperAlt(Function1 function, List list) {
        this.mapper = function;
        this.items = list;
    }

    @Override
    public final Object invoke(Object o) {
        // intValue truncates a fractional number, and an index outside the list makes get throw.
        int index = ((Number) o).intValue();
        Object item = this.items.get(index);
        return this.mapper.invoke(item);
    }
}
