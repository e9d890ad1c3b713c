/*
 * Asks for deletion of one character by id; prints as Delete(characterId=...).
 */
package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * 通知删除角色
 */
data class DeleteCharacter(val characterId: String) : CreatorMarker {
    override fun toString(): String = "Delete(characterId=$characterId)"
}
