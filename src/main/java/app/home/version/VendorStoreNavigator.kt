/*
 * Sends the user to an app store page for a package, either a vendor store chosen from the
 * device's brand and manufacturer or any handler of the market scheme. findVendorStore maps the
 * device to a store list, buildMarketIntent pins a details intent to one store, and
 * canOpenVendorStore and openVendorStore both probe those intents with resolveActivity first.
 * goToAppStore skips the vendor lookup and falls back to a download page in a browser; its
 * failures are only logged.
 */
package app.home.version

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import app.util2.StringResources
import app.webview.WebUrlUtils
import lacp.AppLogger

internal object VendorStoreNavigator {
    // Lowercase brand/manufacturer to its vendor app store packages, in order of preference
    private val vendorStorePackages = mapOf(
        "huawei" to listOf("com.huawei.appmarket"),
        "honor" to listOf("com.hihonor.appmarket"),
        "xiaomi" to listOf("com.xiaomi.market"),
        "redmi" to listOf("com.xiaomi.market"),
        "vivo" to listOf("com.bbk.appstore"),
        "iqoo" to listOf("com.bbk.appstore"),
        "oppo" to listOf("com.oppo.market", "com.heytap.market"),
        "oneplus" to listOf("com.heytap.market", "com.oppo.market"),
        "realme" to listOf("com.heytap.market", "com.oppo.market"),
    )

    /**
     * setPackage limits resolution to the given store package, so the intent fails to resolve
     * rather than opening another store; NEW_TASK lets a non-activity context start it.
     */
    fun buildMarketIntent(packageName: String, targetPackage: String): Intent {
        return Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse("market://details?id=$packageName")
            setPackage(targetPackage)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
    }

    /**
     * setOf keeps insertion order, so a brand match wins over a manufacturer match, and equal
     * values collapse to one entry.
     */
    fun findVendorStore(): VendorStore? {
        val brandKeys = setOf(
            Build.BRAND.orEmpty().lowercase(),
            Build.MANUFACTURER.orEmpty().lowercase(),
        )
        val key = brandKeys.firstOrNull { it in vendorStorePackages } ?: return null
        // getValue cannot throw here because key was just found among the map's keys.
        return VendorStore(key, vendorStorePackages.getValue(key))
    }

    /**
     * Applies the same resolution test as openVendorStore and returns true once any listed store
     * package handles the intent.
     */
    fun canOpenVendorStore(context: Context, packageName: String = context.packageName): Boolean {
        val vendorStore = findVendorStore() ?: return false
        return vendorStore.packageNames.any { targetPackage ->
            buildMarketIntent(packageName, targetPackage)
                .resolveActivity(context.packageManager) != null
        }
    }

    fun goToAppStore(context: Context, packageName: String = context.packageName) {
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=$packageName")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
                // Returning here keeps the browser fallback from also launching.
                return
            }
        } catch (e: Exception) {
            AppLogger.getLogE("通用market协议跳转失败: ${e.message}")
        }

        // Fall back to opening the download channel page in a browser
        try {
            val url = WebUrlUtils.createDownloadChannelUrl()
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(url)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                AppLogger.getLogE(StringResources.getString(com.callelor.moment.home.R.string.home_upgrade_no_app_store))
            }
        } catch (e: Exception) {
            AppLogger.getLogE("浏览器跳转也失败: ${e.message}")
        }
    }

    /**
     * Takes the first store in preference order that resolves, and returns false when no brand
     * matches, nothing resolves or the launch throws, so the caller can fall back.
     */
    fun openVendorStore(context: Context, packageName: String = context.packageName): Boolean {
        val vendorStore = findVendorStore() ?: return false
        val targetPackage = vendorStore.packageNames.firstOrNull { pkg ->
            buildMarketIntent(packageName, pkg).resolveActivity(context.packageManager) != null
        } ?: return false

        return try {
            context.startActivity(buildMarketIntent(packageName, targetPackage))
            true
        } catch (e: Exception) {
            AppLogger.getLogE("厂商应用商店跳转失败: ${vendorStore.name}, ${e.message}")
            false
        }
    }
}
