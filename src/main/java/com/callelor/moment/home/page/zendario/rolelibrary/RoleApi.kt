package com.callelor.moment.home.page.zendario.rolelibrary

/**
 * Role library requests. Each call answers SuccessResult or FailedResult with the message to
 * show; an omitted cursor asks for the first page.
 */
interface RoleApi {
    suspend fun getRoleCategories(
        limit: Int,
        cursor: String? = null
    ): RepoResult<List<RoleCategory>>

    /**
     * One page of the signed-in user's own roles. Unlike the calls above it throws: a missing
     * sign-in as UnauthenticatedRoleApiException, any other failure with the message to show.
     */
    suspend fun loadMyRolesPage(
        cursor: String?,
        limit: Int
    ): RolePage

    suspend fun getRoleDetail(
        role: RoleSummary,
        pageSize: Int,
        cursor: String? = null
    ): RepoResult<RoleDetailPage>

    suspend fun getRoles(
        tab: RoleLibraryTab,
        category: String? = null,
        profile: String? = null,
        pageSize: Int,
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
