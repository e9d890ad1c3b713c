/*
 * Loads and saves role-library data through the remote character API and turns each response into
 * a RepoResult (SuccessResult or FailedResult) or, for loadMyRolesPage, a plain RolePage. Methods
 * that check their inputs return a params error before any request is made. The RepoResult methods
 * that call the API wrap the call in runCatching: an unsuccessful response becomes an error result
 * through toErrorResult, and other exceptions are logged and mapped to the network error text.
 * Server fields are trimmed, and blank values are dropped or replaced by fallbacks before domain
 * objects are built. judgeRisk makes no API call and delegates to JudgeRiskUseCase instead.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import zendario.data.CharacterSaveRequest
import app.account.AccountHelper
import app.zendario.JudgeRiskUseCase
import app.zendario.UploadState
import app.util2.StringResources as ResourceHost
import com.callelor.moment.common.bean.base.BaseResponse
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.character.CharacterVisibilityRequest
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.api.ZendaRioApi
import com.callelor.moment.home.page.zendario.api.instance
import drawable.CommonStrings
import lacp.AppLogger
import java.util.concurrent.CancellationException

/**
 * RoleApi over ZendaRioApi. apiProvider is called on every request rather than held, so each call
 * uses whatever instance it returns at that moment.
 */
internal class DefaultRoleRepository(
    private val judgeRiskUseCase: JudgeRiskUseCase = JudgeRiskUseCase(),
    private val apiProvider: () -> ZendaRioApi = {
        ZendaRioApi.instance
    }
) : RoleApi {

    override suspend fun getRoleCategories(
        limit: Int,
        cursor: String?
    ): RepoResult<List<RoleCategory>> {
        // runCatching is inline, so the `return resp.toErrorResult()` inside it exits
        // getRoleCategories directly, and the error result never passes through getOrElse.
        return runCatching {
            val resp = apiProvider().fetchCharacterCategories(
                limit = limit,
                cursor = cursor ?: ""
            )
            if (!resp.isSuccess()) return resp.toErrorResult()
            val data = resp.data
            SuccessResult(
                data?.categories.orEmpty().mapNotNull { category ->
                        val categoryId = category.categoryId.trimOrEmpty()
                        val name = category.name.trimOrEmpty()
                        if (categoryId.isEmpty() || name.isEmpty()) {
                            null
                        } else {
                            RoleCategory(
                                id = categoryId,
                                name = name
                            )
                        }
                    }
            )
        }.getOrElse { throwable ->
            if (throwable is CancellationException || throwable !is Exception) {
                // Cancellation is rethrown so coroutine cancellation still propagates instead of
                // turning into a FailedResult, and throwables that are not Exceptions, such as
                // Errors, are rethrown as well.
                throw throwable
            } else {
                AppLogger.logE("get role categories failed: ${throwable.message}", "DefaultRoleRepository")
                FailedResult(CommonStrings.networkErrorText)
            }
        }
    }

    override suspend fun getRoleDetail(
        role: RoleSummary,
        pageSize: Int,
        cursor: String?
    ): RepoResult<RoleDetailPage> {
        val characterId = role.characterId
        val characterName = role.name
        // Both values are required up front because the summary's name is sent as characterDesc
        // and both are used below as fallbacks when the server omits them.
        if (characterId.isBlank() || characterName.isBlank()) {
            return FailedResult(CommonStrings.paramsErrorText)
        }

        return runCatching {
            val resp = apiProvider().fetchCharacterDetail(
                characterId = characterId,
                characterDesc = characterName,
                limit = pageSize,
                cursor = cursor.orEmpty()
            )
            if (!resp.isSuccess()) return resp.toErrorResult()
            val data = resp.data
            val character = data?.character
            // The server's trimmed id wins; a null or blank id falls back to the summary's
            // characterId, which was checked above not to be blank.
            val resolvedCharacterId = character?.characterId?.trim()
                .orEmpty()
                .ifEmpty { characterId }
            // Takes the first non-blank field in the order name, characterDesc, description,
            // trimmed; for example, name "  " and characterDesc " Luna " give "Luna", and if all
            // three are blank the summary's name is used.
            val resolvedCharacterName = listOf(
                character?.name,
                character?.characterDesc,
                character?.description
            ).firstNotNullOfOrNull { value ->
                value.trimOrEmpty()
                    .takeIf { it.isNotEmpty() }
            }
                .orEmpty()
                .ifEmpty { characterName }
            if (resolvedCharacterId.isEmpty() || resolvedCharacterName.isEmpty()) {
                FailedResult(CommonStrings.networkErrorText)
            } else {
                // Flags and creatorUserId prefer the server's value and fall back to the summary's
                // when the server sends null, or blank for creatorUserId; hasNext is false unless
                // the server sends true, and a blank nextCursor becomes null.
                SuccessResult(
                    RoleDetailPage(
                        detail = RoleDetail(
                            characterId = resolvedCharacterId,
                            name = resolvedCharacterName,
                            images = character?.images.orEmpty().mapNotNull { image ->
                                val url = image.imageUrl.trimOrEmpty()
                                // Images with a blank URL are dropped, and distinctBy then keeps
                                // only the first image for each trimmed URL, so two entries with
                                // "a.png" leave one.
                                if (url.isEmpty()) {
                                    null
                                } else {
                                    RoleImage(
                                        url = url,
                                        source = image.source,
                                        description = image.description.trimOrEmpty().takeIf { it.isNotEmpty() }
                                    )
                                }
                            }.distinctBy { image -> image.url },
                            isPublic = character?.visibility ?: role.isPublic,
                            isOwner = character?.isOwner ?: role.isOwner,
                            isSelfImage = character?.isSelfImage ?: role.isSelfImage,
                            creatorUserId = character?.creatorUserId.trimOrEmpty()
                                .takeIf { it.isNotEmpty() }
                                ?: role.creatorUserId
                        ),
                        hasNext = data?.hasNext == true,
                        nextCursor = data?.nextCursor?.takeIf { it.isNotBlank() }
                    )
                )
            }
        }.getOrElse { throwable ->
            if (throwable is CancellationException || throwable !is Exception) {
                throw throwable
            } else {
                AppLogger.logE(
                    "get role detail failed: ${throwable.message}",
                    "DefaultRoleRepository"
                )
                FailedResult(CommonStrings.networkErrorText)
            }
        }
    }

    override suspend fun getRoles(
        tab: RoleLibraryTab,
        category: String?,
        profile: String?,
        pageSize: Int,
        cursor: String?
    ): RepoResult<RolePage> {
        return runCatching {
            // The category id is sent only on the Category tab and the target user only on the
            // Profile tab; on any other tab both go out as "", even if arguments were passed.
            val resp = apiProvider().fetchCharacterList(
                listType = tab.route,
                categoryId = category.takeIf { tab == RoleLibraryTab.Category }.orEmpty(),
                targetUserId = profile.takeIf { tab == RoleLibraryTab.Profile }.orEmpty(),
                limit = pageSize,
                cursor = cursor.orEmpty()
            )
            if (!resp.isSuccess()) return resp.toErrorResult()
            val data = resp.data
            // The pending placeholder is shown only for the Mine tab, and characters for which
            // toRoleSummary returns null are left out of the page.
            SuccessResult(
                RolePage(
                    items = data?.characters.orEmpty().mapNotNull { character ->
                        character.toRoleSummary(showPendingPlaceholder = tab == RoleLibraryTab.Mine)
                    },
                    hasNext = data?.hasNext == true,
                    nextCursor = data?.nextCursor?.takeIf { it.isNotBlank() }
                )
            )
        }.getOrElse { throwable ->
            if (throwable is CancellationException || throwable !is Exception) {
                throw throwable
            } else {
                AppLogger.logE("get roles failed: ${throwable.message}", "DefaultRoleRepository");
                FailedResult(CommonStrings.networkErrorText)
            }
        }
    }

    override suspend fun judgeRisk(
        content: String,
        scene: String
    ): RepoResult<Unit> {
        // Blank content is rejected before the use case runs, and the trimmed text is what gets
        // checked.
        val sourceText = content.trim()
        if (sourceText.isEmpty()) {
            return FailedResult(CommonStrings.paramsErrorText)
        }

        val riskResult = judgeRiskUseCase.judgeRisk(sourceText, scene, "", null)

        // Initial counts as passing the risk check, and Failed carries the use case's message,
        // replaced by the name-unavailable string resource when that message is blank.
        return when (riskResult) {
            is UploadState.Initial -> SuccessResult(Unit)
            is UploadState.Failed -> FailedResult(
                riskResult.message.ifBlank { ResourceHost.getString(R.string.home_role_library_name_unavailable) }
            )
        }
    }

    override suspend fun deleteRoleImage(
        characterId: String,
        imageUrl: String
    ): RepoResult<RoleImageDeletion> {
        if (characterId.isBlank() || imageUrl.isBlank()) {
            return FailedResult(CommonStrings.paramsErrorText)
        }

        return runCatching {
            val resp = apiProvider().deleteCharacterImage(
                characterDesc = characterId,
                imageUrl = imageUrl
            )
            if (!resp.isSuccess()) return resp.toErrorResult()
            // A successful response with no data is still treated as a network failure, because
            // the deletion result cannot be built without it.
            val data = resp.data ?: return FailedResult(CommonStrings.networkErrorText)
            SuccessResult(
                RoleImageDeletion(
                    hasOtherImages = data.hasOtherImages,
                    nextCoverImageUrl = data.nextCoverImageUrl.trimOrEmpty().takeIf { it.isNotEmpty() },
                    nextCoverImageSource = data.nextCoverImageSource
                )
            )
        }.getOrElse { throwable ->
            if (throwable is CancellationException || throwable !is Exception) {
                throw throwable
            } else {
                AppLogger.logE("delete role image failed: ${throwable.message}", "DefaultRoleRepository")
                FailedResult(CommonStrings.networkErrorText)
            }
        }
    }

    override suspend fun saveRole(save: RoleSaveInput): RepoResult<RoleSaveOutcome> {
        // A null newImageUrls means no image list is sent, whereas a list is trimmed and emptied
        // of blanks, so [" a.png ", " "] becomes ["a.png"].
        val normalizedName = save.name.trim()
        val normalizedImageUrls = save.newImageUrls
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }

        if (normalizedName.isEmpty()) {
            return FailedResult(CommonStrings.paramsErrorText)
        }
        // A new role needs at least one image; supplied image URLs must not all be blank
        if (save.characterId.isNullOrBlank() && normalizedImageUrls.isNullOrEmpty()) {
            return FailedResult(CommonStrings.paramsErrorText)
        }
        // For an existing role a null list is allowed, but a list that was supplied and holds only
        // blanks, such as [" ", ""], is still rejected rather than sent as empty.
        if (save.newImageUrls != null && normalizedImageUrls.isNullOrEmpty()) {
            return FailedResult(CommonStrings.paramsErrorText)
        }

        return runCatching {
            // The trimmed name is sent as characterDesc, and imageUrlList stays null when no new
            // images were given.
            val resp = apiProvider().saveCharacter(
                CharacterSaveRequest(
                    projectId = save.projectId,
                    characterDesc = normalizedName,
                    characterId = save.characterId,
                    imageUrlList = normalizedImageUrls,
                    selectImageUrl = save.selectedImageUrl,
                    visibility = save.isPublic
                )
            )
            if (!resp.isSuccess()) return resp.toErrorResult()
            val data = resp.data?.character ?: return FailedResult(CommonStrings.networkErrorText)
            // If the returned character cannot be turned into a summary, the `return` inside the
            // argument exits saveRole with a network error. mergeResult is compared in lowercase,
            // so "MERGED" maps to Merged, and null or any other value maps to Unknown.
            SuccessResult(
                RoleSaveOutcome(
                    role = data.toRoleSummary(showPendingPlaceholder = true) ?: return FailedResult(CommonStrings.networkErrorText),
                    mergeResult = when (resp.data?.mergeResult?.lowercase()) {
                        "created" -> CreateResult.Created
                        "merged" -> CreateResult.Merged
                        else -> CreateResult.Unknown
                    }
                )
            )
        }.getOrElse { throwable ->
            if (throwable is CancellationException || throwable !is Exception) {
                throw throwable
            } else {
                AppLogger.logE("save role failed: ${throwable.message}", "DefaultRoleRepository")
                FailedResult(CommonStrings.networkErrorText)
            }
        }
    }

    override suspend fun updateRoleVisibility(
        characterId: String,
        isPublic: Boolean
    ): RepoResult<RoleVisibility> {
        if (characterId.isBlank()) {
            return FailedResult(CommonStrings.paramsErrorText)
        }

        return runCatching {
            val resp = apiProvider().updateCharacterVisibility(
                request = CharacterVisibilityRequest(
                    characterId = characterId,
                    visibility = isPublic
                )
            )
            if (!resp.isSuccess()) return resp.toErrorResult()
            val data = resp.data ?: return FailedResult(CommonStrings.networkErrorText)
            val resultCharacterId = data.characterId.trimOrEmpty()
            val visibility = data.visibility
            // The server must send back a non-blank id and a non-null visibility for the result to
            // count; available counts as true unless the server sends false explicitly.
            if (resultCharacterId.isEmpty() || visibility == null) {
                FailedResult(CommonStrings.networkErrorText)
            } else {
                SuccessResult(
                    RoleVisibility(
                        characterId = resultCharacterId,
                        isPublic = visibility,
                        isAvailable = data.available != false
                    )
                )
            }
        }.getOrElse { throwable ->
            if (throwable is CancellationException || throwable !is Exception) {
                throw throwable
            } else {
                AppLogger.logE("update role visibility failed: ${throwable.message}", "DefaultRoleRepository")
                FailedResult(CommonStrings.networkErrorText)
            }
        }
    }

    override suspend fun loadMyRolesPage(
        cursor: String?,
        limit: Int
    ): RolePage {
        // This method does not use runCatching, so the caller must handle its exceptions: it
        // throws before any request when no user is signed in, and network exceptions from the API
        // propagate unchanged.
        if (!AccountHelper.isLoggedIn()) {
            throw UnauthenticatedRoleApiException("load my roles without a signed-in user")
        }
        val resp = apiProvider().fetchCharacterList(
            listType = RoleLibraryTab.Mine.route,
            categoryId = "",
            targetUserId = AccountHelper.currentUserId(),
            limit = limit,
            cursor = cursor.orEmpty()
        )
        // The failure is logged with the response code and raised as IllegalStateException,
        // carrying the server message or the network error text as a fallback.
        if (!resp.isSuccess()) {
            AppLogger.logE("load my roles failed: code=${resp.code}", TAG)
            throw IllegalStateException(resp.responseMsg(CommonStrings.networkErrorText))
        }
        val data = resp.data
        return RolePage(
            items = data?.characters.orEmpty().mapNotNull { character ->
                character.toRoleSummary(showPendingPlaceholder = true)
            },
            hasNext = data?.hasNext == true,
            nextCursor = data?.nextCursor?.takeIf { it.isNotBlank() }
        )
    }

    private companion object {
        const val TAG = "DefaultRoleRepository"
        /**
         * null becomes "" and " a " becomes "a", so callers can test the result with isEmpty().
         */
        private fun String?.trimOrEmpty(): String = this?.trim().orEmpty()

        /**
         * The message comes from responseMsg with the network error text as a fallback, and the
         * errorCode is -1 when the response has no code.
         */
        private fun BaseResponse<*>.toErrorResult(): FailedResult {
            return FailedResult(
                message = responseMsg(CommonStrings.networkErrorText),
                errorCode = code ?: -1
            )
        }
    }
}
