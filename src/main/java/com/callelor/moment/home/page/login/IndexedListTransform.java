/*
 * Turns a Number index into the stored mapper's result for the list element at that position.
 */
package com.callelor.moment.home.page.login;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class IndexedListTransform implements Function1 {
    public final Function1 mapper;
    public final List items;

    public IndexedListTransform(Function1 mapper, List items) {
        this.mapper = mapper;
        this.items = items;
    }

    @Override
    public final Object invoke(Object obj) {
        int index = ((Number) obj).intValue();
        // An index outside the list makes List.get throw before the mapper runs.
        Object item = items.get(index);
        return mapper.invoke(item);
    }
}
