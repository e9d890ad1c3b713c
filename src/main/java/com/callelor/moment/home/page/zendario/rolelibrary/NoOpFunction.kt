/*
 * A RoleSummary callback that does nothing and always returns null.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

object NoOpFunction : Function1<RoleSummary, Any?> {
    override fun invoke(role: RoleSummary): Any? {
        return null
    }
}
