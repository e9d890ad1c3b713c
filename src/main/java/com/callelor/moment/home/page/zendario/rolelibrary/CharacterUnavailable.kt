/*
 * Carries the id of a character reported unavailable; prints as Unavailable(characterId=...).
 */
package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * 角色不可用通知
 */
data class CharacterUnavailable(val characterId: String) : CreatorMarker {
    override fun toString(): String = "Unavailable(characterId=$characterId)"
}
