package com.callelor.moment.common;

import java.util.HashMap;

/**
 * Maps tags to layout ids for getLayoutId. It is created empty, and nothing in this class adds to
 * it.
 */
public abstract class StringKeyLookup {
  static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(0);
}
