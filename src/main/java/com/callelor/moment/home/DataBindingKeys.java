/*
 * Maps binding ids to names; only id 0 is registered, as "_all".
 */
package com.callelor.moment.home;

public abstract class DataBindingKeys {

    static final android.util.SparseArray<String> sKeys = new android.util.SparseArray<String>(1);

    static{
        sKeys.put(0, "_all");
    }
}
