package testing

import app.config3.Environment2
import app.config3.ServerConfig
import com.sun.net.httpserver.HttpServer
import com.tencent.mmkv.MMKV
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * The app's server, played on this machine. [serve] points the app's server setting (the MOCK
 * environment and its address) here. One server serves the whole run, because the app keeps its
 * HTTP clients, and the address they were built with, between tests.
 */
object LocalServer {
    private const val API_BASE = "/api/v1/star/"

    /** API paths (below the base path) in the order the app asked for them. */
    val requests = CopyOnWriteArrayList<String>()

    /** The same requests as path?query, for the requests whose query matters. */
    val queries = CopyOnWriteArrayList<String>()

    @Volatile
    private var answer: (path: String, body: String) -> String? = { _, _ -> null }

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/") { exchange ->
            val path = exchange.requestURI.path.removePrefix(API_BASE)
            requests += path
            queries += "$path?${exchange.requestURI.rawQuery.orEmpty()}"
            val body = exchange.requestBody.use { String(it.readBytes()) }
            val reply = (answer(path, body) ?: """{"code":404,"msg":"not served"}""").toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        start()
    }

    /** Answers each request with [handler]'s JSON (null: not served) and points the app here. */
    fun serve(handler: (path: String, body: String) -> String?) {
        requests.clear()
        queries.clear()
        answer = handler
        MMKV.defaultMMKV().encode("MOCK_SERVER_ADDRESS", "127.0.0.1:${server.address.port}")
        ServerConfig.getServerType().setValue(Environment2.MOCK)
        MMKV.defaultMMKV().encode("WEBSOCKET_SERVER_TYPE", Environment2.MOCK.name)
    }
}
