package app.navigation3

import java.util.UUID

/**
 * 初始化参数基类
 * 所有初始化参数都应该继承此类，封装 ID 生成和时间戳的通用逻辑
 */
abstract class BaseInitParam(
    open val source: String,
    val instanceId: String = UUID.randomUUID().toString(),
    val createdAt: Long = System.currentTimeMillis()
)
