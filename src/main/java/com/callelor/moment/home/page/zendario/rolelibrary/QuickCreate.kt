/*
 * A RouteState value that wraps a RoleEditorViewModel as state.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class QuickCreate(val state: RoleEditorViewModel) : RouteState
