/*
 * Routes one argument to one of several view-model actions, picked by the integer branch fixed at
 * construction. As a Kotlin FunctionReferenceImpl, an instance can serve as a one-argument
 * function reference bound to a view model. invoke casts both the argument and that bound receiver
 * to the types its branch expects, so a branch paired with the wrong receiver fails with a
 * ClassCastException when called, not when built.
 */
package app.story

import analytics.onboarding.OnboardingAnalytics
import androidx.compose.ui.geometry.Rect
import androidx.lifecycle.viewModelScope
import api.errors.ChooseImagesRequest
import app.context.actions.ImageUploadViewModel
import app.feedback.FeedbackTrigger
import app.brarotia.OnboardStep
import app.onboarding.BraroTiaViewModel
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import com.callelor.moment.home.page.zendario.rolelibrary.CreatorMarker
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.jvm.internal.FunctionReferenceImpl
import profile.UserProfileViewModel
import traverse.EntryKind
import traverse.ReplaceAction

class ReferenceActionInvoker(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val branch: Int
) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags) {
    /**
     * Shortcut for branch 4 only: arity 1 and the handleChooseImagesRequest description are fixed,
     * so boundReceiver must be an ImageUploadViewModel.
     */
    constructor(boundReceiver: Any?) : this(
        1,
        boundReceiver,
        ImageUploadViewModel::class.java,
        "handleChooseImagesRequest",
        "handleChooseImagesRequest\$module_home_momentRelease(Lcom/callelor/moment/home/page/webview/jsbridge/handler/ChooseImagesRequest;)Z",
        0,
        4
    )

    /**
     * The result is whatever the chosen call or state update yields; branches 5 and 9 return Unit
     * explicitly.
     */
    override fun invoke(p0: Any?): Any? {
        return when (branch) {
            0 -> {
                val selectedIndex = p0 as Int
                val viewModel = receiver as StoryFeedCardViewModel
                viewModel.trackAction("replace_character")
                viewModel.openRedesignedTraverseRolePicker(ReplaceAction(selectedIndex))
            }
            1 -> {
                val index = p0 as Int
                val viewModel = receiver as StoryFeedCardViewModel
                viewModel.mutableUiState.update { current ->
                    val session = current.redesignedTraverseSession
                    // With no redesigned traverse session open, the state is returned unchanged
                    // and the replace request has no effect.
                    if (session == null) {
                        current
                    } else {
                        current.copy(
                            redesignedTraverseSession = viewModel.buildReplacedTraverseSession(
                                index = index,
                                session = session,
                            ),
                        )
                    }
                }
            }
            2 -> {
                val text = p0 as String
                val viewModel = receiver as StoryFeedCardViewModel
                // Text longer than 1500 characters is cut to its first 1500, so a 1600-character
                // paste keeps characters 0 to 1499.
                viewModel.mutableUiState.update { it.copy(characterTraverseText = text.take(1500)) }
            }
            3 -> {
                val entryKind = p0 as EntryKind
                val viewModel = receiver as StoryFeedCardViewModel
                // The postscript and recommendation index are cleared each time a new entry kind
                // is chosen, before the entry state is refreshed.
                viewModel.postscript = null
                viewModel.recommendIndex = null
                viewModel.traverseOption = entryKind
                viewModel.updateEntryState(true)
            }
            4 -> {
                val request = p0 as ChooseImagesRequest
                val viewModel = receiver as ImageUploadViewModel
                viewModel.handleChooseImagesRequest(request)
            }
            5 -> {
                val id = p0 as String
                val viewModel = receiver as BraroTiaViewModel
                // Both are set inside the update lambda and read after it; MutableStateFlow.update
                // may rerun the lambda under contention, and the values from its last run are
                // used.
                var styleKey: String? = null
                var completedStep: Int? = null
                viewModel.mutableUiState.update { current ->
                    var state = current
                    val items = current.styleItems
                    var selections = current.styleSelections
                    // With no style items the state stays the same, completedStep stays null, and
                    // neither analytics nor submission runs.
                    if (items.isNotEmpty()) {
                        // An out-of-range stored index is clamped, so styleIndex 7 with three
                        // items becomes 2, and completedStep becomes the 1-based position 3.
                        val index = current.styleIndex.coerceIn(0, items.lastIndex)
                        val nextIndex = index + 1
                        completedStep = nextIndex
                        val key = items[index].style.id
                        styleKey = key
                        // A null or blank style id adds no selection, but the flow still advances.
                        if (key != null && key.isNotBlank()) {
                            selections = selections + (key to id)
                        }
                        if (index >= items.lastIndex) {
                            // last style item: advance to the following onboarding step, if any
                            val nextStep = OnboardStep.entries.getOrNull(current.step.ordinal + 1)
                            // If the current step is the last OnboardStep entry, the original
                            // state is returned without the new selection.
                            if (nextStep != null) {
                                state = current.copy(step = nextStep, styleSelections = selections, selectedStyleId = id)
                            }
                        } else {
                            // Example: with three items and styleIndex 0, styleIndex moves to 1
                            // and the step stays the same.
                            state = current.copy(styleIndex = nextIndex, styleSelections = selections, selectedStyleId = id)
                        }
                    }
                    state
                }
                completedStep?.let { OnboardingAnalytics.trackStepComplete(OnboardStepType.STYLE, it) }
                val key = styleKey?.takeIf { it.isNotBlank() }
                if (key != null) {
                    // Submission is launched in viewModelScope after the state update, so it does
                    // not block the caller and is cancelled along with the view model.
                    viewModel.viewModelScope.launch { viewModel.submitStyleStep(key, id) }
                }
                Unit
            }
            6 -> {
                val value = p0 as String
                val viewModel = receiver as BraroTiaViewModel
                viewModel.mutableUiState.update { it.copy(introText = value) }
            }
            7 -> {
                val value = p0 as String
                val viewModel = receiver as BraroTiaViewModel
                viewModel.mutableUiState.update { it.copy(userName = value) }
            }
            8 -> {
                val trigger = p0 as FeedbackTrigger
                val viewModel = receiver as HomeMainViewModel
                viewModel.feedbackSnackbarController.handleTrigger(trigger)
            }
            9 -> {
                val bounds = p0 as Rect
                val viewModel = receiver as HomeMainViewModel
                viewModel.pendingDraftIdMutable.value = bounds
                Unit
            }
            else -> {
                // Reached for branch 10 and for any branch value not matched above.
                val marker = p0 as CreatorMarker
                val viewModel = receiver as UserProfileViewModel
                viewModel.applyProfileRoleMutation(marker)
            }
        }
    }
}
