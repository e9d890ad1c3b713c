/*
 * Answers the data-binding framework's lookups for this module. collectDependencies hands back
 * four other mappers for the framework to consult. Binding-id-to-name queries read
 * DataBindingKeys, and tag-to-layout queries read DataBindingIdMap. Layout-to-binding queries
 * check the local layout lookup.
 */
package com.callelor.moment.home;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Starts empty, so get returns 0 for every layoutId and both getDataBinder overloads return
     * null.
     */
    private static final android.util.SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new android.util.SparseIntArray(0);

    @Override
    public final List<DataBinderMapper> collectDependencies() {
        // Capacity 4 matches the four mappers added below.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.callelor.moment.common.DataBinderMapperImpl());
        result.add(new com.callelor.moment.framework.DataBinderMapperImpl());
        result.add(new com.callelor.moment.thirdparty.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final String convertBrIdToString(int localId) {
        // Key 0 yields "_all"; any other id yields null.
        String tmpVal = DataBindingKeys.sKeys.get(localId);
        return tmpVal;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // A view whose layout passes this check must carry a tag, or a RuntimeException is thrown.
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
            return null;
        }
        if (view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A null or empty array yields null before views[0] is read.
        if (views == null || views.length == 0) {
            return null;
        }
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0) {
            return null;
        }
        // only the root view carries the binding tag
        if (views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public final int getLayoutId(String tag) {
        Integer tmpVal = DataBindingIdMap.sKeys.get(tag);
        // A tag absent from the map, null included, returns 0 instead of unboxing null.
        return tmpVal == null ? 0 : tmpVal;
    }

}
