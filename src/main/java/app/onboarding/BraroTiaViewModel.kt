/*
 * Runs the post-login onboarding flow as one BraroTiaUiState flow that the screen observes. init
 * seeds default titles and questions at once, then swaps in remote config and questions as they
 * load, without touching stages the user has already passed. The screen drives the steps through
 * initialize, uiReady, prepareStep, runStep and onStepChanged, and currentStep advances through
 * OnboardStep order via moveToNextStep. User actions record answers and launch per-step submits.
 * Reaching FINISH submits the whole onboarding and caches the response; push messages matched
 * against that response's project id then decide how the home generation indicator is shown before
 * leaving the flow.
 */
package app.onboarding

import feature.config.getAbConfig
import app.account.AccountHelper
import app.state.model.AlbumPickerInitParam
import analytics.onboarding.OnboardingAnalytics
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.callelor.moment.common.bean.brarotia.OnboardConfigData
import com.callelor.moment.common.bean.brarotia.OnboardQuestionOption
import com.callelor.moment.common.bean.brarotia.OnboardQuestionsData
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import com.callelor.moment.common.bean.brarotia.OnboardStyleAnswer
import com.callelor.moment.common.bean.brarotia.OnboardSubmitRequest
import com.callelor.moment.common.bean.brarotia.OnboardSubmitResponse
import com.callelor.moment.common.bean.brarotia.OnboardTitleSubtitleText
import com.callelor.moment.common.bean.push.PushMessage
import com.callelor.moment.common.bean.push.isGenerateResultLabel
import com.callelor.moment.common.bean.push.isGenerateStartedLabel
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.common.upload.FileUploader
import com.callelor.moment.common.upload.ImageUploadConfig
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageType
import app.navigation2.ContentItem
import app.zendario.ImageUtils
import androidx.compose.animation.core.tween
import androidx.compose.runtime.snapshotFlow
import app.navigation2.BraroTiaKey
import app.draft2.MainViewModelProvider
import com.callelor.moment.common.bean.user.resolveCoverImage
import com.callelor.moment.home.page.main.viewmodel.GenerationIndicatorPhase
import com.callelor.moment.home.page.main.viewmodel.TabImageSource
import com.callelor.moment.common.bean.brarotia.GenderType
import com.callelor.moment.common.bean.brarotia.OnboardStepRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import lacp.AppLogger
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import app.navigation2.toNavigationAction
import app.brarotia.OnboardStep
import app.brarotia.BraroTiaUiState
import app.brarotia.OnboardQuestionOptionsWrapper
import app.brarotia.OnboardQuestionWithOptions
import app.brarotia.TransitTextConfig
import provider.ProviderHolder
import provider.Providers
import provider.inject
import org.koin.core.Koin
import app.push.PushDispatcher
import app.push.PushMessageListener
import app.util2.StringResources as ResourceHost
import app.toast.ToastUtils2.shortToast
import ndur.OnboardQuestionOptionsUseCase
import ndur.OnboardQuestionsUseCase
import ndur.SkipOnboardUseCase
import ndur.SubmitOnboardStepUseCase
import ndur.SubmitOnboardUseCase
import app.userprofile.ModifyUserProfileUseCase
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random

/**
 * 登录成功后的开场设置 ViewModel。
 *
 * 负责把标题合集、导创问题、问题选项、首图上传和提交结果编排成同一条状态流。
 * 页面层只发送用户动作，这里不让 UI 去直接决定 Step 之间的切换。
 */
class BraroTiaViewModel : ViewModel(), ProviderHolder, PushMessageListener {
    /** 页面导航分发。 */
    internal val navigatorDispatcher: NavigatorDispatcher by inject()
    /**
     * Each use case is built on first access and reused for the life of this view model.
     */
    internal val modifyUserProfileUseCase by lazy { ModifyUserProfileUseCase() }
    internal val getOnboardQuestionsUseCase by lazy { OnboardQuestionsUseCase() }
    internal val getOnboardQuestionOptionsUseCase by lazy { OnboardQuestionOptionsUseCase() }
    internal val submitOnboardStepUseCase by lazy { SubmitOnboardStepUseCase() }
    internal val submitOnboardUseCase by lazy { SubmitOnboardUseCase() }
    internal val skipOnboardUseCase by lazy { SkipOnboardUseCase() }
    /**
     * The uploader copies the DEFAULT upload config but swaps in an image processor that passes
     * the bytes through ImageUtils.processImageByAspectRatio, using the quality from the ORIGINAL
     * config.
     */
    internal val imageUploadUseCase: FileUploader by lazy {
        FileUploader(
            ImageUploadConfig.DEFAULT.copy(
                imageProcessor = { bytes ->
                    ImageUtils.processImageByAspectRatio(bytes, ImageUploadConfig.ORIGINAL.imageQuality)
                }
            )
        )
    }
    /**
     * Lets only one quitAndFinish run at a time: compareAndSet claims it, and the finally block in
     * that coroutine releases it.
     */
    internal val isQuitting = AtomicBoolean(false)

    /**
     * Every change goes through update, which retries its lambda until the compare-and-set
     * succeeds, so coroutines writing at the same time do not drop each other's copies.
     */
    internal val _uiState = MutableStateFlow(BraroTiaUiState())
    val uiState = _uiState.asStateFlow()
    /**
     * When non-blank, applyTransitConfig uses this as the welcome text instead of a random pick.
     */
    private var welcomeOverride: String? = null
    /**
     * Holds the last whole-onboarding submit result. handleGenerateStatusPushMessage matches
     * pushes against its project id, and showGenerationIndicator reads it together with the two
     * flags below.
     */
    internal var submitResponse: OnboardSubmitResponse? = null
    /**
     * Set when a generate-result push for the cached project arrives. showGenerationIndicator then
     * shows nothing.
     */
    internal var resultArrived: Boolean = false
    /**
     * Set when a generate-started push for the cached project arrives. It stops
     * showGenerationIndicator from choosing the QUEUING phase.
     */
    internal var generationStarted: Boolean = false

