package app.zendario.keys

/**
 * Kind of an entry in a role list: a real role, or the trailing "add role" entry.
 */
enum class RoleItemType {
    TYPE_ROLE,
    TYPE_ADD
}
