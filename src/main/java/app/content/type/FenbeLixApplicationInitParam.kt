/*
 * Init param holding a permission status, "not_applied" by default, and an optional message.
 */
package app.content.type

import app.navigation3.BaseInitParam

data class FenbeLixApplicationInitParam(
    override val source: String,
    val permissionStatus: String = "not_applied",
    val message: String? = null
) : BaseInitParam(source = source)
