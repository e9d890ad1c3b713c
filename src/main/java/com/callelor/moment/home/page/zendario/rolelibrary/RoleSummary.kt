package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * 角色库摘要条目
 */
data class RoleSummary(
    val characterId: String,
    val name: String,
    val coverImageUrl: String?,
    val coverImageSource: Int?,
    val imageCount: Int,
    val isAvailable: Boolean,
    val status: RoleStatus,
    val isPublic: Boolean,
    val isOwner: Boolean,
    val isSelfImage: Boolean,
    val creatorUserId: String?,
    val isOfficial: Boolean? = null,
    val categories: List<RoleCategory>? = null,
    /** Kept at the front of the mine list when new roles are inserted (the self-image role). */
    val pinned: Boolean = false,
    /** Descending order key of the mine list: the role's latest activity time. */
    val sortKey: Long? = null
) {
    /** A self-image role with no images yet: it stands in the list until its first image exists. */
    val isPlaceholder: Boolean
        get() = isSelfImage && imageCount == 0
}
