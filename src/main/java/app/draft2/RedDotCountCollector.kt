/*
 * Turns a collector of MainRedDotCount into one of Int by forwarding only mineRedDotCount to the
 * wrapped downstream collector.
 */
package app.draft2

import com.callelor.moment.common.bean.push.MainRedDotCount

class RedDotCountCollector(
    val downstream: kotlinx.coroutines.flow.FlowCollector<Int>
) : kotlinx.coroutines.flow.FlowCollector<MainRedDotCount> {
    /** 收集红点数量变更，提取 mineRedDotCount 并转发给下游 */
    override suspend fun emit(count: MainRedDotCount) {
        downstream.emit(count.mineRedDotCount)
    }
}
