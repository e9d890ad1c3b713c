/*
 * Converts between app login types and SDK types. Login parameters become an SDK login-page
 * parameter whose listeners forward to optional app callbacks. SDK login and pre-login responses
 * become app results.
 */
package sytarex

import com.bytedance.applog.tracker.Tracker
import com.g.gysdk.EloginActivityParam
import com.g.gysdk.GYResponse
import com.g.gysdk.GyPreloginResult
import kqus.GsonUtils
import psyl.CarrierType
import psyl.SytaRexOperatorData
import psyl.SytaRexParam
import psyl.SytaRexResult
import psyl.OneKeyPreLoginData

/**
 * 将登录参数转换为 SDK 登录页参数
 */
fun SytaRexParam.toGYParam(): EloginActivityParam {
    return EloginActivityParam().apply {
        setActivity(this@toGYParam.activity)

        setNumberTextview(phoneNumTextView)
        setSloganTextview(operatorTypeTextView)
        setLoginButton(sytaRexButton)
        setPrivacyCheckbox(privacyCheckBox)
        setPrivacyTextview(privacyTextView)

        // Each click is recorded with Tracker first, then forwarded. A null loginOnClickListener
        // means only the tracking happens.
        setLoginOnClickListener {
            Tracker.onClick(it)
            loginOnClickListener?.invoke()
        }
        setUiErrorListener {
            uiErrorListener?.invoke(it)
        }
    }
}

/**
 * 将响应结果转换为业务结果
 */
fun GYResponse?.toSytaRexResult(): SytaRexResult? {
    this ?: return null
    val operatorData: SytaRexOperatorData? = GsonUtils.jsonToObj(
        json = msg,
        clazz = SytaRexOperatorData::class.java
    )
    return SytaRexResult(
        gyUid = gyuid,
        success = isSuccess,
        code = code,
        operator = operator,
        operatorData = operatorData,
    )
}

/**
 * 将预登录结果转换为业务结果
 */
fun GyPreloginResult.toOneKeyPreLoginData(): OneKeyPreLoginData {
    val privacyName = privacyName
    val privacyUrl = privacyUrl
    val operatorType: CarrierType? = try {
        // valueOf needs an exact CarrierType constant name. Any other operator string throws, and
        // operatorType becomes null instead.
        CarrierType.valueOf(operator)
    } catch (e: Throwable) {
        null
    }
    // Valid only when the SDK flag is set and both privacy fields are non-blank. For example, a
    // blank privacyUrl alone makes it invalid.
    val isValid = isValid && this.privacyName.isNotBlank() && this.privacyUrl.isNotBlank()
    return OneKeyPreLoginData(
        operatorType = operatorType,
        valid = isValid,
        privacyName = privacyName,
        privacyUrl = privacyUrl,
    )
}
