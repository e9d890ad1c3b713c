/*
 * Maps tags to layout ids; it starts empty, so getLayoutId returns 0.
 */
package com.callelor.moment.home;

public abstract class DataBindingIdMap {

    static final java.util.HashMap<String, Integer> sKeys = new java.util.HashMap<String, Integer>(0);

}
