/*
 * Checks a phone number with the login API and folds the reply into a CheckPhoneResult. It follows
 * the same steps as the Gt token check: build the request, call the API, then map success, a
 * server failure or a thrown error to a result value.
 */
package app.usecase

import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.common.bean.login.CheckPhoneRequest
import com.callelor.moment.common.bean.login.LoginType
import com.callelor.moment.home.page.login.api.LoginApi
import drawable.CommonStrings
import lacp.AppLogger

/**
 * 校验手机号 Use Case
 */
class CheckPhoneUseCase {

    private val api = LoginApi.instance

    /**
     * The type is sent as its value; wechatCode is sent as given, empty by default.
     */
    suspend fun execute(type: LoginType, phone: String, wechatCode: String = ""): CheckPhoneResult {
        // Any Throwable thrown while building or sending the request is logged and returned as the
        // network error text with code -1.
        return try {
            val request = CheckPhoneRequest(
                loginType = type.value,
                phone = phone,
                wechatCode = wechatCode
            )

            val response = api.checkPhone(request)

            if (response.isSuccess) {
                CheckPhoneSuccess
            } else {
                // If the reply has no code, -1 is used, the same value as for thrown errors.
                CheckPhoneResult.Error(response.responseMsg(), response.code ?: -1)
            }

        } catch (e: Throwable) {
            AppLogger.getLogWTF(e)
            CheckPhoneResult.Error(CommonStrings.networkErrorText, -1)
        }
    }

    companion object {
        private const val TAG = "CheckPhoneUseCase"
    }
}
