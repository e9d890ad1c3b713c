package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Role library requests. Each call answers SuccessResult or FailedResult with the message to
 * show; an omitted cursor asks for the first page.
 */
interface RoleApi {
    suspend fun getRoleDetail(
        role: RoleSummary,
        imageType: Int,
        cursor: String? = null
    ): RepoResult<RoleDetailPage>

    suspend fun getRoles(
        tab: RoleLibraryTab,
        category: String? = null,
        profile: String? = null,
        imageType: Int,
        cursor: String? = null
    ): RepoResult<RolePage>

    suspend fun judgeRisk(
        content: String,
        scene: String
    ): RepoResult<Unit>

    suspend fun deleteRoleImage(
        characterId: String,
        imageUrl: String
    ): RepoResult<RoleImageDeletion>

    suspend fun saveRole(save: RoleSaveInput): RepoResult<RoleSaveOutcome>

    suspend fun updateRoleVisibility(
        characterId: String,
        isPublic: Boolean
    ): RepoResult<RoleVisibility>
}
