/*
 * Maps a list position to the transformed RoleTab stored there; out-of-range positions throw.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

class IndexedItemMapper4(
    private val transform: (RoleTab) -> RoleTab,
    private val items: List<RoleTab>,
) : Function1<Int, RoleTab> {
    override fun invoke(index: Int): RoleTab {
        return transform(items[index])
    }
}
