package com.callelor.moment.home.page.zendario.rolelibrary

/** Maps a list index to the key of the item at that index. */
class RoleListKeyLambda(
    val key: (Any?) -> Any?,
    val items: List<*>
) : (Int) -> Any? {
    /**
     * The key comes from the item, not the index, so it follows the item across reorders.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