    /**
     * 阶段 A：初始化。
     * 监听推送、拉标题合集和问题选项，并预填已登录用户头像/昵称。
     */
    init {
        // Removed again in onCleared, so pushes reach this instance only while it is alive.
        PushDispatcher.addListener(this)
        // Defaults are applied synchronously so every stage has a title from the first frame. A
        // non-null remote config then replaces them, while pickStageText keeps the text of stages
        // already passed.
        applyTransitConfig(DefaultOnboardQuestions.defaultPrompts)
        viewModelScope.launch {
            OnboardConfigStore.loadConfig()?.let { applyTransitConfig(it) }
        }
        // Prefills identity from the logged-in profile. A nameSource of 1 leaves the name field
        // empty. The avatar comes from ocDisplay when that is present, otherwise from
        // profile.avatar.
        val profile = AccountHelper.currentUserProfile()
        if (profile != null) {
            val nickname = if (profile.nameSource == 1) "" else profile.nickname.orEmpty()
            val avatarUrl = if (profile.ocDisplay == null) profile.avatar else profile.ocDisplay?.userAvatarUrl
            _uiState.update {
                it.copy(
                    userName = nickname,
                    userAvatarImageData = if (avatarUrl.isNullOrBlank()) {
                        null
                    } else {
                        ImageData(
                            type = ImageType.TYPE_NETWORK,
                            cdnPath = avatarUrl,
                            path = OssUrlUtils.toDownloadUrl(avatarUrl).orEmpty(),
                        )
                    },
                )
            }
        }

        // Default questions are shown at once. The remote ones below overwrite them only where
        // applyQuestionsToState finds usable data.
        applyQuestionsToState(
            DefaultOnboardQuestions.getDefaultQuestions(),
            @Suppress("UNCHECKED_CAST")
            (DefaultOnboardQuestions.getDefaultQuestionsOptionList() as List<OnboardQuestionOptionsWrapper>)
        )

        // Any result other than Success keeps the defaults. On success, every question's options
        // are fetched before anything is applied, so the state never holds remote questions
        // without their options.
        viewModelScope.launch {
            val questionsData = (getOnboardQuestionsUseCase.getQuestions() as? OnboardQuestionsUseCase.OnboardQuestionsResult.Success)?.data ?: return@launch
            applyQuestionsToState(questionsData, loadQuestionOptions(questionsData))
        }
    }

    /**
     * Received and clicked pushes are handled the same way, each in its own coroutine.
     */
    override fun onMessageReceived(message: PushMessage) {
        viewModelScope.launch {
            handleGenerateStatusPushMessage(message)
        }
    }

    override fun onMessageClicked(message: PushMessage) {
        viewModelScope.launch {
            handleGenerateStatusPushMessage(message)
        }
    }
    /**
     * Supplies the Koin instance that the inject() delegates resolve from.
     */
    override fun provide(): Koin = Providers.defaultProvider()

    /**
     * 并发拉取每道题的选项池。
     */
    internal suspend fun loadQuestionOptions(questionsData: OnboardQuestionsData): List<OnboardQuestionOptionsWrapper> =
        coroutineScope {
            // Starts one async fetch per question and awaits all of them. awaitAll returns results
            // in question order. A null id is sent as "", and a non-Success result gives that
            // question an empty option list.
            questionsData.questions.map { question ->
                async {
                    OnboardQuestionOptionsWrapper(
                        id = question.id.orEmpty(),
                        options = (getOnboardQuestionOptionsUseCase.getOptions(question.id.orEmpty()) as? OnboardQuestionOptionsUseCase.OnboardQuestionOptionsResult.Success)?.data?.options.orEmpty()
                    )
                }
            }.awaitAll()
        }

