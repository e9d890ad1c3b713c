/*
 * Packs five suspend blocks into one callable object, and the kind chosen at construction picks
 * which block invoke runs. The target, argument and flag fields are cast to the types that block
 * expects. Kinds 0 to 3 come from the two four-argument constructors. The three-argument
 * constructor always sets kind 4, the progress animation.
 */
package com.callelor.moment.home.page.zendario.rolelibrary

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import moment.comment.CommentViewModel
import creator.CreatorViewModel
import form.SubmitPayload
import gallery.AlbumController
import app.gallery.AlbumLoadState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import msg.LikeCommentRequest

/**
 * 多个协程代码块共用的实现，按 [kind] 分派到对应逻辑。
 */
@Suppress("UNCHECKED_CAST")
class RolePanelCoroutineLambda private constructor(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
    val flag: Boolean,
) : suspend (CoroutineScope) -> Any? {

    constructor(target: Any?, argument: Any?, flag: Boolean, kind: Int) : this(kind, target, argument, flag)

    /**
     * Differs from the constructor above only in taking flag before argument.
     */
    constructor(target: Any?, flag: Boolean, argument: Any?, kind: Int) : this(kind, target, argument, flag)

    constructor(
        flag: Boolean,
        animatable: Animatable<Float, AnimationVector1D>,
        onFinished: () -> Unit,
    ) : this(4, animatable, onFinished, flag)

    /**
     * A kind paired with the wrong target or argument type fails with ClassCastException here, not
     * at construction. Any kind outside 0 to 3 runs the animation branch.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        0 -> updatePublished(target as RolePanelViewModel, argument as RoleDetail, flag)
        1 -> submitWithChecks(target as CreatorViewModel, flag, argument as SubmitPayload)
        2 -> notifyIfNotLoaded(target as AlbumController, flag, argument as (AlbumController) -> Unit)
        // Kind 3 returns the API call's result; the other branches yield Unit.
        3 -> (target as CommentViewModel).repository.api.likeComment(LikeCommentRequest(argument as String, flag))
        else -> playProgress(flag, target as Animatable<Float, AnimationVector1D>, argument as () -> Unit)
    }

    private suspend fun updatePublished(viewModel: RolePanelViewModel, detail: RoleDetail, published: Boolean) {
        // Both outcomes reset isSaving to false.
        when (val result = viewModel.repository.updatePublished(detail.id, published)) {
            is RequestSuccess -> {
                val data = result.data
                val isPublished = data.isPublished
                // The summary is built from the state as it is now, sent as an event, and then
                // written into uiState.
                val summary = viewModel.uiState.value.summary.copy(
                    publishStatus = data.publishStatus,
                    isPublished = isPublished,
                )
                viewModel.onEvent(SummaryChanged(summary))
                viewModel.uiState.update { state ->
                    state.copy(
                        summary = summary,
                        detail = state.detail?.copy(isPublished = isPublished),
                        isSaving = false,
                    )
                }
            }
            is RequestFailure -> viewModel.uiState.update { state ->
                state.copy(isSaving = false, errorMessage = result.message)
            }
        }
    }

    // 依次通过各项检查后才提交，提交状态在结束时总会复位
    private suspend fun submitWithChecks(creator: CreatorViewModel, flag: Boolean, payload: SubmitPayload) {
        creator.setSubmitting(true)
        try {
            // The checks short-circuit, so a failed login check skips the permission and quota
            // checks, and any false result means nothing is submitted.
            creator.awaitReady()
            if (creator.checkLogin() && creator.checkPermission() && creator.checkQuota()) {
                creator.submit(flag, payload)
            }
        } finally {
            // Runs on success, on a failed check, on an exception or on cancellation, so the
            // submitting flag is reset on every path.
            creator.setSubmitting(false)
        }
    }

    private suspend fun notifyIfNotLoaded(
        controller: AlbumController,
        skip: Boolean,
        onNotLoaded: (AlbumController) -> Unit,
    ) {
        // Example: a state that is not Loaded with skip false waits 200 ms, then calls
        // onNotLoaded. The state is not checked again after the delay.
        if (controller.state.value !is AlbumLoadState.Loaded && !skip) {
            delay(200L)
            onNotLoaded(controller)
        }
    }

    // 动画失败时同样回调完成
    private suspend fun playProgress(
        complete: Boolean,
        progress: Animatable<Float, AnimationVector1D>,
        onFinished: () -> Unit,
    ) {
        try {
            if (complete) {
                // One 900 ms linear run from the current value to 1.0.
                progress.animateTo(1.0f, tween(durationMillis = 900, easing = LinearEasing))
            } else {
                // 先慢速推进到 70%，再补满
                progress.animateTo(0.7f, tween(durationMillis = 1600, easing = LinearEasing))
                // The incomplete path takes 2000 ms in total.
                progress.animateTo(1.0f, tween(durationMillis = 400, easing = LinearEasing))
            }
            onFinished()
        } catch (e: Exception) {
            // CancellationException is an Exception, so a cancelled animation also calls
            // onFinished, and the cancellation is not rethrown.
            onFinished()
        }
    }
}
