/*
 * Empty interface with no members, serving only as a shared type.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

public interface RoleLibraryTag {
}
