/*
 * Holds suspend routines that each take all their state as parameters and share none. One loop
 * turns drag and release events from a channel into a progress value kept between 0 and 1. Other
 * routines scroll a pager while a lock flag is held, number channel elements, run image uploads
 * with a concurrency cap, bridge one upload's callbacks to a continuation, load album folders,
 * fetch a page of comments and restore a pager position once.
 */
package androidx.constraintlayout.compose

import album.AlbumViewModel
import android.content.Context
import androidx.compose.animation.core.spring
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import androidx.constraintlayout.core.state.anj_2
import zenrobex.ImageUploadBatchResult
import zenrobex.ImageUploadResult
import zenrobex.ImageUploadResultComparator
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import moment.comment.CommentViewModel
import app.globalchat2.GlobalZenroBexSession
import creator.UploadResultCallback
import creator.UploadStatusCallback
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import lacp.AppLogger as Logger
import lacp.AppLogger.logE
import lacp.AppLogger.logWTF
import pager.PagerScrollLock
import app.util2.StringResources.getString
import app.toast.ToastUtils2.shortToast
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.math.abs

class bu_2 {
    /**
     * Each pass consumes at most one event and then polls the channel without waiting, so an event
     * that arrives mid-pass is kept in event for the next pass. After a release, later passes
     * first check whether the spring is still running before taking more input.
     */
    suspend fun runBorderLoop(scope: CoroutineScope, dragHandler: crv_2, channel: Channel<bycz_2>) {
        var event: bycz_2? = null
        var isTouchUp = false
        while (scope.coroutineContext.isActive) {
            var isSettling = false
            if (isTouchUp) {
                val transition = dragHandler.a.ahf
                dragHandler.aalz.floatValue
                val onSwipe = transition.adm
                if (onSwipe.agrp != 3) {
                    val springEngine = onSwipe.aaod
                    if (springEngine != null && !springEngine.aalz()) {
                        // Let the running spring settle before handling further drag events
                        dragHandler.a()
                        isSettling = true
                    }
                }
            }
            // While settling, no event is consumed on this pass; only the poll at the bottom runs.
            if (!isSettling) {
                // A buffered event is used first; the loop suspends on receive only when nothing
                // is buffered.
                val current = event ?: channel.receive()
                scope.coroutineContext.ensureActive()
                val isDragging = current.a
                isTouchUp = !isDragging
                // On release, the velocity is handed to a frame callback, and the loop suspends
                // until the next frame runs it.
                if (!isDragging) {
                    val velocity = current.aaod
                    withFrameNanos(cq_2(dragHandler, velocity))
                } else {
                    val dragAmount = current.aalz
                    val measurer = dragHandler.a
                    val transition = measurer.ahf
                    val root = measurer.aaod
                    val progress = dragHandler.aalz
                    val currentProgress = progress.floatValue
                    val width = root.ane()
                    val height = root.aigl()
                    val dragX = dragAmount.x
                    val dragY = dragAmount.y
                    val widgetStates = transition.aalz_4
                    val iterator = widgetStates.values.iterator()
                    // Only the first widget state in iteration order is used, and it is null when
                    // the map is empty.
                    val widgetState: anj_2.a_2? = if (iterator.hasNext()) iterator.next() else null
                    val onSwipe = transition.adm
                    val delta: Float
                    if (onSwipe != null && widgetState != null) {
                        val anchorId = onSwipe.a
                        if (anchorId == null) {
                            val side = onSwipe.a()
                            val sideX = side[0]
                            // The drag along the non-zero side axis is scaled by aeg and acuf. For
                            // example, side [1, 0], dragX 30, aeg 300 and acuf 1 give 30 / 300 * 1
                            // = 0.1.
                            delta = (if (sideX != 0.0f) abs(sideX) * dragX else abs(side[1]) * dragY) /
                                widgetState.aeg * transition.adm.acuf
                        } else {
                            // The !! throws if the anchor id has no entry in the widget states.
                            val anchor = widgetStates[anchorId]!!
                            val side = transition.adm.a()
                            val pivot = transition.adm.aalz()
                            val anchorDelta = FloatArray(2)
                            anchor.a(width, height, currentProgress, transition)
                            anchor.aay.agrp(currentProgress, anchorDelta, pivot[0], pivot[1])
                            val sideX = side[0]
                            val dragDistance: Float
                            val anchorMovement: Float
                            if (sideX != 0.0f) {
                                dragDistance = abs(sideX) * dragX
                                anchorMovement = anchorDelta[0]
                            } else {
                                dragDistance = abs(side[1]) * dragY
                                anchorMovement = anchorDelta[1]
                            }
                            // The drag is divided by how far the anchor moves at the current
                            // progress. For example, a drag of 20 against an anchor movement of
                            // 200 with acuf 1 gives 0.1.
                            delta = dragDistance / anchorMovement * transition.adm.acuf
                        }
                    } else {
                        // Without swipe settings, dragY is negated, so dragY -50 with aeg 500 adds
                        // 0.1. Without any widget state, the delta is 1, which jumps the progress
                        // to the end.
                        delta = if (widgetState != null) -dragY / widgetState.aeg else 1.0f
                    }
                    // The result is clamped, so 0.95 plus 0.1 is stored as 1.0.
                    progress.floatValue = (progress.floatValue + delta).coerceIn(0.0f, 1.0f)
                }
                event = null
            }
            // A buffered event that is still dragging clears isTouchUp, which stops the spring
            // check on the next pass.
            val result = channel.tryReceive()
            if (result.isSuccess) {
                val next = result.getOrThrow()
                event = next
                if (next.a) {
                    isTouchUp = false
                }
            }
        }
    }

