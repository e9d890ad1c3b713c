/*
 * Dialog button actions carry a type string, a source and optional extras.
 */
package app.dialog

abstract class DialogAction(
    val type: String,
    private val source: String,
    val extras: Map<*, *> = emptyMap<String, String>()
) {

    open fun getSource(): String = source

    /**
     * Fixes the type to "feed", so only the source varies.
     */
    data class HomeAction(private val source: String) : DialogAction("feed", source) {
        override fun getSource(): String = source
    }

}
