package app.navigation3

import ErrorReporting.StringFormatter

/**
 * 初始化参数基类
 * 所有初始化参数都应该继承此类，封装 ID 生成和时间戳的通用逻辑
 */
abstract class BaseInitParam(
    private val source: String,
    val instanceId: String = StringFormatter.generateId("toString(...)"),
    val createdAt: Long = System.currentTimeMillis()
)
