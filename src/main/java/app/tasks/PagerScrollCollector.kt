/*
 * One collector serves four flows, and `kind` decides how `first`, `second` and `third` are cast
 * and what each emission does. Kind 0 ignores the value and keeps only the entry equal to one
 * built from the transition's target state, both in the cache and in the observed set. Kind 1
 * scrolls the voice pager to a matching item. Kind 2 scrolls to a clamped page and reports that
 * page to the view model. Any other kind calls the comment list callback with false.
 */
package app.tasks

import androidx.compose.animation.core.Transition
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import anim.AnimState
import anj.bis_2
import comment.commentListCallback
import comment.commentListLoading
import comment.commentListShown
import kotlinx.coroutines.flow.FlowCollector
import app.onthisday.OnThisDayViewModel
import laro.CollectionUtils
import app.dubbing3.VoiceTrialViewModel
import app.dubbing3.VoiceUiState
import voice.pageCount
import voice.setPageCount
import widget.ModeMatcher

/** Collector shared by several flows; [kind] selects which behaviour this instance runs. */
class PagerScrollCollector(
  val first: Any?,
  val second: Any?,
  val third: Any?,
  val kind: Int,
) : FlowCollector<Any?> {

  suspend fun scrollToClampedPage(page: Int) {
    val pagerState = second as PagerState
    // Keeps the page inside the list, so with 5 items a page of 7 becomes 4 and a page of -2
    // becomes 0.
    val index = page.coerceIn(0, (first as List<*>).lastIndex)
    // The scroll is skipped when the pager is already on that page, but onPageSelected still runs
    // on every call.
    if (index != pagerState.currentPage) {
      pagerState.scrollToPage(index)
    }
    (third as OnThisDayViewModel).onPageSelected(index)
  }

  suspend fun scrollToSelectedVoice(unit: Unit) {
    val pageCountState = third as MutableIntState
    // Any negative search result becomes 0, so the pager lands on the first page.
    val index = CollectionUtils.findIndexOf(
      ((first as VoiceTrialViewModel).uiState.value as VoiceUiState).items,
      ModeMatcher(28),
    ).coerceAtLeast(0)
    (second as PagerState).scrollToPage(index)
    // Adds one to the page count after each scroll, reading and writing it through the same state.
    setPageCount(pageCountState, pageCount(pageCountState) + 1)
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun emit(value: Any?) {
    when (kind) {
      0 -> {
        val current = AlbumListViewModel((first as Transition<*>).targetState as AnimState)
        val cache = second as SnapshotStateMap<AlbumListViewModel, Unit>
        // Copies the keys first so that removals don't change the set being iterated, and only a
        // key equal to current stays.
        cache.keys.toList().forEach { if (it != current) cache.remove(it) }
        // Removes every observed entry whose key differs from the current one by
        // walking the map's slot metadata directly.
        val observed = third as bis_2<*>
        val metadata = observed.a
        val lastGroup = metadata.size - 2
        if (lastGroup >= 0) {
          var group = 0
          while (true) {
            var word = metadata[group]
            if ((word.inv() shl 7) and word and -9187201950435737472L != -9187201950435737472L) {
              // Groups before the last scan 8 slots and the last group scans 7. When group equals
              // lastGroup, (0).inv() ushr 31 is 1, which gives 8 - 1 = 7.
              val count = 8 - ((group - lastGroup).inv() ushr 31)
              for (slot in 0 until count) {
                if ((word and 0xffL) < 128L) {
                  val index = (group shl 3) + slot
                  if (observed.aalz[index] != current) {
                    observed.ab--
                    val slots = observed.a
                    val capacity = observed.aay
                    val groupIndex = index shr 3
                    val shift = (index and 7) shl 3
                    slots[groupIndex] = (slots[groupIndex] and (255L shl shift).inv()) or (254L shl shift)
                    slots[(((index - 7) and capacity) + (capacity and 7)) shr 3] = slots[groupIndex]
                    observed.aalz[index] = null
                  }
                }
                // Moves the next slot's byte into the low eight bits that the check above reads.
                word = word shr 8
              }
              // Only the last group has fewer than 8 slots, so the walk ends after it.
              if (count != 8) {
                break
              }
            }
            if (group == lastGroup) {
              break
            }
            group++
          }
        }
      }
      1 -> scrollToSelectedVoice(value as Unit)
      2 -> scrollToClampedPage((value as Number).toInt())
      else -> {
        // The emitted value is ignored, and the callback fires only while the list is shown and
        // not loading.
        if (commentListShown(first as State<Boolean>) && !commentListLoading(second as State<Boolean>)) {
          commentListCallback(third as State<(Boolean) -> Unit>).invoke(false)
        }
      }
    }
  }
}