    /**
     * The lock flag is set before the animation and cleared in finally, so every exit path
     * releases it. Cancellation is logged and rethrown. Any other exception, including one thrown
     * by onSuccess, goes to onError and is not rethrown.
     */
    suspend fun runScrollLock(
        lock: PagerScrollLock,
        pagerState: PagerState,
        targetPage: Int,
        onSuccess: (() -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ) {
        try {
            lock.isLocked.value = true
            Logger.debug("PagerScrollUtils", "Scroll start -> from=" + pagerState.currentPage + " to=" + targetPage)
            pagerState.animateScrollToPage(targetPage, animationSpec = spring())
            if (onSuccess !== null) {
                onSuccess.invoke()
            }
            Logger.debug("PagerScrollUtils", "Scroll finished -> current=" + pagerState.currentPage)
        } catch (cancelled: CancellationException) {
            val reason: String? = cancelled.message
            Logger.warn("PagerScrollUtils", "Scroll cancelled -> target=" + targetPage + " reason=" + reason)
            throw cancelled
        } catch (failure: Exception) {
            Logger.error("PagerScrollUtils", "Scroll failed -> target=$targetPage")
            if (onError !== null) {
                onError.invoke(failure)
            }
        } finally {
            lock.isLocked.value = false
            Logger.debug("PagerScrollUtils", "Scroll lock released")
        }
    }

    /**
     * Pairs each element with its zero-based position in arrival order and forwards it until the
     * source channel closes.
     */
    suspend fun <E> runSendWithIndex(scope: ProducerScope<IndexedValue<E>>, channel: ReceiveChannel<E>) {
        var index = 0
        for (element in channel) {
            scope.send(IndexedValue(index++, element))
        }
    }

    suspend fun runSemaphoreUpload(
        scope: CoroutineScope,
        images: List<ImageData>,
        maxConcurrency: Int,
        upload: (Int, ImageData) -> ImageUploadResult
    ): ImageUploadBatchResult {
        // Semaphore needs at least one permit, so a limit of 0 or less is raised to 1.
        val semaphore = Semaphore(maxConcurrency.coerceAtLeast(1))
        // Every task is started at once in the given scope, and the permits cap how many run
        // upload at the same time.
        val uploads = images.mapIndexed { index, image ->
            scope.async {
                semaphore.withPermit { upload(index, image) }
            }
        }
        // awaitAll fails as soon as any upload throws, so no batch result is built in that case.
        val allImages = uploads.awaitAll()
        // The results are reordered by the comparator, not by completion order.
        return ImageUploadBatchResult(allImages.sortedWith(ImageUploadResultComparator()))
    }

    /**
     * The callbacks receive the continuation, so this method only starts the upload. The catch
     * block covers only exceptions thrown while starting it.
     */
    suspend fun runUploadQuestionBaseImage(
        session: GlobalZenroBexSession,
        image: ImageData,
        continuation: CancellableContinuation<ImageUploadResult>,
        index: Int,
        questionId: String
    ) {
        try {
            val imageUploadUseCase = session.imageUploadUseCase
            val uploadType = session.uploadType
            val uploadTag = session.uploadTag
            // A blank tag is sent as a null extra.
            val imageSource: String? = if (!uploadTag.isBlank()) uploadTag else null
            imageUploadUseCase.uploadImage(
                image,
                source = 1,
                scene = uploadType,
                extra = imageSource,
                onSuccess = UploadResultCallback(continuation, session, questionId, image, index, 0),
                onFailure = UploadStatusCallback(continuation, session, index, image, 0)
            )
        } catch (e: Exception) {
            if (e is CancellationException) {
                throw e
            }
            logE("uploadQuestionBaseImage failed: " + e.message, "GlobalZenroBexSession")
            // A continuation that has already completed is not resumed again, because a second
            // resume throws. The failure result keeps the image's index and carries -1.
            if (continuation.isActive) {
                continuation.resume(
                    ImageUploadResult(index, image, session.baseImageUploadRetryableFailureMessage(), -1)
                )
            }
        }
    }

    /**
     * Waits 50 ms before building the repository. Errors from loadFolders reach the catch below
     * unless they are cancellation.
     */
    suspend fun runLoadFolders(viewModel: AlbumViewModel, context: Context, requestId: Int, folderKey: String) {
        try {
            delay(50L)
            val repository = viewModel.repositoryFactory.invoke(context)
            supervisorScope {
                viewModel.loadFolders(requestId, folderKey, repository)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // If this coroutine was cancelled while the error was handled, ensureActive throws
            // here instead of updating the state.
            coroutineContext.ensureActive()
            // A newer load request has replaced this one
            if (requestId != viewModel.loadRequestId) {
                return
            }
            e.logWTF
            shortToast(getString(R.string.home_album_load_folder_failed))
            // Both loading flags are cleared so the screen leaves its loading state after a
            // failure.
            viewModel.uiState.update { it.copy(isLoading = false) }
            viewModel.isFolderLoading.update { false }
        }
    }

    suspend fun runFetchComments(viewModel: CommentViewModel, id: String, kind: String, page: Int, ids: List<*>): Any? {
        // The first page asks for 5 plus the number of ids, so 3 ids give 8; later pages ask for
        // 5.
        val batchSize: Int = if (page == 0) 5 + ids.size else 5
        return viewModel.commentRepository.fetchComments(viewModel.contentId, id, kind, page, batchSize)
    }

    suspend fun runPageScroll(
        page: PagerState,
        index: Int,
        items: List<*>,
        hasScrolled: MutableState<Boolean>,
        isRestoringScroll: MutableState<Boolean>
    ) {
        // hasScrolled makes the restore run at most once.
        if (!hasScrolled.value) {
            // The scroll is restored only if the pager is still on page 0 and a positive index was
            // requested.
            if (page.currentPage == 0 && index > 0) {
                // The index is clamped to the last item, so index 10 with 4 items gives page 3.
                // items must not be empty, because coerceIn throws when the range is empty.
                val targetPage: Int = index.coerceIn(0, items.size - 1)
                if (targetPage != page.currentPage) {
                    // isRestoringScroll is set only when a scroll is actually made, and it is not
                    // cleared here.
                    isRestoringScroll.value = true
                    page.scrollToPage(targetPage)
                }
            }
            // The flag is marked even when no scroll was needed, so later calls do nothing.
            hasScrolled.value = true
        }
    }
}
