/*
 * Returns the String that the transform gives for the RoleCategoryTab at a list position; bad
 * indexes throw.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

class IndexedItemMapper3(
    private val transform: (RoleCategoryTab) -> String,
    private val items: List<RoleCategoryTab>,
) : Function1<Int, String> {
    override fun invoke(index: Int): String {
        return transform(items[index])
    }
}
