package com.callelor.moment.home.page.zendario.rolelibrary

/** Maps a list index to the content type of the item at that index. */
class RoleListItemTypeLambda(
    val contentType: (Any?) -> Any?,
    val items: List<*>
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
