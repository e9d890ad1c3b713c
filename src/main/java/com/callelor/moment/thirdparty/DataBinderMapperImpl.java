/*
 * Maps data-binding layout ids and key names for this package. The mapper hands off to three other
 * mappers, and it resolves ids and names through BindingKeysSparse and BindingKeysMap.
 */
package com.callelor.moment.thirdparty;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Nothing in this class adds entries, so get returns the default 0 for every layout id and
     * neither tag check can throw.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    @Override
    public final List a() {
        // Returns the three other mappers in a fixed order.
        ArrayList arrayList = new ArrayList(3);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.callelor.moment.common.DataBinderMapperImpl());
        arrayList.add(new com.callelor.moment.framework.DataBinderMapperImpl());
        return arrayList;
    }

    @Override
    public final String aalz(int id) {
        // Id 0 yields "_all"; any id not in the array yields null.
        return BindingKeysSparse.sKeys.get(id);
    }

    @Override
    public final void aaod(int layoutId, View view) {
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
    }

    @Override
    public final void aay(int layoutId, View[] views) {
        // A null or empty array skips the check, and only the first view's tag is checked.
        if (views != null && views.length != 0 && INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
    }

    @Override
    public final int ab(String key) {
        Integer num = BindingKeysMap.sKeys.get(key);
        // A missing key maps to 0 instead of null; with the map empty as declared, every key does.
        if (num == null) {
            return 0;
        }
        return num;
    }
}
