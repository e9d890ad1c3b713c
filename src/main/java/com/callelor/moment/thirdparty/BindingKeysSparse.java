/*
 * Maps integer ids back to key names; only id 0 is filled, with "_all".
 */
package com.callelor.moment.thirdparty;

import android.util.SparseArray;

public abstract class BindingKeysSparse {
    static final SparseArray<String> sKeys = new SparseArray<>(1);

    static {
        sKeys.put(0, "_all");
    }
}
