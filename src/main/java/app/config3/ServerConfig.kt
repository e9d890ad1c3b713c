/*
 * Works out which backend the app talks to for HTTP, WebSocket and web-page links.
 * getCurrentEnvironment picks a default environment from the build type. Two stored enum items,
 * one for HTTP and one for WebSocket, can each override that default on their own, and a stored
 * mock address feeds the MOCK entries. getServerUrl turns an environment into a bare host whose
 * naming follows the AppFlavorConfig flavor. serverUrl and getWebSocketServerUrl wrap those hosts
 * in ServerBean objects with a scheme, a path and an optional port, then pick one. The URL getters
 * rebuild their result from storage and flavor on every call.
 */
package app.config3

import com.callelor.moment.common.bean.ServerBean
import com.callelor.moment.common.utils.helper.ConfigHelper
import kqus.EnumItem
import kqus.StringItem
import laro.BuildInfo

object ServerConfig {

    private const val MOCK_SERVER_ADDRESS = "MOCK_SERVER_ADDRESS"
    private const val SERVER_TYPE = "SERVER_TYPE"
    private const val WEBSOCKET_SERVER_TYPE = "WEBSOCKET_SERVER_TYPE"

    /**
     * Release builds always get ONLINE. Debug builds read a configured name from ConfigHelper and
     * upper-case it before matching, so "ppe_2" yields PPE_2. Any unknown name, and any exception
     * thrown while reading, yields TEST.
     */
    fun getCurrentEnvironment(): Environment2 {
        return if (BuildInfo.isDebug()) {
            try {
                val ee = ConfigHelper.getJenkinsServerConfig()
                when (ee.uppercase()) {
                    "ONLINE" -> Environment2.ONLINE
                    "TEST" -> Environment2.TEST
                    "TEST_1" -> Environment2.TEST_1
                    "TEST_2" -> Environment2.TEST_2
                    "TEST_3" -> Environment2.TEST_3
                    "TEST_4" -> Environment2.TEST_4
                    "TEST_5" -> Environment2.TEST_5
                    "PPE" -> Environment2.PPE
                    "PPE_1" -> Environment2.PPE_1
                    "PPE_2" -> Environment2.PPE_2
                    "PPE_3" -> Environment2.PPE_3
                    "PPE_4" -> Environment2.PPE_4
                    "MOCK" -> Environment2.MOCK
                    else -> Environment2.TEST
                }
            } catch (_: Exception) {
                Environment2.TEST
            }
        } else Environment2.ONLINE
    }

    /**
     * Takes the text before the first colon of the stored address, so "proxy:4000" gives "proxy".
     * With nothing stored, the split yields one empty piece and the result is "". Callers treat
     * that empty host as meaning that no mock is configured.
     */
    fun getMockServerHost(): String {
        return mockServerAddressCache.getValue().split(":").firstOrNull() ?: ""
    }

    /**
     * Parses the piece after the first colon. "proxy:4000" gives 4000, while "proxy", "proxy:abc"
     * and an empty address all fall back to 3000.
     */
    fun getMockServerPort(): Int {
        return mockServerAddressCache.getValue().split(":").getOrNull(1)?.toIntOrNull() ?: 3000
    }

    /** 基页-http服务路径 */
    val HTTP_BASE_PATH: String
        get() = AppFlavorConfig.runByFlavor(
            {
                // 全量包
                "/api/v1/star/"
            }, {
                // lite版
                "/api/v1/moon/"
            }
        )

    /**
     * Holds the stored HTTP environment choice, which serverUrl and getWebPageBaseUrl read. It is
     * kept apart from webSocketServerType, so HTTP and WebSocket can target different
     * environments.
     */
    private val serverType = EnumItem(
        SERVER_TYPE,
        Environment2::class.java
    )
    /**
     * Holds the mock address in host:port form, empty by default. Both mock getters parse it again
     * on each call.
     */
    private val mockServerAddressCache = StringItem(
        storageKey = MOCK_SERVER_ADDRESS,
        defaultValue = ""
    )

