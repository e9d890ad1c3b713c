package app.dispatch2

import com.callelor.moment.home.page.userprofile.points.usecase.UnlockStoryDraftUseCase
import app.zendario.InteractiveComicUseCase

/**
 * The interactive story's use cases, built on first use: publishing the story and unlocking its
 * draft with points.
 */
class FenbeLixUseCases {
    val publish: InteractiveComicUseCase by lazy { InteractiveComicUseCase() }
    val unlockDraft: UnlockStoryDraftUseCase by lazy { UnlockStoryDraftUseCase() }
}
