/*
 * Changes the visibility of one item through the shared CreatorApiProvider instance, with the call
 * run on the IO dispatcher. A null or blank id fails before any request is sent. A reply without
 * success fails with its response message, and any exception becomes Failed, carrying the network
 * error text and the cause.
 */
package app.zendario

import com.callelor.moment.common.bean.zendario.VisibleSettingRequest
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.zendario.api.CreatorApiProvider
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VisibleSettingUseCase {
    /**
     * The id argument is sent as the request's item id and requestId as its item type. requestId
     * defaults to 1.
     */
    suspend fun visibleSetting(id:String?,visible:Int,requestId:Int = 1)
        : VisibleSettingResult {

        return withContext(Dispatchers.IO) {
            if (id.isNullOrBlank()) {
                return@withContext VisibleSettingResult.Failed(CommonStrings.networkErrorText)
            }
            try {
                // visible is sent unchanged as visibleType. With the default requestId,
                // visibleSetting("a1", 0) sends itemType 1, itemId "a1" and visibleType 0.
                val response = CreatorApiProvider.getInstance().updateItemVisibility(
                    VisibleSettingRequest(
                        itemType = requestId,
                        itemId = id,
                        visibleType = visible,
                    )
                )
                if (response.isSuccess) {
                    VisibleSettingResult.Success()
                } else {
                    VisibleSettingResult.Failed(response.responseMsg(""))
                }
            } catch (e: Exception) {
                VisibleSettingResult.Failed(CommonStrings.networkErrorText, e)
            }
        }
    }



}
