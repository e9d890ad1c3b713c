/*
 * Adapts a two-argument transform to an index-only Function1 by looking the item up in the
 * captured list.
 */
package zendario.voice.select;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Maps an index to transform(index, items[index]).
public final class IndexedItemMapper implements Function1 {
    public final Function2 transform;
    public final List items;

    public IndexedItemMapper(Function2 transform, List items) {

        this.transform = transform;
        this.items = items;

    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object boxedIndex) {
        // Any Number is accepted and narrowed by intValue, so a Long 3 becomes index 3.
        int index = ((Number) boxedIndex).intValue();

        // An index outside the list makes List.get throw before transform runs.
        return this.transform.invoke(Integer.valueOf(index), this.items.get(index));
    }
}
