/*
 * Singleton RouteState matched by type; its text form is Library.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data object LibraryRoute : RouteState {
    override fun toString(): String = "Library"
}
