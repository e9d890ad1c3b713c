/*
 * Maps each URL scheme prefix to its unencrypted fallback prefix.
 */
package com.callelor.moment.common.bean

enum class PortalType(val value: String, val reduceValue: String) {
    HTTP("http://", "http://"),
    HTTPS("https://", "http://"),
    WS("ws://", "ws://"),
    WSS("wss://", "ws://")
}