    /**
     * 阶段 B：把问题列表和选项列表编排成 ViewModel 可直接渲染的数据块。
     */
    fun applyQuestionsToState(
        questionsData: OnboardQuestionsData,
        optionsList: List<OnboardQuestionOptionsWrapper>
    ) {
        // Takes the options of the first wrapper whose id matches. With no match, the result is an
        // empty list.
        fun optionsFor(list: List<OnboardQuestionOptionsWrapper>, questionId: String?): List<OnboardQuestionOption> =
            list.firstOrNull { it.id == questionId }?.options ?: emptyList()

        // Wraps the start index into range with mod, which is non-negative even for negative
        // input, then shows four options from there. Example: 6 options and startIndex 8 give
        // index 2 and options 2,3,4,5. With no options, the index becomes 0 and nothing is
        // selected.
        fun normalizedStyleQuestion(
            question: OnboardQuestionWithOptions,
            startIndex: Int = question.selectedIndex
        ): OnboardQuestionWithOptions {
            if (question.options.isEmpty()) {
                return question.copy(selectedIndex = 0, selectedOptions = emptyList())
            }
            val normalizedIndex = startIndex.mod(question.options.size)
            return question.copy(
                selectedIndex = normalizedIndex,
                selectedOptions = takeCyclicOptions(question.options, normalizedIndex, 4)
            )
        }

        // Same wrapping as the style version, but it selects a single option, which is the current
        // writing prompt. Example: 3 options and startIndex 4 select option 1.
        fun normalizedTextQuestion(
            question: OnboardQuestionWithOptions,
            startIndex: Int = question.selectedIndex
        ): OnboardQuestionWithOptions {
            if (question.options.isEmpty()) {
                return question.copy(selectedIndex = 0, selectedOptions = emptyList())
            }
            val normalizedIndex = startIndex.mod(question.options.size)
            return question.copy(
                selectedIndex = normalizedIndex,
                selectedOptions = takeCyclicOptions(question.options, normalizedIndex, 1)
            )
        }

        // Only the first TAG question is used. Its options are ordered pinned first, then by
        // weight from high to low.
        val tagQuestion = questionsData.questions.firstOrNull { it.typeEnum == OnboardStepType.TAG }?.let { question ->
            OnboardQuestionWithOptions(
                question = question,
                options = optionsFor(optionsList, question.id).sortedWith(
                    compareByDescending<OnboardQuestionOption> { it.pinned }
                        .thenByDescending { it.weight }
                ),
            )
        }
        // Every STYLE question is kept. Options are shuffled each time this runs, so a remote
        // reload reorders batches that have not been reached yet.
        val styleQuestions = questionsData.questions
            .filter { it.typeEnum == OnboardStepType.STYLE }
            .map { question ->
                normalizedStyleQuestion(
                    OnboardQuestionWithOptions(
                        question = question,
                        options = optionsFor(optionsList, question.id).shuffled(),
                    )
                )
            }
        // Only the first TEXT_INTRO question is used, and its options keep server order.
        val textQuestion = questionsData.questions.firstOrNull { it.typeEnum == OnboardStepType.TEXT_INTRO }?.let { question ->
            normalizedTextQuestion(
                OnboardQuestionWithOptions(
                    question = question,
                    options = optionsFor(optionsList, question.id),
                )
            )
        }

        // The merge runs inside update, so it compares against the step the user is on at that
        // moment.
        _uiState.update { currentState ->
            // 只更新当前及之后的阶段，已经走过的阶段保持不变
            fun shouldUpdateStage(currentStep: OnboardStep, stage: OnboardStep): Boolean =
                stage.ordinal >= currentStep.ordinal

            val currentStep = currentState.currentStep
            // The new tag question replaces the old one only if the sticker stage has not been
            // passed and the new question has options. Otherwise the user keeps what they saw.
            val selectedTagQuestion = if (
                shouldUpdateStage(currentStep, OnboardStep.STICKER_SELECT) &&
                tagQuestion?.options.orEmpty().isNotEmpty()
            ) {
                tagQuestion
            } else {
                currentState.tagQuestion
            }
            // The style set is replaced only as a whole, and only if every new question has
            // options. Both branches are re-normalized, so kept questions also get their
            // selectedOptions rebuilt from their selectedIndex.
            val selectedStyleQuestions = if (
                shouldUpdateStage(currentStep, OnboardStep.STYLE_SELECT) &&
                styleQuestions.isNotEmpty() &&
                styleQuestions.all { it.options.isNotEmpty() }
            ) {
                styleQuestions
            } else {
                currentState.styleQuestions
            }.map { question ->
                normalizedStyleQuestion(question)
            }
            // Drops answers whose question is no longer in the set, so a replaced question list
            // cannot submit stale answers.
            val selectedStyleIds = selectedStyleQuestions.mapNotNull { it.question.id }.toSet()
            val selectedStyleAnswers = currentState.styleAnswers.filterKeys { it in selectedStyleIds }
            // Clamps the position into the new list. Example: 3 questions and an old index of 5
            // give 2. An empty list gives 0.
            val selectedQuestionIndex = if (selectedStyleQuestions.isEmpty()) {
                0
            } else {
                currentState.styleQuestionIndex.coerceIn(0, selectedStyleQuestions.lastIndex)
            }
            // Restores the highlighted option from the current question's saved answer. If that
            // question has no answer, the result is null.
            val selectedStyleId = selectedStyleQuestions.getOrNull(selectedQuestionIndex)
                ?.question?.id
                ?.let { selectedStyleAnswers[it] }
            // Uses the same rule as the tag question: new text only if it has options and its
            // stage has not been passed.
            val selectedTextQuestion = when {
                textQuestion?.options.orEmpty().isNotEmpty() &&
                        shouldUpdateStage(currentStep, OnboardStep.TEXT_INPUT) -> textQuestion

                else -> currentState.textQuestion
            }?.let { question ->
                normalizedTextQuestion(question)
            }

            currentState.copy(
                tagQuestion = selectedTagQuestion,
                styleQuestions = selectedStyleQuestions,
                styleQuestionIndex = selectedQuestionIndex,
                styleAnswers = selectedStyleAnswers,
                selectedStyleId = selectedStyleId,
                textQuestion = selectedTextQuestion,
            )
        }
    }

    /**
     * 从 startIndex 开始循环取最多 count 个选项。
     */
    internal fun takeCyclicOptions(
        options: List<OnboardQuestionOption>,
        startIndex: Int,
        count: Int
    ): List<OnboardQuestionOption> {
        // Count is capped at the list size, so no option appears twice. Example: 5 options, start
        // 3, count 4 give indices 3,4,0,1. A start of -1 wraps to 4.
        if (options.isEmpty() || count <= 0) return emptyList()
        val takeCount = count.coerceAtMost(options.size)
        val start = startIndex.mod(options.size)
        return List(takeCount) { offset -> options[(start + offset) % options.size] }
    }