    /**
     * Returns only a host name, with no scheme, port or path; callers add those through
     * ServerBean. MOCK returns before the flavor lookup. The MOCK branches inside the when blocks
     * give the same result and let each when list every constant without an else.
     */
    fun getServerUrl(env: Environment2): String {
        // mock环境
        if (env == Environment2.MOCK) {
            return getMockServerHost()
        }
        // The full flavor uses the star host family and the lite flavor uses the moon family. A
        // new Environment2 constant has to be added to both when expressions.
        return AppFlavorConfig.runByFlavor(
            {
                // 全量包
                when (env) {
                    Environment2.ONLINE -> "star.mainapp.example"
                    Environment2.PPE -> "ppe-star.mainapp.example"
                    Environment2.PPE_1 -> "ppe-star-1.mainapp.example"
                    Environment2.PPE_2 -> "ppe-star-2.mainapp.example"
                    Environment2.PPE_3 -> "ppe-star-3.mainapp.example"
                    Environment2.PPE_4 -> "ppe-star-4.mainapp.example"
                    Environment2.TEST -> "test-star.mainapp.example"
                    Environment2.TEST_1 -> "test-star-1.mainapp.example"
                    Environment2.TEST_2 -> "test-star-2.mainapp.example"
                    Environment2.TEST_3 -> "test-star-3.mainapp.example"
                    Environment2.TEST_4 -> "test-star-4.mainapp.example"
                    Environment2.TEST_5 -> "test-star-5.mainapp.example"
                    Environment2.MOCK -> getMockServerHost()
                }
            }, {
                // lite版
                when (env) {
                    Environment2.ONLINE -> "moon.mainapp.example"
                    Environment2.PPE -> "ppe-moon.mainapp.example"
                    Environment2.PPE_1 -> "ppe-moon-1.mainapp.example"
                    Environment2.PPE_2 -> "ppe-moon-2.mainapp.example"
                    Environment2.PPE_3 -> "ppe-moon-3.mainapp.example"
                    Environment2.PPE_4 -> "ppe-moon-4.mainapp.example"
                    Environment2.TEST -> "test-moon.mainapp.example"
                    Environment2.TEST_1 -> "test-moon-1.mainapp.example"
                    Environment2.TEST_2 -> "test-moon-2.mainapp.example"
                    Environment2.TEST_3 -> "test-moon-3.mainapp.example"
                    Environment2.TEST_4 -> "test-moon-4.mainapp.example"
                    Environment2.TEST_5 -> "test-moon-5.mainapp.example"
                    Environment2.MOCK -> getMockServerHost()
                }
            }
        )
    }

    /**
     * When this is non-null, getWebSocketServerUrl returns it as is and skips the environment map
     * and both stored choices.
     */
    private var WEBSOCKET_FORCE_SERVER_URL: String? = null

    /**
     * Holds the stored WebSocket environment choice, which in this object only
     * getWebSocketServerUrl reads.
     */
    private val webSocketServerType = EnumItem(
        WEBSOCKET_SERVER_TYPE,
        Environment2::class.java
    )

    /** 基页-websocket服务路径 */
    val currentWebSocketPath: String
        get() = AppFlavorConfig.runByFlavor(
            {
                // 全量包
                "/api/v1/star-ws/websocket"
            }, {
                // lite版
                "/api/v1/moon-ws/websocket"
            }
        )

