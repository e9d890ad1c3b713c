package app.flavor

import android.net.Uri
import app.config3.ServerConfig

/**
 * Per-product constants of one flavor: the deep-link scheme, the ids and keys of the third-party
 * SDKs, and the addresses the app's pages and images are served from.
 *
 * The server addresses are not fixed here: [host], [url] and [cdnUrl] are read from the app's own
 * server setting ([ServerConfig]) on every access. The SDK ids and keys and the filing number are
 * held by the product's maker and are not part of this source; they are empty, and the code that
 * reads them skips or degrades the SDK when a value is blank.
 */
class FlavorData(
    /** Scheme of the app's own deep links ("<scheme>://feeds"), as declared in the manifest. */
    @JvmField val scheme: String,
    /** App id of the analytics / APM / crash services. */
    val appId: String,
    /** App key of the analytics and device-security SDKs. */
    val appKey: String,
    /** Token of the APM and crash services. */
    val token: String,
    /** WeChat Open Platform app id. */
    val wechatAppId: String,
    /** QQ Connect app id. */
    val qqAppId: String,
    /** SolarEngine (Reyun) app key. */
    val solarEngineAppKey: String,
    /** App id registered with the payment SDK. */
    val payAppId: String,
    /** ICP filing number shown on the settings screen. */
    val beianNumber: String,
    /** ContentPropagator value written into the AIGC label of saved images. */
    val contentPropagator: String,
) {

    /** Host of the app's server, taken from the current server setting. */
    val host: String
        get() = Uri.parse(ServerConfig.serverUrl()).host.orEmpty()

    /** Base URL of the app's web pages (download guide page), from the current server setting. */
    val url: String
        get() = ServerConfig.getWebPageBaseUrl()

    /** Base URL that relative OSS object keys are resolved against: scheme and authority of the server. */
    val cdnUrl: String
        get() {
            val uri = Uri.parse(ServerConfig.serverUrl())
            return "${uri.scheme}://${uri.encodedAuthority}"
        }

    companion object {
        /** The full "moment" product. */
        @JvmField
        val MOMENT = FlavorData(
            scheme = "moment",
            appId = "",
            appKey = "",
            token = "",
            wechatAppId = "",
            qqAppId = "",
            solarEngineAppKey = "",
            payAppId = "",
            beianNumber = "",
            contentPropagator = "",
        )

        /** The lite product. */
        @JvmField
        val WANDER_MOON = FlavorData(
            scheme = "wandermoon",
            appId = "",
            appKey = "",
            token = "",
            wechatAppId = "",
            qqAppId = "",
            solarEngineAppKey = "",
            payAppId = "",
            beianNumber = "",
            contentPropagator = "",
        )
    }
}
