/*
 * Turns a list position into the transform's String for that item; an out-of-range index throws.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

class IndexedItemMapper(
    private val transform: (RoleSummary) -> String?,
    private val items: List<RoleSummary>,
) : Function1<Int, String?> {
    override fun invoke(index: Int): String? {
        return transform(items[index])
    }
}
