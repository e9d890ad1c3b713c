/*
 * LibraryEvent holding only a tab; two instances with the same tab compare equal.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

internal data class LibrarySlide(val tab: RoleTab) : LibraryEvent
