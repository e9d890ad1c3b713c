package wxapi

import com.tencent.mm.opensdk.modelbase.BaseReq
import pysc.WXManager

object WxApiClient {
    /**
     * Sends [req] through the app's WeChat API and passes onResult whether WeChat accepted it.
     */
    suspend fun sendRequest(req: BaseReq, onResult: (Boolean) -> Unit) {
        val accepted = WXManager.sendReq(req) == true
        onResult(accepted)
    }
}
