/*
 * Watches the transition's running flag through snapshotFlow, wraps it in RunningFlow and sends
 * each emission to a kind-0 PagerScrollCollector that prunes the cache.
 */
package app.tasks

import androidx.compose.animation.core.Transition
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap
import anim.AnimState
import anj.bis_2

suspend fun Transition<AnimState>.cleanTransitionCache(
  cache: SnapshotStateMap<AlbumListViewModel, Unit>,
  observed: bis_2<AlbumListViewModel>,
) {
  RunningFlow(snapshotFlow { isRunning })
    .collect(PagerScrollCollector(this, cache, observed, 0))
}
