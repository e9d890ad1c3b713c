/*
 * Holds a server's host, port, path and scheme, and builds its URL string from them. The chainable
 * scheme setters return the same instance, so they can be called in a chain before getUrl.
 */
package com.callelor.moment.common.bean

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import kqus.BoolItem

import laro.BuildInfo

import lacp.AppLogger.getLogE

@Parcelize
data class ServerBean(
    private var server: String = "",
    private var port: Int = 0,
    private var path: String = "",
    var name: String = "",
    private var protocol: PortalType = PortalType.HTTPS,
    /**
    仅限debug模式生效
    http类型的协议会被降级至http
     */
    var enableProtocolReduce: Boolean = false
) : Parcelable {

    fun http() = apply {
        protocol = PortalType.HTTP
    }

    fun https() = apply {
        protocol = PortalType.HTTPS
    }

    fun ws() = apply {
        protocol = PortalType.WS
    }

    fun wss() = apply {
        protocol = PortalType.WSS
    }

    fun enableProtocolReduce(enable: Boolean) = apply {
        enableProtocolReduce = enable
    }

    fun getUrl(): String {
        val urlBuilder = StringBuilder().apply {
            if (
                BuildInfo.isDebug() && BoolItem(
                    "GLOBAL_FORCE_HTTP",
                    true
                ).getValue() && enableProtocolReduce
            ) {
                getLogE("强制使用http")
                append(protocol.reduceValue)
            } else {
                append(protocol.value)
            }
            append(server)
            if (port > 0) {
                append(":")
                append(port)
            }
            if (path.isNotEmpty()) {
                append(path)
            }
        }
        return urlBuilder.toString()
    }
}
