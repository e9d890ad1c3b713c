/*
 * Content item that returns its stored text and always reports itself as enabled.
 */
package app.zendario.form

data class Regenerate(
    private val content: String
) : ContentItem {
    override fun getContent(): String = content

    override fun isEnabled(): Boolean? = true
}
