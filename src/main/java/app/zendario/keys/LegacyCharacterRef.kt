/*
 * Marker for a character known only by name, printed as Legacy(name=...).
 */
package app.zendario.keys

data class LegacyCharacterRef(val name: String) : Marker {
    override fun toString() =
        "Legacy(name=$name)"
}
