/*
 * Looks up an element by index in the stored list and returns the stored mapper's result for it.
 */
package com.callelor.moment.home.page.login;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class IndexedListMapper implements Function1 {
    public final Function1 mapper;
    public final List items;

    public IndexedListMapper(Function1 mapper, List items) {
        this.mapper = mapper;
        this.items = items;
    }

    @Override
    public final Object invoke(Object obj) {
        // A non-Number argument throws ClassCastException.
        int index = ((Number) obj).intValue();
        return mapper.invoke(items.get(index));
    }
}
