/*
 * Builds web page URLs from the current flavor's host and URL, and decides which URLs a WebView
 * may load. isWhitelistedUrl matches the parsed host against a fixed domain set, either exactly or
 * as a subdomain; debug builds first also allow listed URL prefixes and plain-http IPv4 addresses.
 * The legal-page URLs are computed on each call, so they follow whatever host AppFlavorConfig
 * reports at that moment. The download URL nests a feeds URL, with its channel parameters, inside
 * the flavor URL.
 */
package app.webview

import android.net.Uri
import app.config3.AppFlavorConfig
import app.deeplink2.DeepLinkUrls
import laro.BuildInfo

/**
 * WebView 工具类
 * 统一管理 H5 页面 URL 构建和相关常量
 */
object WebUrlUtils {
    
    /**
     * Display titles for the legal and policy pages; nothing in this object reads them.
     */
    const val PRIVACY_POLICY_NAME = "隐私政策"
    const val USER_AGREEMENT_NAME = "用户协议"
    const val APP_PERMISSIONS_NAME = "应用权限"
    const val THIRD_PARTY_SDK_LIST_NAME = "第三方 SDK 清单"
    const val COMMUNITY_CONVENTION_NAME = "社区公约"
    const val USAGE_NOTICE_NAME = "使用须知"
    const val ACCOUNT_DELETE_NAME = "注销协议"

    private val WEBVIEW_WHITELIST_DOMAINS = setOf(
        "mainapp.example",
        "partnerapp.example",
        "brandsite.example",
        "brandmark.example",
        "feishu.cn",
    )
    
    /**
     * 调试环境 URL 白名单（仅 [BuildInfo.isDebug] 生效）。需要放行的开发地址统一写在此处。
     */
    private val DEBUG_WEBVIEW_WHITELIST = linkedSetOf<String>()
    
    /**
     * 判断 URL 是否在 WebView 白名单内
     * 支持域名精确匹配和子域名匹配
     * 调试环境额外支持 DEBUG_WEBVIEW_WHITELIST 中的 URL 和 IPv4 地址
     */
    fun isWhitelistedUrl(url: String): Boolean {
        if (BuildInfo.isDebug()) {
            val urlPrefix = url.substringBefore("?")
            if (DEBUG_WEBVIEW_WHITELIST.contains(urlPrefix)) return true
            // The pattern accepts only the http scheme, an optional port and an optional path,
            // with each octet matched as one to three digits.
            if (urlPrefix.matches(IPV4_URL_PATTERN)) return true
        }
        return try {
            // Hosts are compared in lower case; a URL without a host, such as "about:blank", is
            // rejected.
            val host = Uri.parse(url).host?.lowercase() ?: return false
            // The leading dot in the suffix check lets "m.mainapp.example" pass, while
            // "othermainapp.example" fails because it neither equals nor ends with
            // ".mainapp.example".
            WEBVIEW_WHITELIST_DOMAINS.any { domain ->
                host == domain || host.endsWith(".$domain")
            }
        } catch (_: Exception) {
            // Any exception thrown while parsing counts as not whitelisted.
            false
        }
    }
    
    private val IPV4_URL_PATTERN = Regex(
        """^http://\d{1,3}\.\d{1,3}\.\d{1,3}\.\d{1,3}(:\d+)?(/.*)?$"""
    )

    fun getServerHost(): String = AppFlavorConfig.flavorData.host
    
    /**
     * 获取隐私政策 URL（实时根据环境计算）
     */
    fun getPrivacyPolicyUrl(): String = "https://${getServerHost()}/privacy-policy.html"
    
    /**
     * 获取用户协议 URL（实时根据环境计算）
     */
    fun getUserAgreementUrl(): String = "https://${getServerHost()}/service-agreement.html"

    /**
     * 创建下载引导页 URL
     * @param channelInfo 渠道信息 Map，作为参数存储；key 或 value 为空白的条目会被忽略
     * @return 下载引导页 URL
     */
    fun createDownloadChannelUrl(channelInfo: Map<String, String>? = null): String {
        // A null map adds no parameters, and any entry with a blank key or value is skipped.
        val builder = Uri.parse(DeepLinkUrls.feedsUrl()).buildUpon()
        (channelInfo ?: emptyMap()).forEach { (key, value) ->
            if (key.isNotBlank() && value.isNotBlank()) {
                builder.appendQueryParameter(key, value)
            }
        }
        val innerUrl = builder.build().toString()
        // The whole inner URL becomes a single query value, and appendQueryParameter encodes it,
        // so its own '?' and '&' do not split the outer query.
        return Uri.parse(AppFlavorConfig.flavorData.url).buildUpon()
            .appendQueryParameter("client_custom_params_1", innerUrl)
            .build()
            .toString()
    }
}
