/*
 * Maps binding id 0 to the name "_all"; every other id has no entry.
 */
package com.callelor.moment.framework;

import android.util.SparseArray;

public abstract class BindingKeyArray {

    static final SparseArray<String> sKeys;

    static {
        sKeys = new SparseArray<>(1);
        sKeys.put(0, "_all");
    }

}
