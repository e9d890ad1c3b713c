/*
 * Wraps one lazily built WeChat SDK API for the whole app. Creating it registers the flavor's app
 * ID and a receiver for the SDK refresh broadcast. Requests go out through sendReq on the IO
 * dispatcher. Replies come back when an entry activity passes its intent to handleIntent2, and the
 * SDK then calls onReq or onResp. onResp sends auth results to the registered login view models
 * and pay results to the pay listeners. Both sit in copy-on-write lists, so they can be added or
 * removed while results are being delivered. Show-message requests carry a payload that is
 * decoded, turned into a route and opened as a view intent inside this app.
 */
package pysc

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri

import androidx.core.content.ContextCompat

import com.callelor.moment.common.BaseApplication
import com.callelor.moment.home.page.login.LoginViewModel
import com.callelor.moment.thirdparty.utils.wechat.listener.PayResultListener
import com.callelor.moment.thirdparty.utils.wechat.listener.WechatPayCallbackBase
import com.callelor.moment.thirdparty.utils.wechat.service.WXReceiver

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.SendReqCallback
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import app.config3.AppFlavorConfig

import java.util.concurrent.CopyOnWriteArrayList

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import kqus.GsonUtils

import lacp.AppLogger
import lacp.LogUtils

import laro.UrlParamUtils

import org.json.JSONException
import org.json.JSONObject

import points.recharge.WechatListenerAdapter

/**
 * 微信管理器
 * 
 * 负责微信相关的所有功能，包括：
 * - 微信SDK初始化和管理
 * - 微信授权和登录
 * - 微信支付监听器管理
 * - 微信API调用和结果处理
 */
object WXManager : IWXAPIEventHandler {

    private const val TAG = "WXManager"

    private const val SEND_AUTH_SCOPE = "snsapi_userinfo"

    /**
     * First access through api or wxApi runs createApi, which registers the app ID and the
     * receiver once per process.
     */
    internal val api: Lazy<IWXAPI> = lazy { createApi() }

    /** The shared SDK API, for the WeChat entry activities. */
    val wxApi: IWXAPI get() = api.value
    private val mContext: Lazy<Context> = lazy { BaseApplication.getInstance().applicationContext }

    /**
     * Only LoginViewModel instances are added, through addAuthListener, which keeps the cast in
     * onResp valid.
     */
    private val authListenerList = CopyOnWriteArrayList<WechatPayCallbackBase>()
    private val payListenerList = CopyOnWriteArrayList<PayResultListener>()

    /**
     * Returns 0 when reading the level throws, and this includes a failure while creating the API
     * on first access.
     */
    fun getSupportApiLevel(): Int {
        return try {
            api.value.wxAppSupportAPI
        } catch (t: Throwable) {
            AppLogger.getLogWTF(t)
            0
        }
    }

    /**
     * Unlike getSupportApiLevel, this method does not catch an error thrown while creating the
     * API.
     */
    fun isWxInstalled(): Boolean {
        return api.value.isWXAppInstalled
    }

    fun addAuthListener(listener: LoginViewModel) {
        // The contains check keeps each listener registered at most once, so it gets each result
        // only once.
        if (!authListenerList.contains(listener)) {
            authListenerList.add(listener)
            LogUtils.debug(TAG, "Registered user state listener: ${LoginViewModel::class.java.simpleName}")
        }
    }

    fun addPayListener(listener: PayResultListener) {
        if (!payListenerList.contains(listener)) {
            payListenerList.add(listener)
            LogUtils.debug(TAG, "Registered user state listener: ${listener::class.java.simpleName}")
        }
    }

    fun removeAuthListener(listener: LoginViewModel) {
        if (authListenerList.remove(listener)) {
            LogUtils.debug(TAG, "Unregistered user state listener: ${LoginViewModel::class.java.simpleName}")
        }
    }

    fun removePayListener(listener: PayResultListener) {
        if (payListenerList.remove(listener)) {
            LogUtils.debug(TAG, "Unregistered user state listener: ${listener::class.java.simpleName}")
        }
    }

