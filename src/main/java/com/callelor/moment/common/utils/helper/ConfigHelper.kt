/*
 * Gathers app settings from package metadata, persistent BoolItem and StringItem entries,
 * ConfigManager values and BuildFlags. The app label, version code and version name are looked up
 * once and then kept in volatile fields. Each flag store is built lazily the first time its getter
 * or setter runs. The setters only ever write true, so nothing in this object clears those flags.
 */
package com.callelor.moment.common.utils.helper

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import com.callelor.moment.common.BaseApplication

import app.config.ConfigManager

import kqus.BoolItem
import kqus.StringItem

import lacp.BuildFlags

import extensions.toSafeLong

object ConfigHelper {
    /**
     * The context is resolved on first use, so BaseApplication must already hold its instance when
     * a method that reads the context first runs.
     */
    private val mContext: Context by lazy { BaseApplication.getInstance().applicationContext }
    /**
     * The private factory functions below supply each store's key and default value.
     */
    private val isPrivacyAgreementCache: BoolItem by lazy { privacyAgreementStore() }
    private val currentPrivacyUpdateAcknowledgedCache: BoolItem by lazy { currentPrivacyUpdateAcknowledgedStore() }
    private val hasNoticeCameraPermissionCache: BoolItem by lazy { noticeCameraPermissionStore() }
    private val feedNotificationRequestedCache: BoolItem by lazy { feedNotificationRequestedStore() }
    private val homeLoginScreenShownCache: BoolItem by lazy { homeLoginScreenShownStore() }
    private val disableScreenshotProtectionCache: BoolItem by lazy { screenshotProtectionStore() }
    /**
     * This store is public, unlike the others, so callers read and write the flag directly.
     */
    val hasRiskForAppLogCache: BoolItem by lazy { riskForAppLogStore() }

    /**
     * Null means the value has not been loaded yet, and volatile makes a value written by one
     * thread visible to the others.
     */
    @Volatile
    private var cachedAppName: String? = null

    @Volatile
    private var cachedVersionCode: Long? = null

    @Volatile
    private var cachedVersionName: String? = null

    fun getPackageName(): String = mContext.packageName

    private fun feedNotificationRequestedStore() = BoolItem("FEED_NOTIFICATION_PERMISSION_REQUESTED", false)

