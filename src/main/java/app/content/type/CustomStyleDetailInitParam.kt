/*
 * Init param for a custom style detail page; its rename and delete callbacks default to no-ops.
 */
package app.content.type

import app.navigation3.BaseInitParam

data class CustomStyleDetailInitParam(
    override val source: String,
    val styleId: String,
    val onStyleRenamed: (String, String) -> Unit = { _, _ -> },
    val onStyleDeleted: (String) -> Unit = {},
) : BaseInitParam(source = source)
