/*
 * Holds a tag-to-layout-id map that the static initializer creates empty.
 */
package com.callelor.moment.framework;

import java.util.HashMap;

public abstract class BindingKeyMap {

    static final HashMap<String, Integer> sKeys;

    static {
        sKeys = new HashMap<>(0);
    }

}
