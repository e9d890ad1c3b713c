/*
 * Loads one page of voices for a project's role through the API holder. The request runs on the IO
 * dispatcher and returns a sealed Success or Failed result instead of throwing. Input checks run
 * before any request is made. Paging fields missing from the response fall back to the requested
 * values, or to zero and false.
 */
package app.zendario

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.dubbing.VoiceItem
import com.callelor.moment.home.R
import com.callelor.moment.home.page.zendario.api.ApiInstanceHolder
import app.util2.StringResources
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lacp.AppLogger

class VoiceListFetcher {
    sealed class VoiceListResult {
        data class Success(
            val list: List<VoiceItem>,
            val page: Int,
            val pageSize: Int,
            val total: Int,
            val hasNext: Boolean
        ) : VoiceListResult()
        data class Failed(val message: String, val throwable: Throwable? = null) : VoiceListResult()
    }

    private val api = ApiInstanceHolder.getInstance()

    suspend fun execute(
        projectId: String,
        roleName: String,
        category: String = "recommend",
        page: Int = 1,
        pageSize: Int = 20
    ): VoiceListResult = withContext(Dispatchers.IO) {
        // A blank project id or role name fails with a localized message and never reaches the
        // server.
        if (projectId.isBlank()) {
            return@withContext VoiceListResult.Failed(
                StringResources.getString(R.string.home_ai_project_id_empty_toast)
            )
        }

        if (roleName.isBlank()) {
            return@withContext VoiceListResult.Failed(
                StringResources.getString(R.string.home_ai_role_name_required)
            )
        }

        try {
            // Page numbers are sent as strings, and category is passed as the tab parameter.
            val response = api.fetchVoicesList(
                characterName = roleName,
                page = page.toString(),
                pageSize = pageSize.toString(),
                projectId = projectId,
                tab = category
            )
            val data = response.data
            // A success code that comes without data is still treated as a failure.
            if (!response.isSuccess || data == null) {
                return@withContext VoiceListResult.Failed(response.responseMsg())
            }

            VoiceListResult.Success(
                list = data.list.orEmpty(),
                page = data.page ?: page,
                pageSize = data.pageSize ?: pageSize,
                total = data.total ?: 0,
                hasNext = data.hasNext ?: false
            )
        } catch (e: Exception) {
            // Exceptions are logged, and the throwable is kept on the Failed result so callers can
            // inspect the cause.
            AppLogger.getLogWTF(e)
            VoiceListResult.Failed(CommonStrings.networkErrorText, e)
        }
    }
}
