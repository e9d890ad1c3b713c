/*
 * Confirmation card data keyed by id; every other field has a default, and enabled is true.
 */
package app.zendario.form

data class ConfirmCard(
    override val id: String,
    val title: String? = null,
    val storySummary: String = "",
    val content: String = "",
    val example: String? = null,
    val enabled: Boolean = true
) : Identifiable