    /**
     * Builds a fresh map from each named environment to a ServerBean made with wss() and the
     * flavor's WebSocket path. Protocol reduction is switched on for the TEST variants only. The
     * MOCK entry uses ws() with the parsed port instead.
     */
    fun getWebSocketServerUrl(): String {
        return WEBSOCKET_FORCE_SERVER_URL ?: let {
            val envMap = mutableMapOf(
                Environment2.ONLINE to ServerBean(
                    getServerUrl(Environment2.ONLINE),
                    path = currentWebSocketPath,
                    name = "websocket线上环境"
                ).wss(),

                // ====预发布环境===
                Environment2.PPE to ServerBean(
                    getServerUrl(Environment2.PPE),
                    path = currentWebSocketPath,
                    name = "websocket预发布环境-稳定版"
                ).wss(),
                Environment2.PPE_1 to ServerBean(
                    getServerUrl(Environment2.PPE_1),
                    path = currentWebSocketPath,
                    name = "websocket预发布环境-1"
                ).wss(),
                Environment2.PPE_2 to ServerBean(
                    getServerUrl(Environment2.PPE_2),
                    path = currentWebSocketPath,
                    name = "websocket预发布环境-2"
                ).wss(),
                Environment2.PPE_3 to ServerBean(
                    getServerUrl(Environment2.PPE_3),
                    path = currentWebSocketPath,
                    name = "websocket预发布环境-3"
                ).wss(),
                Environment2.PPE_4 to ServerBean(
                    getServerUrl(Environment2.PPE_4),
                    path = currentWebSocketPath,
                    name = "websocket预发布环境-4"
                ).wss(),

                // ====测试环境===
                Environment2.TEST to ServerBean(
                    getServerUrl(Environment2.TEST),
                    path = currentWebSocketPath,
                    name = "websocket测试环境-稳定版"
                ).wss().enableProtocolReduce(true),
                Environment2.TEST_1 to ServerBean(
                    getServerUrl(Environment2.TEST_1),
                    path = currentWebSocketPath,
                    name = "websocket开发环境-1"
                ).wss().enableProtocolReduce(true),
                Environment2.TEST_2 to ServerBean(
                    getServerUrl(Environment2.TEST_2),
                    path = currentWebSocketPath,
                    name = "websocket开发环境-2"
                ).wss().enableProtocolReduce(true),
                Environment2.TEST_3 to ServerBean(
                    getServerUrl(Environment2.TEST_3),
                    path = currentWebSocketPath,
                    name = "websocket开发环境-3"
                ).wss().enableProtocolReduce(true),
                Environment2.TEST_4 to ServerBean(
                    getServerUrl(Environment2.TEST_4),
                    path = currentWebSocketPath,
                    name = "websocket开发环境-4"
                ).wss().enableProtocolReduce(true),
                Environment2.TEST_5 to ServerBean(
                    getServerUrl(Environment2.TEST_5),
                    path = currentWebSocketPath,
                    name = "websocket开发环境-5"
                ).wss().enableProtocolReduce(true)
            )
            // The mock host is read here on each call, so a newly stored address takes effect the
            // next time this runs.
            val mockHost = getMockServerHost()
            if (mockHost.isNotEmpty()) {
                envMap[Environment2.MOCK] = ServerBean(
                    mockHost,
                    port = getMockServerPort(),
                    path = currentWebSocketPath,
                    name = "websocket-Mock 代理"
                ).ws()
            }
            // Looks up the stored WebSocket choice, with getCurrentEnvironment as the default. A
            // missing key, such as MOCK chosen while no mock host is stored, falls through to a
            // newly built ONLINE wss URL.
            envMap[webSocketServerType.getValueOrDefault(getCurrentEnvironment())]?.getUrl() ?: ServerBean(
                getServerUrl(Environment2.ONLINE),
                path = currentWebSocketPath,
                name = "websocket线上环境"
            ).wss().getUrl()
        }
    }

    /**
     * Hands out the HTTP environment item itself rather than its value. It has no link to
     * webSocketServerType.
     */
    fun getServerType() = this.serverType

    /**
     * web页面跳转地址源
     */
    fun getWebPageBaseUrl(): String {
        // Reads the HTTP choice, not the WebSocket one, so web pages follow the same environment
        // as serverUrl.
        val envType = serverType.getValueOrDefault(getCurrentEnvironment()) as Environment2
        // Only three domains are used: every PPE variant shares one, ONLINE has its own, and the
        // TEST variants and MOCK all land in else. A mock setup therefore still opens test web
        // pages.
        val domain = when (envType) {
            Environment2.PPE,
            Environment2.PPE_1,
            Environment2.PPE_2,
            Environment2.PPE_3,
            Environment2.PPE_4 -> "ppe-webpage.mainapp.example"

            Environment2.ONLINE -> "webpage.mainapp.example"
            else -> {
                "test-webpage.mainapp.example"
            }
        }.let { host ->
            AppFlavorConfig.runByFlavor(
                {
                    host
                }, {
                    // lite版使用自己的域名
                    host.replace("mainapp", "liteapp")
                }
            )
        }
        return "https://$domain"
    }