    /**
     * 阶段 A：处理标题合集、首图确认、完成等转场标题。
     * 已经滑走的阶段保留返回后的历史标题，当前和未来阶段使用最新标题。
     */
    fun applyTransitConfig(prompts: OnboardConfigData) {
        // Texts may be null. Each pick below then falls back to its string resource.
        val texts = prompts.texts

        // Picks one random candidate. A missing list, an empty list or a blank pick falls back to
        // the resource string.
        fun pick(candidates: List<String>?, fallbackRes: Int): TransitTextConfig {
            val text = candidates?.randomOrNull(Random)
            return TransitTextConfig(if (text == null || text.isBlank()) ResourceHost.getString(fallbackRes) else text)
        }

        // Title and subtitle fall back separately. A subtitleRes of 0 means an empty subtitle
        // instead of a resource.
        fun pickFull(candidates: List<OnboardTitleSubtitleText>?, titleRes: Int, subtitleRes: Int = 0): TransitTextConfig {
            val text = candidates?.randomOrNull(Random)
            val title = text?.title?.takeIf { it.isNotBlank() } ?: ResourceHost.getString(titleRes)
            val subtitle = text?.subtitle?.takeIf { it.isNotBlank() }
                ?: if (subtitleRes != 0) ResourceHost.getString(subtitleRes) else ""
            return TransitTextConfig(title, subtitle)
        }

        // The random picks above are made once per call, outside update, so a retried update
        // reuses the same candidates.
        _uiState.update { currentState ->
            fun pickStageText(state: BraroTiaUiState, stage: OnboardStep, candidate: TransitTextConfig): TransitTextConfig {
                // A stage before the current step keeps its existing text, so going back shows the
                // same title. The current and later stages take the new candidate. A passed stage
                // with no text yet also takes it.
                val existing = state.transitTextConfigs[stage]
                if (stage.ordinal < state.currentStep.ordinal && existing != null) {
                    return existing
                }
                return candidate
            }

            // The override wins only when non-blank. Otherwise the welcome text is picked like the
            // others.
            val welcomeText = welcomeOverride?.takeIf { it.isNotBlank() }?.let(::TransitTextConfig)
                ?: pick(
                    texts?.welcome,
                    R.string.home_boarding_transit_welcome
                )
            // The four AB flags are re-read on every call, each with a default of true. The text
            // map is rebuilt with exactly nine steps, so any key outside these nine does not
            // survive a call.
            currentState.copy(
                isAvatarRequired = "login_onboarding_avatar_required".getAbConfig(true),
                canSkipLoginOnboarding = "enable_skip_login_onboarding".getAbConfig(true),
                canSkipBaseImage = "login_onboarding_skip_base_image".getAbConfig(true),
                canSkipLastQuestion = "login_onboarding_skip_question".getAbConfig(true),
                transitTextConfigs = mapOf(
                    OnboardStep.WELCOME to pickStageText(
                        currentState,
                        OnboardStep.WELCOME,
                        welcomeText
                    ),
                    OnboardStep.CONFIRM_IDENTITY to pickStageText(
                        currentState,
                        OnboardStep.CONFIRM_IDENTITY,
                        pick(
                            texts?.identityIntro,
                            R.string.home_boarding_confirm_title
                        )
                    ),
                    OnboardStep.INTRO_QUESTIONS to pickStageText(
                        currentState,
                        OnboardStep.INTRO_QUESTIONS,
                        pick(
                            texts?.guideIntro,
                            R.string.home_boarding_transit_intro
                        )
                    ),
                    OnboardStep.STICKER_RESULT to pickStageText(
                        currentState,
                        OnboardStep.STICKER_RESULT,
                        pick(
                            texts?.transitionAfterTag,
                            R.string.home_boarding_transit_sticker_result
                        )
                    ),
                    OnboardStep.STYLE_RESULT to pickStageText(
                        currentState,
                        OnboardStep.STYLE_RESULT,
                        pick(
                            texts?.transitionAfterStyle,
                            R.string.home_boarding_transit_style_result
                        )
                    ),
                    OnboardStep.BASE_IMAGE_UPLOAD to pickStageText(
                        currentState,
                        OnboardStep.BASE_IMAGE_UPLOAD,
                        pickFull(
                            texts?.imageUpload,
                            R.string.home_boarding_upload_title,
                            R.string.home_boarding_upload_subtitle
                        )
                    ),
                    OnboardStep.BASE_IMAGE_UPLOAD_RESULT to pickStageText(
                        currentState,
                        OnboardStep.BASE_IMAGE_UPLOAD_RESULT,
                        pick(
                            texts?.transitionAfterImage,
                            R.string.home_boarding_transit_base_image_upload_result
                        )
                    ),
                    OnboardStep.TEXT_INPUT to pickStageText(
                        currentState,
                        OnboardStep.TEXT_INPUT,
                        pickFull(
                            texts?.textIntro,
                            R.string.home_boarding_text_surprise_title,
                            R.string.home_boarding_text_intro_subtitle
                        )
                    ),
                    OnboardStep.FINISH to pickStageText(
                        currentState,
                        OnboardStep.FINISH,
                        pick(
                            texts?.completion,
                            R.string.home_boarding_transit_finish
                        )
                    ),
                )
            )
        }
    }

    /**
     * The flow order is the declaration order of OnboardStep. On the last entry, getOrNull returns
     * null and the state is left unchanged.
     */
    fun moveToNextStep() {
        _uiState.update { currentState ->
            val nextStep = OnboardStep.entries.getOrNull(currentState.currentStep.ordinal + 1)
            nextStep?.let {
                AppLogger.logD("moveToNextStep: ${currentState.currentStep} -> $it", TAG)
                currentState.copy(currentStep = it)
            } ?: currentState
        }
    }

