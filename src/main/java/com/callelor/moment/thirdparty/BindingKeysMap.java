/*
 * Holds a package-shared map from string keys to integer ids, which starts empty.
 */
package com.callelor.moment.thirdparty;

import java.util.HashMap;

public abstract class BindingKeysMap {
    static final HashMap<String, Integer> sKeys = new HashMap<>(0);
}
