/*
 * Resolves a display string from nullable candidates, treating blank text as missing and falling
 * back to fixed defaults.
 */
package animation

object StringFallbacks {
    fun trimToNull(value: String?): String? = value?.trim()?.takeIf { it.isNotEmpty() }

    fun pickValue(
        useAutoPlayFallback: Boolean,
        primary: String?,
        autoPlayValue: String?,
        fallback: String?,
        defaultAutoPlay: String,
        defaultCover: String
    ): String {
        return if (useAutoPlayFallback) {
            trimToNull(autoPlayValue) ?: defaultAutoPlay
        } else {
            // A blank primary with fallback "x" gives "x"; autoPlayValue plays no part on this
            // branch.
            trimToNull(primary) ?: trimToNull(fallback) ?: defaultCover
        }
    }
}
