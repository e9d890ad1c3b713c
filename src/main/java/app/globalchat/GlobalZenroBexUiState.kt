/*
 * Holds one immutable snapshot of the AI creation chat screen's UI state. It covers chat messages,
 * base and conversation image uploads, generation and interactive-story preview progress, queue
 * status, history paging, draft recovery and session connection fields. Every property has a
 * default, so a fresh screen starts from the no-argument constructor. Each change produces a new
 * instance through the generated copy(). Several Int fields named as signals or counters (for
 * example startGenerateHomeSignal, baseImageUploadFocusSignal and baseImageUploadFailedExitSignal)
 * only need to change value. Bumping one from 0 to 1 makes the new snapshot unequal to the
 * previous one even when every other field matches, so an equality-based observer still sees an
 * update.
 */
package app.globalchat

import app.config.ConfigManager
import app.config.getConfigBoolean
import app.zendario.CreationConfig
import globalchat.GlobalChatGenderDialogState
import app.zendario.form.Identifiable
import app.zendario.form.FenbeLixGenerationState
import app.zendario.form.FenbeLixPreviewModel
import app.zendario.form.FenbeLixPreviewRuntimeState
import app.zendario.keys.TaskStatus
import app.zendario.keys.ImageActionState
import app.zendario.keys.InputMethod
import app.zendario.keys.ImageAction
import app.zendario.keys.QueueState
import app.zendario.keys.RoundFeedbackState
import app.wellevex.AiGeneratePicData
import com.callelor.moment.common.bean.character.CharacterItem
import com.callelor.moment.common.bean.dubbing.DubbingInfo
import com.callelor.moment.common.bean.user.TraverseSourceInfo
import com.callelor.moment.common.bean.wss.AdviceItem
import com.callelor.moment.common.bean.wss.QueueDisplayType
import com.callelor.moment.common.bean.wss.ReferImage
import com.callelor.moment.common.bean.wss.globalchat.CharacterInitialData
import com.callelor.moment.common.bean.wss.globalchat.ConversationImage
import com.callelor.moment.home.page.data.ImageData
import mdis.ModifyRoleData
import mdis.SelectCharacterData
import remix2.RemixUiState

/**
 * Equality, hashCode and copy() are generated over every constructor property, and list, set and
 * map fields compare by content. Replacing a list with an equal one therefore does not by itself
 * make two snapshots differ. Most flags default to false, but isInputEnabled, inputBoxVisible,
 * queueEnableCancel, latestRoundHasArtifactTask and isSessionNotStarted default to true, so a new
 * state is open for input before any session exists. The image action maps can be read in a chain:
 * pendingImageActionNamesByRequestId takes a requestId to a name, and pendingImageActionsByName
 * takes that name to its ImageAction. The two maps need matching name keys for a request to
 * resolve to its action.
 */