    fun getAppName(): String {
        val cached = cachedAppName
        // An empty name counts as not loaded, so a failed lookup that stored "" is tried again on
        // the next call.
        if (!cached.isNullOrEmpty()) {
            return cached
        }

        val appName = try {
            val packageInfo = mContext.packageManager.getPackageInfo(mContext.packageName, 0)
            // Without application info the id is 0, which getString rejects by throwing, and the
            // catch then yields "".
            val labelRes = packageInfo.applicationInfo?.labelRes ?: 0
            mContext.resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        cachedAppName = appName
        return appName
    }

    fun getAppVersionCode(): Long {
        val cached = cachedVersionCode
        if (cached != null) {
            return cached
        }

        val versionCode = try {
            val packageInfo = mContext.packageManager.getPackageInfo(mContext.packageName, 0)
            // API 28 and later expose the long version code, while older releases only have the
            // int field, which is widened to a long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toSafeLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            0L
        }

        // A failed lookup gives 0L, which is non-null and therefore cached, so later calls return
        // 0L without asking again.
        cachedVersionCode = versionCode
        return versionCode
    }

    fun getAppVersionName(): String {
        val cached = cachedVersionName
        if (!cached.isNullOrEmpty()) {
            return cached
        }

        val versionName = try {
            val packageInfo = mContext.packageManager.getPackageInfo(mContext.packageName, 0)
            // "1.0.0" is not empty, so once it is stored every later call returns it without a new
            // lookup.
            packageInfo.versionName ?: "1.0.0"
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            "1.0.0"
        }

        cachedVersionName = versionName
        return versionName
    }

    fun getPushDeviceToken(): String? {
        val token = StringItem("PUSH_DEVICE_TOKEN").getValue()
        // Blank values come back as null, so callers get either a usable token or nothing.
        return token.ifBlank { null }
    }

    fun getAppLogDid(): String? {
        val token = StringItem("APP_LOG_DID_KEY").getValue()
        return token.ifBlank { null }
    }

    /**
     * A null field value falls back to "-1".
     */
    fun getJenkinsBuildNum() = (BuildFlags.getField("JENKINS_BUILD_NUMBER") as String?) ?: "-1"

    @Suppress("KotlinConstantConditions")
    fun getJenkinsServerConfig() = (BuildFlags.getField("JENKINS_DEFAULT_SERVER_ENV") as String?) ?: "TEST"

    fun hasNoticeCameraPermission() = hasNoticeCameraPermissionCache.getValue()

    fun setHasNoticeCameraPermission() = hasNoticeCameraPermissionCache.setValue(true)

    fun hasRequestedFeedNotification() = feedNotificationRequestedCache.getValue()

    fun setRequestedFeedNotification() = feedNotificationRequestedCache.setValue(true)

    fun hasShownHomeLoginScreen() = homeLoginScreenShownCache.getValue()

    fun isCurrentPrivacyUpdateAcknowledged() = currentPrivacyUpdateAcknowledgedCache.getValue()

    /**
     * The flag is stored as text, so only the exact string "true" counts.
     */
    @Suppress("KotlinConstantConditions")
    fun isFromJenkins() = (BuildFlags.getField("IS_JENKINS") as String?) == "true"

    /**
     * A missing or non-Boolean config value turns the entry off.
     */
    fun isFenbeLixEntryEnabled() =
        ConfigManager.getConfigValue("ui", "interactive_story_entry_enabled") as? Boolean ?: false

    fun isPrivacyAgreement() = isPrivacyAgreementCache.getValue()

    /**
     * The local disable flag defaults to true, so debug builds allow screenshots until it is set
     * false. In all other cases the remote value decides, and it defaults to false.
     */
    fun isScreenshotEnabled(): Boolean {
        // Debug builds may switch the screenshot protection off locally
        if (BuildFlags.isDebug() && disableScreenshotProtectionCache.getValue()) {
            return true
        }

        return ConfigManager.getConfigValue("base", "screenshot_enabled") as? Boolean ?: false
    }

    fun markCurrentPrivacyUpdateAcknowledged() =
        currentPrivacyUpdateAcknowledgedCache.setValue(true)

    private fun currentPrivacyUpdateAcknowledgedStore() =
        BoolItem("PREFIX_PRIVACY_UPDATE_ACKNOWLEDGED_1_33_0", false)

    private fun noticeCameraPermissionStore() = BoolItem("HAS_NOTICE_CAMERA_PERMISSION", false)

    private fun homeLoginScreenShownStore() = BoolItem("HOME_LOGIN_SCREEN_SHOWN", false)

    private fun riskForAppLogStore() = BoolItem("ALI_YUN_DEVICE_HAS_RISK_FOR_APPLOG", false)

    private fun privacyAgreementStore() = BoolItem("IS_PRIVACY_DIALOG_AGREED", false)

    private fun screenshotProtectionStore() = BoolItem("DISABLE_SCREENSHOT_PROTECTION", true)

    fun setHomeLoginScreenShown() = homeLoginScreenShownCache.setValue(true)

    fun setPrivacyAgree() = isPrivacyAgreementCache.setValue(true)

    /**
     * Each call builds a new StringItem on the same key that getPushDeviceToken reads.
     */
    fun setPushDeviceToken(deviceToken: String) {
        StringItem("PUSH_DEVICE_TOKEN").setValue(deviceToken)
    }

    fun updateAppLogDid(applogDid: String) {
        StringItem("APP_LOG_DID_KEY").setValue(applogDid)
    }

    /**
     * Only a Boolean true from ConfigManager turns the feature on; missing or wrongly typed values
     * give false.
     */
    fun isTemplateRecommendEnabled(): Boolean =
        ConfigManager.getConfigValue("template_recommend", "feature_enabled") as? Boolean ?: false
}
