package app.prefetch

import app.layout.measure.PrefetchItem
import app.model2.StoryFeedItem
import kotlinx.coroutines.channels.SendChannel

/** 消费 [loadSequence] 产出的 [PrefetchItem], 逐个发送到 channel, 全部发送后关闭 channel */
internal suspend fun consumePrefetchTasks(
    cacher: StoryPrefetcher,
    startIndex: Int,
    tasks: List<StoryFeedItem>,
    channel: SendChannel<PrefetchItem>,
) {
    // Each item is built only when this loop pulls it from the sequence.
    for (task in cacher.loadSequence(startIndex, tasks)) {
        channel.send(task)
    }
    // Reached only after every item has been passed to send.
    channel.close()
}