data class GlobalZenroBexUiState(
    val title: String = "AI 创作",

    // 消息
    val messages: List<Identifiable> = emptyList(),

    // 图片
    val coverImageData: ImageData? = null,  // 封面图片
    val baseImageList: List<ImageData> = emptyList(),  // 底图列表
    val isPhotoMultiUploadEntry: Boolean = false,  // 当前是否从多图入口进入

    // 故事内容
    val storyContent: String = "",  // 用户编辑中的内容
        // 底部输入状态
    val userInputType: InputMethod = InputMethod.KEYBOARD,  // 当前输入方式
    val curPageType: InputPanelMode = InputPanelMode.CHAT,  // 当前界面模式
        // 创作模式与能力配置
        val chatScene: Int? = null,              // 对话初始场景
        val projectType: Int? = null,            // 创作模式
        val curBottomCardLevel: Int = 1,                                                // 当前 bottomCardLevel 档位
        val activeCardId: String? = null,
    val projectId: String = "", // 后端创作项目 ID
    val localProjectId: String = "", // 本地创作项目 ID
    val isEditInterruptEnabled: Boolean = false,  // 是否允许中途编辑功能
    val textMaxLength: Int = 500,                 // 文字输入最大长度，默认500
    val fenbeLixTextMaxLength: Int = 3000, // 互动故事输入最大长度，默认 3000
        // 创作配置
        val creationConfig: CreationConfig? = null,
    val isStoryboardReviewEnabled: Boolean = false, // 互动故事是否启用分镜审核
        // 生成
        val generateStatus: TaskStatus = TaskStatus.STATUS_UNKNOWN,  // 生成状态
    val isCurrentGenerationTriggeredByLiveMessage: Boolean = false,  // 当前轮次是否由直播消息触发
        val fenbeLixGenerationState: FenbeLixGenerationState =
            FenbeLixGenerationState.Idle,
        val fenbeLixPreview: FenbeLixPreviewModel? = null,
        val fenbeLixBilling: FenbeLixBillingState? = null,
        val fenbeLixUnlockUiState: GlobalChatRechargeUiState? = null,
        val fenbeLixPreviewSessionId: String = "",
        val fenbeLixPreviewRuntimeState: FenbeLixPreviewRuntimeState = FenbeLixPreviewRuntimeState(),
    val hasEnteredGenerateStage: Boolean = false,  // 是否已进入生成阶段
    val startGenerateHomeSignal: Int = 0,  // 开始生成首页的信号计数
    val isRoundEnd: Boolean = false,
    val roundFeedbackState: RoundFeedbackState? = null,
    val activeFeedbackRoundId: String? = null,                 // 最近展示反馈面板的轮次 ID
    val roundAdviceOptions: List<AdviceItem> = emptyList(),                    // 快捷选项列表
    val pendingRoundOptionAnchorId: String? = null,                         // 待处理快捷选项的锚点 ID
    val directGenerateAnchorId: String? = null,                               // 直接生成关联的锚点 ID
    val quickActionAnchorMessageId: String? = null,                          // 触发快捷动作的锚点消息 ID
    val quickActionDisplayText: String? = null,                              // 快捷动作的展示文字
    val latestRoundEndMessageId: String? = null,
    val latestRoundHasArtifactTask: Boolean = true,
    val isInputEnabled: Boolean = true,                          // 输入框是否可用
    val isWaitingAiText: Boolean = false,                        // 已发送消息但 AI 回复未到达
    val isInlineCursorRoundActive: Boolean = false,              // 当前轮次是否处于光标续写
    val isFenbeLixCardGenerationHintActive: Boolean = false, // 互动故事卡片生成提示是否激活
        val isGenerating: Boolean = false,                                             // 是否生成中
        val isFenbeLixTopVisualGenerating: Boolean = false,                    // 互动故事顶部视觉内容是否生成中
        val isFenbeLixGeneratingHintVisible: Boolean = false,                  // 生成中提示横幅是否可见
    val showCreationInspirationOnAddStory: Boolean = false,   // 是否展示“添加故事”按钮上的创作灵感提示
    val showCreationInspirationOnConversation: Boolean = false, // 是否展示“创作对话框”按钮上的创作灵感提示
        val remix: RemixUiState = RemixUiState(),                                     // 重绘状态
    val hasGeneratedImagesInCurrentRound: Boolean = false,        // 当前轮次是否已生成过图片
    val isWsReconnecting: Boolean = false,                            // WS 是否重连中
    val aiGeneratePicDataList: List<AiGeneratePicData> = emptyList(), // AI 生图数据列表
        val isDraftCurrentImagesAuthoritative: Boolean = false,                         // 当前 AI 生图列表是否代表当前草稿的结果集

    // 图像处理
    val imageActionStates: Map<Int, ImageActionState>              = emptyMap(),
    val pendingImageActionsByName: Map<String, ImageAction> = emptyMap(),
    val pendingImageActionNamesByRequestId: Map<String, String>    = emptyMap(),
    val isImageActionRunning: Boolean = false,                   // 图像处理是否正在执行

    // 编辑模式
    val editingMessage: EditingMessageState? = null,

    val currentSelectPagerIndex: Int = 0,  // 当前选中的预览分页

    // 配音信息
    val dubbingInfo: DubbingInfo? = null,

    // 内容风控警告
    val riskContent: String? = null,

    // 每日生图上限提示内容
    val dailyImageLimitContent: String? = null,

    // 同时创建作品上限提示内容
    val concurrentCreationLimitContent: String? = null,

    // 余额不足提示内容
    val insufficientBalanceContent: String? = null,

    // toast 消息
    val toastContent: String? = null,

    // 底图上传
    val isBaseImageUploading: Boolean = false,
        val isAsrBaseImageUploading: Boolean = false,
        val baseImageUploadStates: Map<String, ImageUploadUiState> = emptyMap(),
        val baseImageUploadFocusKey: String = "",
        val baseImageUploadFocusSignal: Int = 0,
    // 聊天输入图片上传
    val isChatInputImageUploading: Boolean = false,
    val isChatInputImageSubmitRetrying: Boolean = false,
    val pendingChatInputImages: List<ImageData> = emptyList(),
    val failedChatInputImages: List<ImageData> = emptyList(),
    // 对话图片上传
    val isConversationImageUploading: Boolean = false,
    val isConversationImageSubmitRetrying: Boolean = false,
    val pendingConversationImages: List<ImageData> = emptyList(),
    val failedConversationImages: List<ImageData> = emptyList(),
    // 对话输入区图片列表
    val inputConversationImages: List<ConversationImage> = emptyList(),
    // 编辑区对话图片上传
    val isEditingConversationImageUploading: Boolean = false,
    val isEditingConversationImageSubmitRetrying: Boolean = false,
    val pendingEditingConversationImages: List<ImageData> = emptyList(),
    val failedEditingConversationImages: List<ImageData> = emptyList(),
    val pendingEditingRoleMentionItems: List<CharacterItem> = emptyList(),
    // 底图上传失败退出信号
    val baseImageUploadFailedExitSignal: Int = 0,

    val hasMoreHistory: Boolean = false,                          // 是否有更多历史消息
    val isHistoryLoading: Boolean = false,                        // 是否正在加载历史
    val isLoadingMoreHistory: Boolean = false,                    // 是否正在加载更多历史
    val historyCursorMsgId: String? = null,                       // 历史消息分页游标

    val isPublishing: Boolean = false,                            // 是否正在发布作品

    val showExitDialog: Boolean = false,                          // 是否显示退出弹框
    val isDeletingDraftOnExit: Boolean = false,                   // 是否正在退出时删除草稿
        val queueStatus: QueueState = QueueState.NONE,
        val queueDisplayType: QueueDisplayType = QueueDisplayType.NONE,
        val queueServerStatus: String? = null,
        val queueEnableCancel: Boolean = true,
        val queuePosition: Int = 0,
        val queueEstimatedTime: Int = 0,
        val queueFallbackContent: String? = null,
        val queueFallbackEnable: Boolean = false,
        val showQueueDialog: Boolean = false,
        val queueDialogSuppressed: Boolean = false,
        val isQueueCanceled: Boolean = false,
        // 暂存的未发送输入
        val pendingInputText: String? = null,
        // 修改角色的数据
        val modifyRoleData: ModifyRoleData? = null,
        // 选角候选数据
        val selectCharacterData: SelectCharacterData? = null,
        // 角色保存图是否加载中
        val isRoleSavedImagesLoading: Boolean = false,
        // 性别选择弹窗状态
        val genderDialogState: GlobalChatGenderDialogState = GlobalChatGenderDialogState(),
        // 用户选中的角色
        val withCharacterItems: List<CharacterItem>? = null,
        // 未发送的角色提及项
        val pendingRoleMentionItems: List<CharacterItem> = emptyList(),
        // 角色创建的初始数据
        val characterCreationInitialData: CharacterInitialData? = null,
        val modifyCharacterItem: CharacterItem? = null,
        val modifyCharacterReferImages: List<ReferImage>? = emptyList(),
        val pendingModifyCharacterReferImages: List<ImageData> = emptyList(),
        val failedModifyCharacterReferImages: List<ImageData> = emptyList(),
        val isModifyCharacterReferImageUploading: Boolean = false,
        val isModifyCharacterReferImageSubmitRetrying: Boolean = false,
    val traverseSource: TraverseSourceInfo? = null,
    val inputPanelState: InputPanelState = InputPanelState(),  // 输入面板状态
    val errorMessage: String? = null,  // 最近一次请求的错误信息
    // 草稿恢复
    val isChatReady: Boolean = false,                              // 聊天区是否已就绪
    val recoveredInputEnabled: Boolean = false,                    // 草稿恢复后是否重新开放输入
    val isChatStageInputLocked: Boolean = false,                   // 聊天区输入是否锁定（草稿生成中）
    val shouldScrollChatStage: Boolean = false,                    // 聊天区是否需要滚动到最新
    val isChatStageAutoScrollEnabled: Boolean = false,             // 聊天区是否自动滚动
    val lastFailedDraftAssistantMessageId: String? = null,         // 最近一次失败草稿对应的 AI 消息 ID
    // 会话（GlobalZenroBexSession 写入）
    val sessionId: String? = null,                                 // 当前会话 ID
    val isSessionNotStarted: Boolean = true,                       // 会话尚未开始
    val connecting: Boolean = false,                               // 正在连接/发送开始请求
    val isConnectSocketSkip: Boolean = false,                      // 加载草稿时 WS 未连接
    val isConnectWebSocketFinish: Boolean = false,                 // WS 连接流程是否结束
    val isFromDraft: Boolean = false,                              // 是否从草稿进入
    val isInitGenerating: Boolean = false,                         // 进入时是否处于生成中
    val isGenerationStarted: Boolean = false,                      // 本轮生成是否已开始
    val isReadyForCarouselGrid: Boolean = false,                   // 轮播宫格是否就绪
    val characterDraftCount: Map<String, Any?> = emptyMap(),       // 角色草稿计数
    val isSending: Boolean = false,                                // 消息发送中
    val isSendFinished: Boolean = false,                           // 消息发送是否完成
    val inputBoxVisible: Boolean = true,                           // 输入框是否可见
    val sendButtonVisible: Boolean = false,                        // 发送按钮是否可见
    val textInputText: String? = null,                             // 输入框文字
    val editableInputText: String? = null,                         // 可编辑的输入文字
    val userInputPrompt: String = "",                              // 用户初始提示词
    val imageGenerationMethod: InputMethod = InputMethod.KEYBOARD, // 初始输入方式
    val responseRequestId: Int = 0,                                // 响应请求序号
    val currentContentBatchId: Int = 0,                            // 当前内容批次
    val currentStoryIndex: Int = 0,                                // 当前故事序号
    val isAgentMode: Boolean = false,                              // 是否 Agent 模式
    val plotHintActive: Boolean = false,                           // 剧情提示是否激活
    val needRegeneration: Boolean = false,                         // 是否需要重新生成
    val messageIdByRequestId: Map<String, String?> = emptyMap(),   // requestId -> 服务端消息 ID
    val failedRequestIds: Set<String> = emptySet(),                // 发送失败的 requestId
    val creatorSessionInitialized: Boolean = false,                // 创作会话是否已初始化
    val creatorMessageLoading: Boolean = false,                    // 创作消息是否加载中
    // 队列（会话写入）
    val queueNotice: String? = null,
    val isQueueCancelling: Boolean = false,
    val queueHasReceivedUpdate: Boolean = false,
    // 历史（会话写入）
    val isHistoryLoadFailed: Boolean = false,
    val historyCount: Int = 0,
    val historyProjectId: String = "",
    val historyLoadState: Int = 0,
    val isLoadingRoundUndoHistory: Boolean = false,
    val historyPendingConversationId: String? = null,             // 正在跟进加载的历史会话游标
    // 底图（会话写入）
    val baseImage: ImageData? = null,
    val baseImageUrl: ImageData? = null,                           // 首张底图
    val isMultiImage: Boolean = false,                             // 是否多张底图
    val needsBaseImageUpload: Boolean = false,                     // 底图是否仍需上传
    val isBaseImageRetrying: Boolean = false,
    val baseImageUploadError: String? = null,
    val initialUserReferImageDataList: List<ImageData> = emptyList(), // 初始用户参考图

) {
    // isPaymentEnabled is a function rather than a stored property, so the payment switch is not
    // part of the snapshot and is ignored by equals and copy(). Each call asks ConfigManager
    // again. Two calls can therefore return different values if the remote config changes between
    // them.
    companion object {
        /** Payment switch from remote config (group "ui", key "payment_enabled"); off when absent. */
        fun isPaymentEnabled(): Boolean = ConfigManager.getConfigBoolean("ui", "payment_enabled")
    }
}
