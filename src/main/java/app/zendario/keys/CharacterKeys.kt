/*
 * Produces the string key that identifies a character entry in a list.
 */
package app.zendario.keys

object CharacterKeys {
    /**
     * 以“长度:内容”的形式拼接各字段，生成角色列表项的键；
     * 名称为空时才使用 cdnPath 作为区分。
     */
    fun characterListItemKey(
        prefix: String,
        name: String?,
        description: String?,
        cdnPath: String? = null
    ): String {
        val normalizedName = name?.trim().orEmpty()
        val normalizedDescription = description.orEmpty()
        // Example: prefix "p" and name " Al " give "1:p2:Al0:0:", because a non-empty name drops
        // the cdnPath.
        val fallback = cdnPath.orEmpty().takeIf { normalizedName.isEmpty() }.orEmpty()
        return listOf(prefix, normalizedName, normalizedDescription, fallback)
            .joinToString(separator = "") { "${it.length}:$it" }
    }
}
