package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Marker for routes; LibraryRoute is the implementer shown.
 */
public interface RouteState {
}