    /**
     * 按当前状态组装提交请求，空白字段一律传 null。
     */
    internal fun buildOnboardSubmitRequest(
        state: BraroTiaUiState,
        textInputOverride: String? = null
    ): OnboardSubmitRequest {
        // Arguments are positional, so their order must match OnboardSubmitRequest's constructor.
        // Each blank string, empty list or missing value is sent as null.
        val baseImageText = state.transitTextConfigs[OnboardStep.BASE_IMAGE_UPLOAD]
        // An answer is sent only when both its question id and option id are non-blank.
        val styleAnswers = state.styleAnswers.mapNotNull { (questionId, optionId) ->
            if (questionId.isNotBlank() && optionId.isNotBlank()) OnboardStyleAnswer(questionId, optionId) else null
        }
        val identityText = state.transitTextConfigs[OnboardStep.CONFIRM_IDENTITY]
        // Sorted so the same selection always produces the same list order.
        val selectedTagIds = state.selectedStickerIds.sorted()
        // A non-null override wins even when blank, and is then sent as null. Example: override ""
        // with introText "hi" sends null.
        val textInput = textInputOverride ?: state.introText
        return OnboardSubmitRequest(
            state.userName.takeIf { it.isNotBlank() },
            state.userAvatarImageData?.path?.takeIf { it.isNotBlank() },
            state.gender.value,
            identityText?.title?.takeIf { it.isNotBlank() },
            selectedTagIds.takeIf { it.isNotEmpty() },
            state.tagQuestion?.question?.id?.takeIf { it.isNotBlank() },
            styleAnswers.takeIf { it.isNotEmpty() },
            state.uploadedBaseImageNetUri?.takeIf { it.isNotBlank() },
            baseImageText?.title?.takeIf { it.isNotBlank() },
            baseImageText?.subtitle?.takeIf { it.isNotBlank() },
            textInput.takeIf { it.isNotBlank() },
            state.textQuestion?.selectedOptions?.firstOrNull()?.id?.takeIf { it.isNotBlank() },
        )
    }

    /**
     * Resets both push flags, so only pushes that arrive after this response are counted for it.
     */
    internal fun cacheOnboardSubmitResult(response: OnboardSubmitResponse?) {
        submitResponse = response
        resultArrived = false
        generationStarted = false
    }

    internal fun handleBaseImageUploadFailure(message: String) {
        // Clears both image URIs and the uploading flag together, so the screen returns to an
        // empty upload slot.
        _uiState.update { it.copy(uploadedBaseImageLocalUri = null, uploadedBaseImageNetUri = null, isUploading = false) }
        shortToast(message.takeIf { it.isNotBlank() } ?: ResourceHost.getString(R.string.home_ai_image_upload_failed))
    }

    /**
     * 生成开始/结果推送可能早于提交结果到达，命中当前作品时记录下来。
     */
    internal fun handleGenerateStatusPushMessage(message: PushMessage) {
        // Only generate-started and generate-result labels are handled; every other push returns
        // here.
        val pushMessageData = message.pushMessageData ?: return
        val isStarted = isGenerateStartedLabel(pushMessageData.label)
        val isResult = isGenerateResultLabel(pushMessageData.label)
        if (!isStarted && !isResult) return
        // A started push accepts projectId or, failing that, businessId. A result push accepts
        // only projectId. A push with no usable id is ignored.
        val pushProjectId = if (isStarted) {
            pushMessageData.projectId?.takeIf { it.isNotBlank() }
                ?: pushMessageData.businessId?.takeIf { it.isNotBlank() }
        } else {
            pushMessageData.projectId?.takeIf { it.isNotBlank() }
        } ?: return
        // Takes the cached project id from the response, or from its draft. Before a submit
        // response is cached, every push is ignored.
        val currentProjectId = submitResponse?.projectId?.takeIf { it.isNotBlank() }
            ?: submitResponse?.draft?.projectId?.takeIf { it.isNotBlank() }
        if (currentProjectId == null || pushProjectId != currentProjectId) return
        // A started push only sets generationStarted. A result push sets resultArrived, which
        // stops showGenerationIndicator entirely.
        if (isStarted) {
            generationStarted = true
            AppLogger.logD(
                "force generation indicator phase to generating, push start already arrived. projectId=$currentProjectId",
                TAG
            )
            return
        }
        resultArrived = true
        AppLogger.logD(
            "skip generation indicator insert, push result already arrived. projectId=$currentProjectId",
            TAG
        )
    }

    /**
     * 首图选择：上传中时忽略，没有存储权限时先申请权限再重试。
     */
    fun onBaseImageSelected() {
        // A second pick is ignored while an upload is running.
        if (_uiState.value.isUploading) return
        val permission = PermissionType.PARTIAL_READ_STORAGE
        // Without read permission, it asks for storage and passes this method as the callback, so
        // the selection restarts from the top.
        if (!PermissionProxy.hasPermissions(permission)) {
            PermissionUtil.requestStorage({ onBaseImageSelected() })
            return
        }
        navigatorDispatcher.emit(
            AlbumPickerInitParam(
                source = "login_onboarding",
                imageSelectedAction = { images, _ ->
                    val image = images.firstOrNull()
                    if (image != null) {
                        // The local preview appears and uploading is flagged before the network
                        // call starts.
                        _uiState.update { it.copy(uploadedBaseImageLocalUri = image.path, isUploading = true) }
                        viewModelScope.launch {
                            val url = imageUploadUseCase.upload(image.path.orEmpty())
                            // A null URL is treated as a failed upload.
                            if (url != null) {
                                // Advancing and submitting happen only if the user is still on the
                                // upload step. Otherwise the URL is stored and nothing else
                                // happens.
                                _uiState.update { it.copy(uploadedBaseImageNetUri = url, isUploading = false) }
                                // Still on the upload step: the image answers it, so the flow goes on
                                // while the step is submitted.
                                if (_uiState.value.currentStep == OnboardStep.BASE_IMAGE_UPLOAD) {
                                    moveToNextStep()
                                    OnboardingAnalytics.trackStepComplete(OnboardStepType.IMAGE_UPLOAD, isSkipped = false)
                                    uploadBaseImage(url)
                                }
                            } else {
                                // A blank message makes the failure handler show its default
                                // upload-failed text.
                                handleBaseImageUploadFailure("")
                            }
                        }
                    }
                    // Returning true closes the picker once the pick is handed over.
                    true
                },
            ).toNavigationAction()
        )
    }

