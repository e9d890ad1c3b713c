package npri

import com.callelor.moment.common.bean.ad.AdAttributionRequest
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.page.main.promo.api.PromoApiProvider
import drawable.CommonStrings
import lacp.AppLogger
import kotlin.coroutines.cancellation.CancellationException

/**
 * Report ad attribution use case
 */
class ReportAdAttributionUseCase {
    
    companion object {
        private const val TAG = "ReportAdAttributionUseCase"
    }
    
    /**
     * Attribution result
     */
    sealed class AttributionResult {
        /**
         * errorCode is null when no server response exists, as on the exception path.
         */
        data class Failed(val errorCode: Int? = null, val message: String) : AttributionResult()
    }
    
    /**
     * Report ad attribution
     * @param adId Ad ID (optional)
     * @param clickId Click ID (optional)
     * @return Attribution result
     */
    suspend fun reportAdAttribution(
        adId: String?,
        clickId: String?
    ): AttributionResult {
        // Exceptions from getting the client or making the call become Failed, so this returns
        // rather than throws; cancellation is rethrown.
        return try {
            val api = PromoApiProvider.getInstance()
            // Blank parameters are sent as null
            val request = AdAttributionRequest(
                adId?.takeIf { it.isNotBlank() },
                clickId?.takeIf { it.isNotBlank() }
            )
            val response = api.attributeAd(request)
            
            if (response.isSuccess()) {
                Success
            } else {
                // Keeps the server's code and message for callers to show or branch on.
                AttributionResult.Failed(
                    errorCode = response.code,
                    message = response.responseMsg()
                )
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Only the exception message is logged.
            AppLogger.logE("Report ad attribution failed: ${e.message}", TAG)
            // Fall back to the generic network error message
            AttributionResult.Failed(
                message = CommonStrings.networkErrorText
            )
        }
    }
}
