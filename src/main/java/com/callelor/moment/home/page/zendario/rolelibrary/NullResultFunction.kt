/*
 * A Boolean callback that ignores its argument and always returns null.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

object NullResultFunction : Function1<Boolean, Any?> {
    override fun invoke(openedInZendaRio: Boolean): Any? {
        return null
    }
}
