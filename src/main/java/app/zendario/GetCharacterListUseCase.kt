/*
 * Serves the signed-in user's own character list. Pages are fetched from CreatorApiProvider with
 * the Mine tab route, an empty category and the current user id. Two flows filter the app-wide
 * AppEvents stream for character changes and renames. In a successful response, a blank or null
 * character description is replaced by the character's name, and a missing body becomes an empty
 * CharacterListData. Failures carry the server message and the server's code or -1. Thrown
 * exceptions are logged and reported with the generic network-error text, and cancellation is
 * rethrown.
 */
package app.zendario

import app.account.AccountHelper
import app.event2.AppEvents
import app.event2.CharacterChangeEvent
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.character.CharacterListData
import com.callelor.moment.home.page.zendario.api.CreatorApiProvider
import com.callelor.moment.home.page.zendario.rolelibrary.RoleLibraryTab
import drawable.CommonStrings
import lacp.AppLogger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance

/**
 * 角色列表 UseCase。
 * - 返回 Result2（Success/Failed）
 */
class GetCharacterListUseCase {

    sealed class Result2 {
        data class Success(val data: CharacterListData) : Result2()
        data class Failed(val message: String, val errorCode: Int = -1) : Result2()
    }

    /** Pushed changes of the user's characters, as posted on [AppEvents]. */
    fun observerResultFlow(): Flow<CharacterChangeEvent.Changed> =
        AppEvents.events.filterIsInstance<CharacterChangeEvent.Changed>()

    /** Renames of the user's characters, as posted on [AppEvents]. */
    fun observerUpdateState(): Flow<CharacterChangeEvent.Renamed> =
        AppEvents.events.filterIsInstance<CharacterChangeEvent.Renamed>()

    /**
     * One page of the signed-in user's own characters (the Mine tab): up to [limit] after
     * [nextCursor], the first page when it is null.
     */
    suspend fun fetchCharacterList(
        limit: Int,
        nextCursor: String?,
    ): Result2 {
        return try {
            val response = CreatorApiProvider.getInstance().fetchCharacterList(
                listType = RoleLibraryTab.Mine.route,
                categoryId = "",
                targetUserId = AccountHelper.currentUserId(),
                limit = limit,
                cursor = nextCursor.orEmpty(),
            )
            if (response.isSuccess) {
                // A success with no body becomes an empty list result rather than a failure,
                // unlike the detail lookup, which fails in that case.
                val rawData = response.data ?: CharacterListData()
                // 角色描述为空或空白时回退为角色名
                val normalizedData = rawData.copy(
                    characters = rawData.characters?.map {
                        // For example, a character named A with description "  " ends up with
                        // description A. A null characters list stays null, because the map is
                        // skipped.
                        it.copy(characterDesc = it.characterDesc?.takeIf { desc -> desc.isNotBlank() } ?: it.name)
                    },
                )
                Result2.Success(normalizedData)
            } else {
                Result2.Failed(response.responseMsg(CommonStrings.networkErrorText), response.code ?: -1)
            }
        } catch (e: CancellationException) {
            // 取消异常不应转换为失败，需重新抛出让父协程处理取消
            throw e
        } catch (e: Exception) {
            AppLogger.logE("getCharacterList failed: ${e.message}", TAG)
            // No code is passed here, so errorCode keeps its -1 default.
            Result2.Failed(CommonStrings.networkErrorText)
        }
    }

    private companion object {
        const val TAG = "GetCharacterListUseCase"
    }
}
