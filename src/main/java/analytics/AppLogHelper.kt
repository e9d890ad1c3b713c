/*
 * Holds AppLog-wide state and pushes identity and shared parameters into the SDK and
 * AppLogEventBuilder. refreshAbConfig forces an immediate AB pull. refreshCommonParams rebuilds
 * the header info from the account, privacy consent and server environment, then replaces
 * AppLogEventBuilder.commonParams. onRiskChanged reruns that rebuild. AppLogDataObserver calls
 * onAbConfigUpdateListener when a remote AB config arrives.
 */
package analytics

import app.account.AccountHelper
import com.bytedance.applog.AppLog
import com.callelor.moment.common.utils.DeviceIdUtil
import com.callelor.moment.common.utils.helper.ConfigHelper
import app.config3.Environment2
import app.config3.ServerConfig
import app.config.PageListener
import lacp.AppLogger.logI
import timeutil.getHour
import timeutil.isToday
import timeutil.isWithinRecentMillis

object AppLogHelper {

    const val TAG = "AppLogHelper"
    var attributionProcessor: ConfigMarker? = null
    var onAbConfigUpdateListener:PageListener? =null
    /**
     * 刷新AB实验配置
     */
    fun refreshAbConfig() {

        logI("refreshAbConfig_start", TAG)

        // Sets the pull throttle to zero before the pull, so this request is not held back by an
        // earlier one.
        AppLog.setPullAbTestConfigsThrottleMills(0)
        AppLog.pullAbTestConfigs(
            -1,
            AbTestConfigCallback(),
        )


    }
    /**
     * 更新通用 headerInfo 参数，并刷新对应 Event Builder 的 commonParams。
     */

    fun refreshCommonParams() {

      // A new map each call, so fields whose conditions no longer hold are absent from the header.
      val headerParams = hashMapOf<String, Any>()
        // A blank id counts as no user, and then none of the user fields are set.
        val userId = AccountHelper.currentUserId().takeIf { it.isNotBlank() }
        userId?.let {
            // A non-numeric id sets the numeric user id to -1 while the unique id keeps the text,
            // for example "abc" gives -1 and "abc".
            AppLog.setUserID(it.toLongOrNull() ?: -1)
            AppLog.setUserUniqueID(it)
            headerParams["user_id"] = it
            // guest_mode is 1 when not logged in, even though a non-blank user id exists.
            headerParams["guest_mode"] = if (!AccountHelper.isLoggedIn()) 1 else 0
            headerParams["user_group"] = AccountHelper.currentUserInfo().userGroup
        }
        // 设备ID
        if (ConfigHelper.isPrivacyAgreement()) {
            // The device id is added only once the privacy agreement is accepted.
            headerParams["user_device_id"] = DeviceIdUtil.getDeviceId()
        }
        // The when has no else, so a new
        // Environment2 value needs its own branch.
        val environmentValue = ServerConfig.getServerType().getValueOrDefault(ServerConfig.getCurrentEnvironment())
        headerParams["service_environment"] = when (environmentValue) {
            Environment2.ONLINE -> "star" //线上
            Environment2.PPE -> "ppe-star" //ppe环境
            Environment2.PPE_1 -> "ppe-star-1" //ppe-1环境
            Environment2.PPE_2 -> "ppe-star-2" //ppe-2环境
            Environment2.PPE_3 -> "ppe-star-3" //ppe-3环境
            Environment2.PPE_4 -> "ppe-star-4" //ppe-4环境
            Environment2.TEST -> "test-star" //testing环境
            Environment2.TEST_1 -> "test-star-1" //testing-1环境
            Environment2.TEST_2 -> "test-star-2" //testing-2环境
            Environment2.TEST_3 -> "test-star-3" //testing-3环境
            Environment2.TEST_4 -> "test-star-4" //testing-4环境
            Environment2.TEST_5 -> "test-star-5" //testing-5环境
            Environment2.MOCK -> "mock-proxy" //mock-proxy环境
        }
        AppLog.setHeaderInfo(headerParams)
        val createdAt = AccountHelper.currentUserInfo().createdAt
        // createdAt is in seconds and becomes milliseconds here, for example 5 becomes 5000; null
        // stays null.
        val createdAtMillis = createdAt?.let { it.toLong() * 1000L }
        val isToday = isToday(createdAtMillis)
        val hasRisk = ConfigHelper.hasRiskForAppLogCache.getValue()
        val eventBuilderCommonParams = mapOf<String, String>(
            "is_ali_risk" to hasRisk.toReportString(),
            "is_first_24hour" to isWithinRecentMillis(createdAtMillis, getHour(24)).toReportString(),
            "is_first_day" to isToday.toReportString(),
            "is_first_day_non_risk" to (isToday && !hasRisk).toReportString()
        )
        // The whole map is swapped, so events already reported keep the old values and later
        // reports pick up the new ones.
        AppLogEventBuilder.commonParams = eventBuilderCommonParams
    }

    /**
     * The cached risk flag changed: rebuilds the common params, whose is_ali_risk and
     * is_first_day_non_risk read it.
     */
    fun onRiskChanged() {
        refreshCommonParams()
    }
}
