package com.callelor.moment.home.page.zendario.rolelibrary;

/**
 * Marker type for role tab destinations, shared by Mine and Popular. It has no members.
 */
public interface RoleTab {
}
