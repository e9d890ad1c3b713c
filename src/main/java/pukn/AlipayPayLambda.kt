/*
 * Starts an Alipay payment from an Activity and turns the SDK response into an AlipayPay.Result2.
 * The work runs on Dispatchers.IO. It first checks that the Alipay app is installed. It then calls
 * PayTask.payV2 and converts the returned map to JSON and back into an AlipayResult. Finally it
 * switches on resultStatus. Each failure path the code checks returns Failed with an error code
 * rather than throwing, so callers branch on the sealed type alone.
 */
package pukn

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.callelor.moment.common.BaseApplication
import com.callelor.moment.thirdparty.ThirdPartyStrings
import app.util2.StringResources.getString
import drawable.CommonStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kqus.GsonUtils.jsonToObj
import kqus.GsonUtils.toJson
import lacp.AppLogger
import app.lifecycle.AppInstallUtil

// Runs the blocking Alipay SDK call in a coroutine and maps its result status to a Result2
suspend fun AlipayPay.pay(
    activity: Activity,
    payInfo: String,
): AlipayPay.Result2 =
    withContext(Dispatchers.IO) {
        // Without the Alipay app package installed, the SDK is never called. The result is Failed
        // with code "-1", a not-installed message and no AlipayResult.
        val result = if (!AppInstallUtil.isAvailable(
                BaseApplication.getInstance(),
                "com.eg.android.AlipayGphone",
            )
        ) {
            AlipayPay.Result2.Failed(
                errorCode = "-1",
                message = getString(ThirdPartyStrings.thirdparty_alipayUnInstalled),
            )
        } else {
            // Assigned once by whichever branch below is taken. The status switch ends in else, so
            // every path sets it before it is returned.
            var result: AlipayPay.Result2
            val task = PayTask(activity)
            val res = task.payV2(payInfo, true)
            // A null or empty response map is reported as a generic payment failure with code
            // "-1".
            if (res.isNullOrEmpty()) {
                result =
                    AlipayPay.Result2.Failed(
                        errorCode = "-1",
                        message = getString(ThirdPartyStrings.thirdparty_pay_failed),
                    )
            } else {
                // The raw result map is serialized to JSON and parsed back, so Gson fills
                // AlipayResult by its SerializedName keys. For example, a map entry
                // resultStatus=9000 becomes getResultStatus() == "9000".
                val json = toJson(res)
                // Logs the whole JSON response at info level under the same tag as the private
                // AlipayPay constant.
                AppLogger.logI("result:$json", "AlipayPay")
                // A null JSON string is replaced before parsing; only a null parse result is
                // treated as failure below.
                val aliPayResult = jsonToObj(json ?: "", AlipayResult::class.java)
                // A response that cannot be turned into an AlipayResult is reported with code
                // "-1", the generic failure message and no data.
                if (null == aliPayResult) {
                    result =
                        AlipayPay.Result2.Failed(
                            errorCode = "-1",
                            message = getString(ThirdPartyStrings.thirdparty_pay_failed),
                            data = null,
                        )
                } else {
                    // Statuses are compared as strings, and only "9000" yields Success. Every
                    // other branch copies the status into errorCode and carries the parsed
                    // AlipayResult, so callers can inspect the full response.
                    when (aliPayResult.getResultStatus()) {
                        "9000" ->
                            result = AlipayPay.Result2.Success(data = aliPayResult)

                        "8000" -> {
                            // Status "8000" is neither success nor failure here. It returns
                            // NeedsVerification, which leaves the final outcome for the caller to
                            // determine.
                            result =
                                AlipayPay.Result2.NeedsVerification(
                                    errorCode = aliPayResult.getResultStatus(),
                                    data = aliPayResult,
                                )
                        }

                        "6004" -> {
                            // Status "6004" gets the same NeedsVerification result as "8000"; the
                            // two differ only in the status copied into errorCode.
                            result =
                                AlipayPay.Result2.NeedsVerification(
                                    errorCode = aliPayResult.getResultStatus(),
                                    data = aliPayResult,
                                )
                        }

                        "4000" -> {
                            // Status "4000": a non-blank SDK memo replaces the localized text. A
                            // null or whitespace-only memo falls back to thirdparty_pay_failed.
                            val memo = aliPayResult.getMemo()
                            val message =
                                if (!memo.isNullOrBlank()) {
                                    memo
                                } else {
                                    getString(ThirdPartyStrings.thirdparty_pay_failed)
                                }
                            result =
                                AlipayPay.Result2.Failed(
                                    errorCode = aliPayResult.getResultStatus(),
                                    message = message,
                                    data = aliPayResult,
                                )
                        }

                        "5000" -> {
                            // Status "5000" follows the same memo-first rule, with the
                            // duplicate-payment string as the fallback message.
                            val memo = aliPayResult.getMemo()
                            val message =
                                if (!memo.isNullOrBlank()) {
                                    memo
                                } else {
                                    getString(ThirdPartyStrings.thirdparty_pay_duplicate)
                                }
                            result =
                                AlipayPay.Result2.Failed(
                                    errorCode = aliPayResult.getResultStatus(),
                                    message = message,
                                    data = aliPayResult,
                                )
                        }

                        "6001" -> {
                            // Status "6001" falls back to the cancelled-payment string. The
                            // cancellation is still returned as Failed, so callers can tell it
                            // apart only by errorCode.
                            val memo = aliPayResult.getMemo()
                            val message =
                                if (!memo.isNullOrBlank()) {
                                    memo
                                } else {
                                    getString(ThirdPartyStrings.thirdparty_pay_cancelled)
                                }
                            result =
                                AlipayPay.Result2.Failed(
                                    errorCode = aliPayResult.getResultStatus(),
                                    message = message,
                                    data = aliPayResult,
                                )
                        }

                        "6002" -> {
                            // Status "6002" falls back to CommonStrings.networkErrorText, which is
                            // read directly rather than through getString.
                            val memo = aliPayResult.getMemo()
                            val message =
                                if (!memo.isNullOrBlank()) {
                                    memo
                                } else {
                                    CommonStrings.networkErrorText
                                }
                            result =
                                AlipayPay.Result2.Failed(
                                    errorCode = aliPayResult.getResultStatus(),
                                    message = message,
                                    data = aliPayResult,
                                )
                        }

                        else -> {
                            // Any other status, including a null one, falls back to the generic
                            // pay-error string. The raw status is kept as errorCode, so null
                            // reaches the caller unchanged.
                            val memo = aliPayResult.getMemo()
                            val message =
                                if (!memo.isNullOrBlank()) {
                                    memo
                                } else {
                                    getString(ThirdPartyStrings.thirdparty_pay_error)
                                }
                            result =
                                AlipayPay.Result2.Failed(
                                    errorCode = aliPayResult.getResultStatus(),
                                    message = message,
                                    data = aliPayResult,
                                )
                        }
                    }
                }
            }
            // The outer val takes either this value or the not-installed Failed. withContext then
            // hands it back to the caller on its original dispatcher.
            result
        }
        result
    }
