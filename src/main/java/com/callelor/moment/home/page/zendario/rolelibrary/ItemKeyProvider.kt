/*
 * Supplies each role's character id to use as its stable list key.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

private object ItemKeyProvider {
    fun get(item: RoleSummary): String = item.characterId
}
