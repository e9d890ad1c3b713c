/*
 * Describes a remix by its title, with a fixed subtitle "remix".
 */
package app.model2

data class Remix(
    override val title: String,
): Described {
    override val subtitle: String get() = "remix"
}
