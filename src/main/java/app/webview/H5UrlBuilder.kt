package app.webview

import app.config3.Environment2
import app.config3.ServerConfig

/**
 * H5 页面 URL 构建工具类
 *
 *  - ONLINE  -> [H5_BASE_URL]
 *  - TEST    -> [H5_BASE_URL]/test
 *  - PPE     -> [H5_BASE_URL]/ppe
 */
object H5UrlBuilder {

    private const val H5_BASE_URL = "https://m.mainapp.example/h5"

    /**
     * 根据路径和服务端环境构建完整的 H5 URL
     *
     * @param path       要拼接的页面路径，例如 "m-poi" 或 "m-webview?url=xxx"
     * @param serverType 服务端环境，默认使用当前配置的环境
     * @return 完整的 H5 页面 URL
     */
    fun build(
        path: String,
        serverType: Environment2 = ServerConfig.getServerType().getValueOrDefault(ServerConfig.getCurrentEnvironment()) as Environment2
    ): String {
        // This when has no else branch, so a new Environment2 constant will not compile until it
        // is mapped here.
        val envSuffix = when (serverType) {
            Environment2.ONLINE -> ""
            Environment2.TEST,
            Environment2.TEST_5,
            Environment2.MOCK -> "test"
            Environment2.TEST_1 -> "test-1"
            Environment2.TEST_2 -> "test-2"
            Environment2.TEST_3 -> "test-3"
            Environment2.TEST_4 -> "test-4"
            Environment2.PPE,
            Environment2.PPE_1,
            Environment2.PPE_2,
            Environment2.PPE_3,
            Environment2.PPE_4 -> "ppe"
        }

        // Only leading and trailing slashes go; a query such as "?url=xxx" is kept unencoded.
        val cleanPath = path.trim('/')

        // Empty parts are dropped to avoid a double slash: ONLINE with "/m-poi/" gives
        // H5_BASE_URL/m-poi, and TEST with "" gives H5_BASE_URL/test.
        return listOfNotNull(
            H5_BASE_URL,
            envSuffix.ifEmpty { null },
            cleanPath.ifEmpty { null }
        ).joinToString("/")
    }

}
