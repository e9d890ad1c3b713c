/*
 * Marker interface with no members, so implementing it adds no behavior.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

public interface RoleMarker {
}
