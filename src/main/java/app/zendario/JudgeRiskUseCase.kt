/*
 * Sends story metadata to ZendaRioApi for a risk-control check on the IO dispatcher, and turns the
 * reply into an UploadState. A passing check gives Initial and any other outcome gives Failed.
 */
package app.zendario

import com.callelor.moment.common.bean.zendario.JudgeRiskRequest
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.zendario.api.ZendaRioApi
import com.callelor.moment.home.page.zendario.api.instance
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class JudgeRiskUseCase {

    private val api: ZendaRioApi
        get() = ZendaRioApi.instance

    /**
     * 风控检查
     * @param name 故事名称
     * @param author 作者
     * @param description 故事简介
     * @param content 故事内容，可选
     * @return 风控检查结果
     */

    suspend fun judgeRisk(
        name: String?,
        author: String,
        description: String,
        content: String?
    ): UploadState = withContext(Dispatchers.IO) {
        try {
            // A null name is sent as an empty string. Content stays nullable.
            val request = JudgeRiskRequest(name ?: "", author, description, content)
            val response = api.judgeRisk(request)

            // Passing needs both a successful response and riskPass == true. Null data or a null
            // riskPass counts as a failure.
            if (response.isSuccess && response.data?.riskPass == true) {
                UploadState.Initial()
            } else {
                UploadState.Failed(response.responseMsg(""), null)
            }

        } catch (e: Exception) {
            // Any exception, whether from building or sending the request, becomes Failed with the
            // generic network error text and the cause attached.
            UploadState.Failed(CommonStrings.networkErrorText, e)
        }
    }

}
