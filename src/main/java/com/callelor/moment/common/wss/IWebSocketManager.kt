package com.callelor.moment.common.wss

import com.callelor.moment.common.bean.wss.base.WSRequest
import com.callelor.moment.common.wss.inner.WebSocketListener

/**
 * @description IWebSocketManager
 *
 */
interface IWebSocketManager {


    /**
     * WebSocket连接
     */
    fun connect()

    /**
     * 检查WebSocket是否已连接
     */
    fun isConnected(): Boolean

    /**
     * 注册WebSocket监听器
     * @param listener WebSocket监听器实例
     */
    fun registerGlobalListener(listener: WebSocketListener)

    /**
     * 注册WebSocket监听器，并添加订阅
     * 当WebSocket受到返回信息时，只有订阅了对应projectId的监听器才会被调用
     * @param listener WebSocket监听器实例
     */
    fun registerListener(projectId: String,listener: WebSocketListener)

    /**
     * 发送请求并注册WebSocket单次监听器
     * 监听器收到数据后会被立即清除
     * @param listener WebSocket监听器实例
     */
    fun <T> sendOnceRequest(request: WSRequest<T>, listener: WebSocketListener, timeout: Long ):Boolean

    /**
     * Drops a single-use listener that was registered through sendOnceRequest. The overload below
     * looks it up by request ID instead of by instance. The nullable result allows for no matching
     * listener.
     */
    fun removeOnceListener(listener: WebSocketListener):WebSocketListener?

    fun removeOnceListener(requestId: String):WebSocketListener?

    /**
     * 取消项目订阅
     * 指定projectId的取消订阅
     * 如果监听器没有订阅任何projectId,或者取消所有订阅后则会移除该监听器
     * @param listener WebSocket监听器实例
     */
    fun unregisterListener(projectId: String,listener: WebSocketListener)

    /**
     * 取消订阅
     * 取消订阅指定projectId
     * 如果指定的projectId没有订阅者，则会移除该projectId
     * @param projectId 项目ID
     */
    fun unregisterListeners(projectId: String)


    /**
     * 取消注册WebSocket监听器
     * 取消注册指定的监听器
     * @param listener WebSocket监听器实例
     */
    fun unregisterGlobalListener(listener: WebSocketListener)

    /**
     * 取消所有注册的WebSocket监听器
     * 清除所有已注册的监听器，包括项目订阅和全局监听器
     */
    fun clearAllListeners()

    /**
     * 发送WebSocket消息
     * @param request 要发送的消息对象
     * @return 是否成功提交发送请求
     */
    fun <T> sendMessage(request: WSRequest<T>): Boolean

}
