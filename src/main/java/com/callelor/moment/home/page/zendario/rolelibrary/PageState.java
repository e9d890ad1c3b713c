package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Marker for page states; all the shown implementers are singletons.
 */
public interface PageState {
}