    /**
     * 中途退出/跳过，重复调用会被忽略。
     */
    fun quitAndFinish(
        to: ContentItem?,
        stepType: OnboardStepType,
        clickName: String,
        onboardingEntrySource: String,
        reportClick: Boolean = true,
    ) {
        // If another quit is running, this call returns without tracking or navigating.
        if (!isQuitting.compareAndSet(false, true)) {
            AppLogger.logD("quitAndFinish ignored: already running", TAG)
            return
        }
        if (reportClick) {
            // The click is tracked right away, before the skip request is sent.
            OnboardingAnalytics.trackOnboardingClick(
                step = stepType,
                clickName = clickName,
                onboardingEntrySource = onboardingEntrySource
            )
        }
        viewModelScope.launch {
            try {
                // The skip request's failure is only logged inside the use case; leaving the flow
                // for [to] does not depend on it.
                skipOnboardUseCase.execute()
                // The quit is tracked only when the dispatcher reports that it handled the
                // navigation event.
                if (navigatorDispatcher.emit(NavigationEvent.HandleLoginSuccess(targetKey = to))) {
                    OnboardingAnalytics.trackOnboardingQuit(
                        step = stepType,
                        quitEntry = clickName,
                        onboardingEntrySource = onboardingEntrySource
                    )
                }
            } finally {
                // Released on every exit path, so another quit can start.
                isQuitting.set(false)
            }
        }
    }

    /**
     * The picked image replaces the avatar data as it is. buildOnboardSubmitRequest later sends
     * its path, and nothing is uploaded here.
     */
    fun navigateToAvatarPicker() {
        navigatorDispatcher.emit(
            AlbumPickerInitParam(
                source = "login_onboarding",
                imageSelectedAction = { images, _ ->
                    images.firstOrNull()?.let { image ->
                        _uiState.update { it.copy(userAvatarImageData = image) }
                    }
                    true
                },
            ).toNavigationAction()
        )
    }

    // ===== Step flow driven by the screen =====

    /** Running whole-onboarding submit, started when the flow reaches FINISH. */
    private var finishSubmitJob: Job? = null

    /** A key that starts at a later step resumes there, marked as restored. */
    fun initialize(navKey: BraroTiaKey) {
        // Applies only while the flow is still at PREPARE, so a later call cannot move a flow
        // already under way.
        if (navKey.startStep != OnboardStep.PREPARE && _uiState.value.currentStep == OnboardStep.PREPARE) {
            _uiState.update { it.copy(currentStep = navKey.startStep, isProgressRestored = true) }
        }
    }

    /** The screen is laid out: fade it in, bring the mascot in, then leave PREPARE. */
    suspend fun uiReady(animState: IntroAnimationState) {
        // The screen fade and the mascot entry run one after the other, each waiting for the
        // previous animation to finish.
        animState.screenAlpha.animateTo(1f, tween(BoardingAnimDefaults.STANDARD_ANIM_DURATION_MS))
        animState.mascotEnter.animateTo(1f, tween(BoardingAnimDefaults.CARD_ENTER_DURATION_MS))
        // Re-checked after the animations, because initialize may already have moved past PREPARE.
        // In that case the wait and the advance are skipped.
        if (_uiState.value.currentStep == OnboardStep.PREPARE) {
            delay(BoardingAnimDefaults.PREPARE_DURATION_MS)
            moveToNextStep()
        }
    }

    /** Reaching FINISH submits the whole onboarding while the finish transit plays. */
    fun onStepChanged(step: OnboardStep, navKey: BraroTiaKey) {
        // The job is never cleared, so the whole onboarding is submitted at most once per view
        // model, using the state as it is at that moment.
        if (step != OnboardStep.FINISH || finishSubmitJob != null) return
        finishSubmitJob = viewModelScope.launch {
            when (val result = submitOnboardUseCase.execute(buildOnboardSubmitRequest(_uiState.value))) {
                is SubmitOnboardUseCase.Result.Success -> cacheOnboardSubmitResult(result.data)
                is SubmitOnboardUseCase.Result.Failed -> AppLogger.logD("onboard submit failed: ${result.message}", TAG)
            }
        }
    }

    /** Takes the previous stage's content away before [step] is shown. */
    suspend fun prepareStep(step: OnboardStep, navKey: BraroTiaKey, animState: IntroAnimationState) {
        // Records whether anything was visible before hiding, so the blur wait below runs only
        // when there was content to blur away.
        val hadContent = animState.titleVisible.value || animState.contentVisible.value
        animState.titleVisible.value = false
        animState.subtitleVisible.value = false
        animState.buttonVisible.value = false
        animState.contentVisible.value = false
        animState.contentReady.value = false
        animState.titleTyped.value = false
        // The subtitle offset snaps back to 0 so the next stage can slide its subtitle in again.
        animState.subtitleOffset.snapTo(0f)
        if (hadContent) delay(BoardingAnimDefaults.BLUR_DISAPPEAR_DURATION_MS.toLong())
    }

