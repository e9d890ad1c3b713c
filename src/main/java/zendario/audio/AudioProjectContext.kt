/*
 * Holds a project id and a string-to-string map that defaults to empty.
 */
package zendario.audio

data class AudioProjectContext(
    val projectId: String,
    val creatorBaseMap: Map<String, String> = emptyMap()
)
