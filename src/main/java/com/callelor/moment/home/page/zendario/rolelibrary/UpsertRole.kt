/*
 * Wraps one RoleSummary to add or update; prints via the summary's own toString.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * 新增或更新角色列表项
 */
data class UpsertRole(val role: RoleSummary) : CreatorMarker {
    override fun toString(): String = "Upsert(role=$role)"
}