    /**
     * Plays [step]'s intro and moves the progress bar to it. Transit steps hold their typed title,
     * blur it out and go on by themselves; FINISH then leaves the flow for the key's target.
     */
    suspend fun runStep(step: OnboardStep, navKey: BraroTiaKey, animState: IntroAnimationState) {
        // PREPARE has no intro. uiReady leaves it instead.
        if (step == OnboardStep.PREPARE) return
        // The top bar shows from INTRO_QUESTIONS onward by ordinal, and fades out on earlier
        // steps.
        val showsTopBar = step.ordinal >= OnboardStep.INTRO_QUESTIONS.ordinal
        animState.topBarAlpha.animateTo(if (showsTopBar) 1f else 0f, tween(BoardingAnimDefaults.STANDARD_ANIM_DURATION_MS))
        animState.progress.animateTo(step.progress, tween(BoardingAnimDefaults.STANDARD_ANIM_DURATION_MS))
        animState.runIntroPhase(step)
        // Bumps the phase counter once the intro phase has finished.
        animState.phase.intValue += 1
        // A non-skippable step waits for user input. It only reveals its subtitle, and a user
        // action advances it later.
        if (!step.skippable) {
            // A stage's subtitle fades in once its title has been typed.
            snapshotFlow { animState.titleTyped.value || animState.subtitleVisible.value }.first { it }
            animState.subtitleOffset.animateTo(1f, tween(BoardingAnimDefaults.SUBTITLE_FADE_IN_MS))
            return
        }
        // A transit step waits for its subtitle, holds, blurs its title away, and then continues
        // by itself.
        snapshotFlow { animState.subtitleVisible.value }.first { it }
        delay(BoardingAnimDefaults.TRANSIT_HOLD_MS)
        animState.titleVisible.value = false
        delay(BoardingAnimDefaults.BLUR_DISAPPEAR_DURATION_MS.toLong())
        if (step == OnboardStep.FINISH) {
            // Waits for the FINISH submit so submitResponse is cached before the indicator is
            // decided. If no submit was started, the join is skipped.
            finishSubmitJob?.join()
            showGenerationIndicator()
            navigatorDispatcher.emit(NavigationEvent.HandleLoginSuccess(targetKey = navKey.targetKey))
        } else {
            // Any skippable step other than FINISH moves to the next step.
            moveToNextStep()
        }
    }

    /** Home shows the submitted project as generating, unless its result push came first. */
    private fun showGenerationIndicator() {
        // Nothing is shown without a cached response, once a result push has arrived, or before
        // the home view model exists.
        val response = submitResponse ?: return
        if (resultArrived || !MainViewModelProvider.isInitialized()) return
        val draft = response.draft
        // Uses the response's project id, or the draft's. With neither, nothing is shown.
        val projectId = response.projectId?.takeIf { it.isNotBlank() }
            ?: draft?.projectId?.takeIf { it.isNotBlank() } ?: return
        // The cover is the draft's resolved cover URL as a network image. Without one, the draft's
        // initial text is used as a local source. Otherwise there is no cover.
        val cover = draft?.let { resolveCoverImage(it) }?.url?.takeIf { it.isNotBlank() }
            ?.let { TabImageSource(TabImageSource.TYPE_NETWORK, it) }
            ?: draft?.initialData?.text?.takeIf { it.isNotBlank() }?.let { TabImageSource.ofLocal(it) }
        // QUEUING only when the server says isQueued and no start push has arrived. Every other
        // case shows GENERATING.
        val phase = if (!generationStarted && response.isQueued == true) GenerationIndicatorPhase.QUEUING else GenerationIndicatorPhase.GENERATING
        MainViewModelProvider.getHomeMainViewModel().setGenerationIndicatorVisible(true, projectId, cover, phase = phase)
    }

    fun confirmWelcome() = moveToNextStep()

    /**
     * Runs ConfirmIdentityJob in viewModelScope, so it is cancelled with the view model.
     */
    fun confirmIdentity() {
        viewModelScope.launch { ConfirmIdentityJob(this@BraroTiaViewModel).invoke() }
    }

    fun updateUserName(name: String) {
        _uiState.update { it.copy(userName = name) }
    }

    /**
     * The click is tracked before the picker opens.
     */
    fun clickAvatar(onboardingEntrySource: String) {
        OnboardingAnalytics.trackOnboardingClick(OnboardStepType.IDENTITY, "avatar", onboardingEntrySource = onboardingEntrySource)
        navigateToAvatarPicker()
    }

    fun selectGender(gender: GenderType, onboardingEntrySource: String) {
        OnboardingAnalytics.trackOnboardingClick(OnboardStepType.IDENTITY, "gender", onboardingEntrySource = onboardingEntrySource)
        _uiState.update { it.copy(gender = gender) }
    }

    /** Adds or removes a sticker; adding stops at the question's max_select when it has one. */
    fun toggleSticker(option: OnboardQuestionOption, onboardingEntrySource: String) {
        // An option without an id cannot be toggled.
        val id = option.id ?: return
        _uiState.update { state ->
            val selected = state.selectedStickerIds
            val max = state.tagQuestion?.question?.config?.maxSelect
            when {
                // Removal is always allowed. Adding stops at maxSelect. Example: maxSelect 3 with
                // 3 chosen leaves the state unchanged. A missing maxSelect allows any number.
                id in selected -> state.copy(selectedStickerIds = selected - id)
                max != null && selected.size >= max -> state
                else -> state.copy(selectedStickerIds = selected + id)
            }
        }
        // Tracked on every tap, including an add that was blocked by the limit.
        OnboardingAnalytics.trackOnboardingClick(
            OnboardStepType.TAG,
            "tag",
            tagName = option.name,
            onboardingEntrySource = onboardingEntrySource,
        )
    }

    fun confirmStickerSelection() {
        // The snapshot taken here goes to SubmitTagsJob. The step advances at once, without
        // waiting for the submit.
        val state = _uiState.value
        viewModelScope.launch { SubmitTagsJob(this@BraroTiaViewModel).invoke(state) }
        OnboardingAnalytics.trackStepComplete(OnboardStepType.TAG, tagCount = state.selectedStickerIds.size)
        moveToNextStep()
    }

