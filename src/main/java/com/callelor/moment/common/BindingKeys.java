/*
 * Maps binding id 0 to "_all". An id with no entry looks up as null.
 */
package com.callelor.moment.common;

import android.util.SparseArray;

public abstract class BindingKeys {
  static final SparseArray<String> sKeys = new SparseArray<String>(1);
  static {
    sKeys.put(0, "_all");
  }

}
