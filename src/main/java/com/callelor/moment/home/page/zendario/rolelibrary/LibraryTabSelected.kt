/*
 * LibraryEvent holding only a tab; its type, not its fields, separates it from LibrarySlide.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

internal data class LibraryTabSelected(val tab: RoleTab) : LibraryEvent