    /** Answers the current style question; the last answer moves on to the next step. */
    fun selectStyleImage(optionId: String) {
        val state = _uiState.value
        // Does nothing if the current index has no question.
        val question = state.styleQuestions.getOrNull(state.styleQuestionIndex) ?: return
        val questionId = question.question.id.orEmpty()
        _uiState.update {
            // Stores the answer under the question id, replacing any earlier answer to the same
            // question.
            it.copy(selectedStyleId = optionId, styleAnswers = it.styleAnswers + (questionId to optionId))
        }
        viewModelScope.launch { SubmitStyleStepJob(this@BraroTiaViewModel, questionId, optionId).run() }
        // The round is 1-based: the first question reports round 1.
        OnboardingAnalytics.trackStepComplete(OnboardStepType.STYLE, round = state.styleQuestionIndex + 1)
        // Uses the snapshot index. Example: 3 questions at index 2 is the last one, so the flow
        // moves to the next step. At index 0 it goes to question 1 and clears the highlight.
        if (state.styleQuestionIndex < state.styleQuestions.lastIndex) {
            _uiState.update { it.copy(styleQuestionIndex = it.styleQuestionIndex + 1, selectedStyleId = null) }
        } else {
            moveToNextStep()
        }
    }

    /** Shows the next four options of the current style question. */
    fun changeStyleBatch(onboardingEntrySource: String) {
        OnboardingAnalytics.trackOnboardingClick(OnboardStepType.STYLE, "change_batch", onboardingEntrySource = onboardingEntrySource)
        _uiState.update { state ->
            val index = state.styleQuestionIndex
            val question = state.styleQuestions.getOrNull(index) ?: return@update state
            // selectedIndex grows without wrapping. takeCyclicOptions wraps it when reading.
            // Example: 6 options and index 4 give nextStart 8, which shows options 2,3,4,5.
            // applyQuestionsToState later wraps the stored index itself.
            val nextStart = question.selectedIndex + STYLE_BATCH_SIZE
            val updated = question.copy(
                selectedIndex = nextStart,
                selectedOptions = takeCyclicOptions(question.options, nextStart, STYLE_BATCH_SIZE),
            )
            // Only the current question is replaced. styleRefreshVersion changes on every batch
            // swap.
            state.copy(
                styleQuestions = state.styleQuestions.toMutableList().also { it[index] = updated },
                styleRefreshVersion = state.styleRefreshVersion + 1,
            )
        }
    }

    fun skipBaseImageUpload(onboardingEntrySource: String) {
        OnboardingAnalytics.trackOnboardingClick(OnboardStepType.IMAGE_UPLOAD, "skip", onboardingEntrySource = onboardingEntrySource)
        OnboardingAnalytics.trackStepComplete(OnboardStepType.IMAGE_UPLOAD, isSkipped = true)
        // UploadBaseImageJob runs in the background while the flow advances at once.
        viewModelScope.launch { UploadBaseImageJob(this@BraroTiaViewModel).run() }
        moveToNextStep()
    }

    fun updateIntroText(text: String) {
        // Input is cut to textMaxLength characters, so the stored text never exceeds that length.
        _uiState.update { it.copy(introText = text.take(it.textMaxLength)) }
    }

    /** Swaps the writing prompt for the next option of the text question. */
    fun changeTextIntro(onboardingEntrySource: String) {
        OnboardingAnalytics.trackOnboardingClick(OnboardStepType.TEXT_INTRO, "change_question", onboardingEntrySource = onboardingEntrySource)
        _uiState.update { state ->
            val question = state.textQuestion ?: return@update state
            // Moves to the next prompt, and takeCyclicOptions wraps it. Example: 3 prompts at
            // index 2 go to prompt 0.
            val next = question.selectedIndex + 1
            state.copy(
                textQuestion = question.copy(
                    selectedIndex = next,
                    selectedOptions = takeCyclicOptions(question.options, next, 1),
                )
            )
        }
    }

    fun submitTextInputStep() {
        val state = _uiState.value
        // With no selected prompt, an empty option id is sent.
        val optionId = state.textQuestion?.selectedOptions?.firstOrNull()?.id.orEmpty()
        // Marks the step busy until the request returns, whatever the result.
        _uiState.update { it.copy(isSubmittingIntroQuestion = true) }
        viewModelScope.launch {
            val result = submitOnboardStepUseCase.execute(OnboardStepRequest.textIntro(optionId, state.introText))
            _uiState.update { it.copy(isSubmittingIntroQuestion = false) }
            // Text the server finds unsafe keeps the user on this step.
            if (result is SubmitOnboardStepUseCase.Result.Success && !result.data.safe) {
                shortToast(ResourceHost.getString(R.string.home_qa_safety_error))
                return@launch
            }
            // Records whether the user wrote anything, using the snapshot taken before the
            // request.
            OnboardingAnalytics.trackStepComplete(OnboardStepType.TEXT_INTRO, hasAnswered = state.introText.isNotBlank())
            moveToNextStep()
        }
    }

    fun skipTextInput(onboardingEntrySource: String) {
        OnboardingAnalytics.trackOnboardingClick(OnboardStepType.TEXT_INTRO, "skip", onboardingEntrySource = onboardingEntrySource)
        OnboardingAnalytics.trackStepComplete(OnboardStepType.TEXT_INTRO, isSkipped = true)
        // Skipping sends no step request and moves to the next step at once.
        moveToNextStep()
    }

    fun trackExitButtonClick(stepType: OnboardStepType, onboardingEntrySource: String) {
        OnboardingAnalytics.trackOnboardingClick(stepType, "exit_button", onboardingEntrySource = onboardingEntrySource)
    }

    override fun onCleared() {
        // Pairs with the addListener call in init.
        PushDispatcher.removeListener(this)
    }

    companion object {
        /**
         * Log tag used for every debug line in this view model.
         */
        private const val TAG = "BraroTiaVM"
        /** Style options shown at a time. */
        private const val STYLE_BATCH_SIZE = 4
    }
}
