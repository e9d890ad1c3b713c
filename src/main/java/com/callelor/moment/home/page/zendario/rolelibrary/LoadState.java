package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Marker for load states; all the shown implementers are singletons.
 */
public interface LoadState {
}
