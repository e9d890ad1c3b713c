/*
 * Returns the transform of the RoleTab at a given list position; a bad index throws.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

class IndexedItemMapper2(
    private val transform: (RoleTab) -> RoleTab,
    private val items: List<RoleTab>,
) : Function1<Int, RoleTab> {
    override fun invoke(index: Int): RoleTab {
        return transform(items[index])
    }
}
