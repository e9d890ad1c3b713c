package testing

import android.app.Activity
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.startup2.WebSocketInitTask
import com.callelor.moment.common.wss.WebSocketProxy
import com.callelor.moment.common.wss.inner.lifecycle.UserStateType
import com.tencent.mmkv.MMKV
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The app's WebSocket server, played on this machine: it accepts each connection, sends it [frames]
 * as text frames and keeps the text frames that the app sends. Plain HTTP calls to it get a 404
 * (the app's HTTP stays on [LocalServer]).
 */
class WsServer(
    private val frames: List<String> = emptyList(),
    /** Frames to send back for each text frame the app sends. */
    private val reply: (String) -> List<String> = { emptyList() },
) {
    val socket = ServerSocket(0, 1, InetAddress.getLoopbackAddress())
    @Volatile var requestLine = ""
    val received = CopyOnWriteArrayList<String>()

    init {
        thread(isDaemon = true) {
            while (true) socket.accept().use { s ->
                val input = s.getInputStream()
                val head = StringBuilder()
                while (!head.endsWith("\r\n\r\n")) head.append(input.read().toChar())
                val key = head.lineSequence().firstOrNull { it.startsWith("Sec-WebSocket-Key:", true) }
                    ?.substringAfter(':')?.trim()
                if (key == null) {
                    s.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
                    return@use
                }
                requestLine = head.lineSequence().first()
                val accept = Base64.getEncoder().encodeToString(
                    MessageDigest.getInstance("SHA-1").digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").toByteArray())
                )
                val out = s.getOutputStream()
                out.write("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: $accept\r\n\r\n".toByteArray())
                fun send(frame: String) {
                    val bytes = frame.toByteArray()
                    out.write(0x81)
                    out.write(bytes.size) // text frames here stay under 126 bytes
                    out.write(bytes)
                    out.flush()
                }
                frames.forEach(::send)
                while (true) {
                    val opcode = input.read().takeIf { it >= 0 }?.and(0x0f) ?: break
                    var length = (input.read() and 0x7f).toLong()
                    if (length == 126L) length = readNumber(input, 2)
                    else if (length == 127L) length = readNumber(input, 8)
                    val mask = ByteArray(4) { input.read().toByte() }
                    val payload = ByteArray(length.toInt()) { i -> (input.read() xor mask[i % 4].toInt()).toByte() }
                    if (opcode == 1) String(payload).let { received += it; reply(it).forEach(::send) }
                }
            }
        }
    }

    private fun readNumber(input: InputStream, bytes: Int): Long {
        var n = 0L
        repeat(bytes) { n = (n shl 8) or input.read().toLong() }
        return n
    }

    /**
     * Brings the device online and points the app's socket here; the socket manager takes its
     * address when WebSocketInitTask makes it, and the HTTP calls stay on [LocalServer].
     */
    fun pointAppHere() {
        val connectivity = ApplicationProvider.getApplicationContext<Application>().getSystemService(ConnectivityManager::class.java)!!
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        LocalServer.serve { _, _ -> null }
        MMKV.defaultMMKV().encode("MOCK_SERVER_ADDRESS", "127.0.0.1:${socket.localPort}")
        WebSocketInitTask.initialize()
        LocalServer.serve { _, _ -> null }
    }

    /** With an activity in front, hands the socket the signed-in [userId] and the privacy consent, and connects. */
    fun connectApp(userId: String) {
        Robolectric.buildActivity(Activity::class.java).setup()
        WebSocketProxy.updateUserState(UserStateType.TYPE_USER_ID, userId)
        WebSocketProxy.updateUserState(UserStateType.TYPE_PRIVACY_AGREEMENT, true)
        WebSocketProxy.connect()
    }
}
