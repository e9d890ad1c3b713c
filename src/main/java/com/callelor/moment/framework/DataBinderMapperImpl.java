/*
 * Data binding mapper with an empty layout lookup table. Both getDataBinder overloads therefore
 * return null without throwing, and getLayoutId returns 0 for any tag. It delegates to the
 * androidx base adapters mapper through collectDependencies and resolves binding ids through
 * BindingKeyArray.
 */
package com.callelor.moment.framework;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP;

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final String convertBrIdToString(int localizedId) {
        // Returns "_all" for id 0 and null for any other id.
        return BindingKeyArray.sKeys.get(localizedId);
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for missing keys, so only a layout id stored with a
        // positive value makes an untagged view throw.
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Null or empty arrays skip the check, and only the first view's tag is examined.
        if (views != null && views.length != 0) {
            if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        Integer tmpVal = BindingKeyMap.sKeys.get(tag);
        // A tag with no entry yields 0 instead of null, which avoids a NullPointerException when
        // unboxing.
        return tmpVal == null ? 0 : tmpVal;
    }

    static {
        // Created with capacity 0 and no entries, so the tag checks above stay inactive until
        // layouts are added here.
        INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);
    }

}
