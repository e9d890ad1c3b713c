package miio

import com.callelor.moment.common.bean.ad.AdLandingDetailRequest
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.attribution.api.AdLandingApi
import com.callelor.moment.home.page.attribution.api.AttributionApiProvider
import drawable.CommonStrings
import lacp.AppLogger
import java.util.concurrent.CancellationException

/**
 * Get ad landing detail UseCase
 * Handles ad landing detail request business logic
 */
class GetAdLandingDetailUseCase(
    private val apiProvider: () -> AdLandingApi = { AttributionApiProvider.getInstance() }
) {
    private companion object {
        const val TAG = "GetAdLandingDetailUseCase"
    }

    /**
     * Get ad landing detail
     *
     * @param id Ad ID
     * @param landingId Landing page ID
     * @return Ad detail result
     */
    suspend fun getAdLandingDetail(
        id: String,
        landingId: String
    ): DetailResult {
        // The provider runs inside try, so a failure to obtain the API also yields the network
        // error result.
        return try {
            // Get API service
            val apiService = apiProvider()

            // Build request
            val request = AdLandingDetailRequest(
                campaignName = id,
                materialId = landingId
            )

            // Call API
            val response = apiService.getAdLandingDetail(request)

            val responseData = response.data
            val feedItem = responseData?.item
            // Success needs both a success code and a non-null item; a non-null item also
            // guarantees responseData is non-null below.
            if (response.isSuccess() && feedItem != null) {
                DetailResult.Success(
                    feedItem = feedItem,
                    reqId = responseData.reqId,
                    isRec = responseData.isRec
                )
            } else {
                DetailResult.Error(
                    message = response.responseMsg(),
                    errorCode = response.code
                )
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of becoming an Error; this
            // catch must stay before the generic Exception one.
            throw e
        } catch (e: Exception) {
            // Log exception
            AppLogger.logE("Failed to get ad landing detail: ${e.message}", TAG)

            // Return exception result
            DetailResult.Error(
                message = CommonStrings.networkErrorText
            )
        }
    }
}