    @JvmStatic
    fun serverUrl(): String {
        // Mirrors getWebSocketServerUrl for HTTP. Every named environment gets a ServerBean made
        // with https() and HTTP_BASE_PATH, and protocol reduction is on for the TEST variants
        // only.
        val envMap = mutableMapOf(
            Environment2.ONLINE to ServerBean(
                getServerUrl(Environment2.ONLINE),
                path = HTTP_BASE_PATH,
                name = "线上环境"
            ).https(),

            // ====预发布环境===
            Environment2.PPE to ServerBean(
                getServerUrl(Environment2.PPE),
                path = HTTP_BASE_PATH,
                name = "预发布环境-稳定版"
            ).https(),
            Environment2.PPE_1 to ServerBean(
                getServerUrl(Environment2.PPE_1),
                path = HTTP_BASE_PATH,
                name = "预发布环境-1"
            ).https(),
            Environment2.PPE_2 to ServerBean(
                getServerUrl(Environment2.PPE_2),
                path = HTTP_BASE_PATH,
                name = "预发布环境-2"
            ).https(),
            Environment2.PPE_3 to ServerBean(
                getServerUrl(Environment2.PPE_3),
                path = HTTP_BASE_PATH,
                name = "预发布环境-3"
            ).https(),
            Environment2.PPE_4 to ServerBean(
                getServerUrl(Environment2.PPE_4),
                path = HTTP_BASE_PATH,
                name = "预发布环境-4"
            ).https(),

            // ====测试环境===
            Environment2.TEST to ServerBean(
                getServerUrl(Environment2.TEST),
                path = HTTP_BASE_PATH,
                name = "测试环境-稳定版"
            ).https().enableProtocolReduce(true),
            Environment2.TEST_1 to ServerBean(
                getServerUrl(Environment2.TEST_1),
                path = HTTP_BASE_PATH,
                name = "开发环境-1"
            ).https().enableProtocolReduce(true),
            Environment2.TEST_2 to ServerBean(
                getServerUrl(Environment2.TEST_2),
                path = HTTP_BASE_PATH,
                name = "开发环境-2"
            ).https().enableProtocolReduce(true),
            Environment2.TEST_3 to ServerBean(
                getServerUrl(Environment2.TEST_3),
                path = HTTP_BASE_PATH,
                name = "开发环境-3"
            ).https().enableProtocolReduce(true),
            Environment2.TEST_4 to ServerBean(
                getServerUrl(Environment2.TEST_4),
                path = HTTP_BASE_PATH,
                name = "开发环境-4"
            ).https().enableProtocolReduce(true),
            Environment2.TEST_5 to ServerBean(
                getServerUrl(Environment2.TEST_5),
                path = HTTP_BASE_PATH,
                name = "开发环境-5"
            ).https().enableProtocolReduce(true)
        )
        // The MOCK entry uses http() with the parsed port, so a stored "proxy:4000" gives a bean
        // for host proxy on port 4000. The entry is left out while no host is stored.
        val mockHost = getMockServerHost()
        if (mockHost.isNotEmpty()) {
            envMap[Environment2.MOCK] = ServerBean(
                mockHost,
                port = getMockServerPort(),
                path = HTTP_BASE_PATH,
                name = "Mock 代理"
            ).http()
        }

        // Looks up by serverType, not webSocketServerType. When the key is missing, as for MOCK
        // with no host, the ONLINE https URL is built as the fallback.
        return envMap[serverType.getValueOrDefault(getCurrentEnvironment())]?.getUrl() ?: ServerBean(
            getServerUrl(Environment2.ONLINE),
            path = HTTP_BASE_PATH,
            name = "线上环境"
        ).https().getUrl()
    }
}
