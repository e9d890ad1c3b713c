package app.content.type

import app.navigation3.BaseInitParam

/**
 * 带参数入口导航参数基类
 * 定义所有可以带参数入口导航需要提供的参数
 */
abstract class EntranceInitParam(
    override val source: String,
    open val customEntranceInfo: CustomEntranceInfo,
): BaseInitParam(source)
