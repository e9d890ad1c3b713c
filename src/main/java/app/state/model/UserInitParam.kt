/*
 * Carries a source and userId; flag defaults to false and the three other ids to null.
 */
package app.state.model

import app.navigation3.BaseInitParam

class UserInitParam(
    override val source: String,
    val userId: String,
    val flag: Boolean = false,
    val groupId: String? = null,
    val reqId: String? = null,
    val referGroupId: String? = null,
) : BaseInitParam(source)
