/*
 * Adapts a two-argument item function to an index lookup. invoke boxes the index, fetches that
 * list item and passes both to the function, so an index outside the list throws
 * IndexOutOfBoundsException.
 */
package points.recharge;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class IndexedItemRenderer implements Function1 {
    public final Function2 itemContent;
    public final List items;

    public IndexedItemRenderer(Function2 function2, List list) {
        this.itemContent = function2;
        this.items = list;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object index) {
        return this.itemContent.invoke(Integer.valueOf(((Number) index).intValue()), this.items.get(((Number) index).intValue()));
    }
}
