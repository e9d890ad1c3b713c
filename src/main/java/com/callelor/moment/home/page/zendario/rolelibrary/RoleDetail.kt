/*
 * Holds one role's name, its images, its visibility and ownership flags, and an optional creator
 * user id.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

data class RoleDetail(
    val characterId: String,
    val name: String,
    val images: List<RoleImage>,
    val isPublic: Boolean,
    val isOwner: Boolean,
    val isSelfImage: Boolean,
    val creatorUserId: String?
)
