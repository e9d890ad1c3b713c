/*
 * Exposes a title and a subtitle as two read-only string properties.
 */
package app.model2

interface Described {

    val subtitle: String

    val title: String
}