    /**
     * Uses the application context, so the receiver is not tied to any activity. The true argument
     * turns on the SDK's signature check.
     */
    private fun createApi(): IWXAPI {
        return WXAPIFactory.createWXAPI(mContext.value, AppFlavorConfig.getFlavorData().wechatAppId, true).apply {
            registerApp(AppFlavorConfig.getFlavorData().wechatAppId)
            val filter = IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP)
            ContextCompat.registerReceiver(mContext.value, WXReceiver(this), filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    /**
     * Returns the SDK's sendReq result boxed as Any. The callback overload is used only when a
     * callback is given.
     */
    suspend fun sendReq(req: BaseReq, callback: SendReqCallback? = null): Any = withContext(Dispatchers.IO) {
        if (callback != null) {
            api.value.sendReq(req, callback)
        } else {
            api.value.sendReq(req)
        }
    }

    /**
     * 发起微信授权登录；state 随回调原样带回，由 onResp 交给登录页核对。
     */
    suspend fun sendAuthRequest(state: String): Any {
        val req = SendAuth.Req().apply {
            scope = SEND_AUTH_SCOPE
            this.state = state
        }
        return sendReq(req)
    }

    /**
     * Takes the intent an SDK entry activity received. The SDK parses it and dispatches to onReq
     * or onResp on this object.
     */
    fun handleIntent2(intent: Intent) {
        AppLogger.logI("handleIntent: $intent", TAG)
        api.value.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        AppLogger.logI("onReq: ${GsonUtils.toJson(req)}", TAG)
        // Request types other than show-message are only logged.
        when (req) {
            is ShowMessageFromWX.Req -> {
                handleShowMessageRequest(req)
            }
        }
    }

    override fun onResp(resp: BaseResp?) {
        AppLogger.logI("onResp: ${GsonUtils.toJson(resp)}", TAG)

        when (resp) {
            is SendAuth.Resp -> {
                // errCode 0 is success. Each login view model then gets the state and auth code,
                // and on failure the state and error code. Checking the state is left to the view
                // models.
                if (resp.errCode == 0) {
                    //成功
                    authListenerList.forEach { listener ->
                        (listener as LoginViewModel).handleWxLoginSuccess2(resp.state, resp.code)
                    }
                } else {
                    authListenerList.forEach { listener ->
                        (listener as LoginViewModel).handleWxLoginError2(resp.state, resp.errCode)
                    }
                }
            }

            is PayResp -> {
                // Only pay-by-WeChat responses are forwarded, with their extData, errCode and
                // prepayId.
                if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    payListenerList.forEach { listener ->
                        (listener as WechatListenerAdapter).handleWxPayResponse(
                            resp.extData,
                            resp.errCode,
                            resp.prepayId
                        )
                    }
                }
            }
        }
    }

    /**
     * 处理微信发起的显示消息请求：解析 payload 并触发路由逻辑。
     */
    private fun handleShowMessageRequest(req: ShowMessageFromWX.Req) {
        // Uses messageExt first. A null or blank value falls back to the extInfo field of the
        // media object.
        val encodedPayload = req.message?.messageExt?.takeUnless { it.isBlank() }
            ?: extractExtInfo(req.message?.mediaObject)
        if (encodedPayload == null) {
            LogUtils.warn(TAG, "handleShowMessageRequest: payload empty")
            return
        }

        // A null result means the payload could not be URI-decoded.
        val decodedPayload = UrlParamUtils.uriDecode(encodedPayload)
        if (decodedPayload == null) {
            LogUtils.warn(TAG, "handleShowMessageRequest: payload decode failed: $encodedPayload")
            return
        }

        val route = resolveRoute(decodedPayload)
        if (route == null) {
            LogUtils.warn(TAG, "handleShowMessageRequest: route not found in payload: $encodedPayload")
            return
        }

        navigateWithRoute(route)
    }

    private fun resolveRoute(rawPayload: String): String? {
        val trimmed = rawPayload.trim()
        if (trimmed.isEmpty())  return null

        // 尝试解析 JSON，非 JSON 时整体视为路由
        return try {
            // Text that starts with a brace but is not valid JSON throws and yields null, rather
            // than being used as a route.
            if (trimmed.startsWith("{")) {
                JSONObject(trimmed).optString("route").takeIf { it.isNotBlank() }
            } else {
                trimmed
            }
        } catch (t: JSONException) {
            LogUtils.warn(TAG, "resolveRoute failed: ${t.message}")
            null
        }
    }

    private fun navigateWithRoute(route: String) {
        // A parse that throws or returns null is logged and stops navigation.
        val targetUri = runCatching { Uri.parse(route) }.getOrNull() ?: run {
            LogUtils.error(TAG, "navigateWithRoute: invalid route uri -> $route")
            return
        }

        val intent = Intent(Intent.ACTION_VIEW, targetUri).apply {
            // NEW_TASK is needed because the application context is not an activity. CLEAR_TOP
            // closes any activities above an existing instance of the target.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // Limits resolution to this app's own activities.
            setPackage(mContext.value.packageName)
        }

        // Resolving first avoids ActivityNotFoundException. Any other failure from startActivity
        // is caught and logged below.
        val resolveInfo = intent.resolveActivity(mContext.value.packageManager)
        if (resolveInfo == null) {
            LogUtils.warn(TAG, "navigateWithRoute: no Activity can handle uri=$targetUri")
            return
        }

        runCatching {
            mContext.value.startActivity(intent)
            LogUtils.debug(TAG, "navigateWithRoute success uri=$targetUri, component=$resolveInfo")
        }.onFailure { throwable ->
            LogUtils.warn(TAG, "navigateWithRoute failed: ${throwable.message}")
        }
    }

    // 通过反射读取媒体对象的 extInfo 字段
    private fun extractExtInfo(mediaObject: WXMediaMessage.IMediaObject?): String? {
        if (mediaObject == null) return null
        return runCatching {
            // getDeclaredField sees only the concrete class's own fields. A field found only in a
            // superclass, or a value that is not a String, yields null.
            val field = mediaObject.javaClass.getDeclaredField("extInfo")
            field.isAccessible = true
            field.get(mediaObject) as? String
        }.onFailure { throwable ->
            LogUtils.warn(TAG, "extractExtInfo failed for ${mediaObject.javaClass.simpleName}: ${throwable.message}")
        }.getOrNull()
    }
}
