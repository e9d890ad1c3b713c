/*
 * Builds GlobalZenroBexInitParam objects for the global chat creator from four starting points: a
 * saved draft, a picture, text alone, or a story template. Each public builder fills the same
 * param type from its source, then logs a one-line summary through logCreateParam, labelled with a
 * path name. Project type and chat scene may come from the entrance extras through the resolve
 * fallback helpers. The image, text and template builders pick the style through findQuateVik. The
 * test group comes from GlobalChatTestGroup unless a draft supplies one. fromTemplate hands all
 * its work to buildFromTemplateParam.
 */
package app.globalchat

import app.wellevex.toImageData
import app.content.type.ContentType
import app.content.type.CustomEntranceInfo
import lacp.AppLogger
import app.selnetra.StoryTemplateItem
import com.callelor.moment.common.bean.zendario.QuateVikItem
import com.callelor.moment.common.bean.user.DraftItem
import com.callelor.moment.common.bean.user.ImageInfo
import com.callelor.moment.common.bean.user.PatternType
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.common.bean.user.aspectRatio
import com.callelor.moment.common.bean.wss.globalchat.ChatEntry
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.data.ImageRenderInfo
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam

/**
 * Holds only constants, so each call builds a fresh param and reads the test group from
 * GlobalChatTestGroup at that moment.
 */
internal object GlobalZenroBexParamFactory {
    private const val TAG = "GlobalZenroBexParamFactory"
    private const val CREATOR_PAGE_TYPE_GLOBAL_CHAT = "global_chat_creator"
    /**
     * The default chat scene. buildFromTemplateParam also keeps a template's customPrompt only
     * when the scene resolves to this value.
     */
    private const val CREATION_SCENE_GLOBAL_CHAT = 1

    /**
     * For lists, story text, image data and extras it logs only counts, lengths, key names and
     * presence flags, so story text and extras values never reach the log.
     */
    private fun GlobalZenroBexInitParam.logCreateParam(path: String) {
        val message = buildString {
            append("create param: path=").append(path)
            append(", source=").append(source)
            append(", sessionStartSource=").append(sessionStartSource)
            append(", customEntrance=").append(customEntranceInfo.customEntrance)
            append(", reqId=").append(customEntranceInfo.reqId)
            append(", sourceGroupId=").append(customEntranceInfo.sourceGroupId)
            // Only the extras keys are joined, in the map's iteration order; when extras is null
            // the appended text is null.
            append(", extrasKeys=").append(customEntranceInfo.extras?.keys?.joinToString(prefix = "[", postfix = "]"))
            append(", chatScene=").append(chatScene)
            append(", globalChatGroup=").append(globalChatGroup)
            append(", templateId=").append(templateId)
            append(", questionSheetId=").append(questionSheetId)
            append(", patternType=").append(patternType?.value)
            append(", projectType=").append(projectType)
            append(", projectId=").append(projectId)
            append(", sourceProjectId=").append(sourceProjectId)
            append(", localProjectId=").append(localProjectId)
            append(", entryType=").append(entryType)
            append(", hasImageData=").append(imageData != null)
            append(", baseImageCount=").append(baseImageList?.size ?: 0)
            append(", storyContentLength=").append(storyContent?.length ?: 0)
            append(", inputMethodCount=").append(inputMethods?.size ?: 0)
            append(", creationMode=").append(creationMode)
            append(", shouldStartWithAddStory=").append(shouldStartWithAddStory)
            append(", preSelectedStyleId=").append(preSelectedStyleId)
            append(", draftProjectId=").append(draftItem?.projectId)
            append(", draftQuestionSheetId=").append(draftItem?.questionSheetId)
            append(", draftChatScene=").append(draftItem?.chatScene)
        }
        // runCatching swallows any failure while logging, so a logging error cannot stop the
        // builder from returning its param.
        runCatching { AppLogger.logD(message, TAG) }
    }

    /**
     * Template logic that fromTemplate forwards to; path only labels the log line.
     */
    private fun buildFromTemplateParam(
        path: String,
        source: String,
        customEntranceInfo: CustomEntranceInfo,
        storyTemplateItem: StoryTemplateItem,
        inputMethods: List<String>?,
        sessionStartSource: String? = null,
        sourceProjectId: String? = null,
        imageData: ImageData? = null,
        styleId: String? = null,
        chatScene: Int = CREATION_SCENE_GLOBAL_CHAT,
        chatEntry: ChatEntry? = null
    ): GlobalZenroBexInitParam {
        val extras = customEntranceInfo.extras
        // Chat scene precedence is a non-null scene from the extras, then 0 for a QA template with
        // a non-blank question sheet, then the chatScene argument. For example, with no extras
        // scene, a QA template with sheet "q1" gives 0 even when chatScene is 1.
        val resolvedChatScene = extras.resolveChatSceneFallback()
            ?: if (storyTemplateItem.isQaPattern() && !storyTemplateItem.questionSheetId.isNullOrBlank()) {
                // QA templates that carry a question sheet use chat scene 0
                0
            } else {
                chatScene
            }
        // customPrompt survives only when the resolved scene is 1 and the prompt is non-blank, so
        // a QA template or an extras scene drops it. baseImageList is null rather than empty when
        // imageData is null. An explicit styleId overrides the template's style, and the
        // template's quateVik is the only candidate for findQuateVik.
        return GlobalZenroBexInitParam(
            source = source,
            customEntranceInfo = customEntranceInfo,
            questionSheetId = storyTemplateItem.questionSheetId,
            templateId = storyTemplateItem.templateId,
            patternType = PatternType.fromValue(storyTemplateItem.copyType),
            inputMethods = inputMethods,
            sourceProjectId = sourceProjectId,
            projectType = extras.resolveFenbeLixProjectTypeFallback()
                ?: storyTemplateItem.projectType,
            baseImageList = listOfNotNull(imageData).takeIf { it.isNotEmpty() },
            imageData = imageData,
            preSelectedStyleId = styleId ?: storyTemplateItem.quateVik?.style_id,
            preSelectedQuateVik = findQuateVik(
                styleId ?: storyTemplateItem.quateVik?.style_id,
                storyTemplateItem.quateVik,
            ),
            storyContent = storyTemplateItem.customPrompt?.takeIf { resolvedChatScene == CREATION_SCENE_GLOBAL_CHAT && it.isNotBlank() },
            chatScene = resolvedChatScene,
            chatEntry = chatEntry,
            globalChatGroup = GlobalChatTestGroup.currentTestGroup(),
            sessionStartSource = sessionStartSource,
            extras = extras,
        ).also { it.logCreateParam(path) }
    }

    /**
     * Rebuilds the creator's starting state from a saved draft. Most fields come from the draft
     * and its initialData, and the extras are consulted only when the draft gives no project type
     * or chat scene.
     */
    fun fromDraftItem(
        source: String,
        customEntranceInfo: CustomEntranceInfo,
        draftItem: DraftItem,
        globalChatGroup: String? = null,
    ): GlobalZenroBexInitParam {
        // initialData may be null. In that case the topic ids, images, style, story text and local
        // project id all stay null, and the project type falls back to the extras.
        val initialData = draftItem.initialData
        // Every base image is converted with toRenderedImageData and imageData is the first of
        // them. An empty image list gives a null baseImageList and a null imageData. Test group
        // precedence is a non-blank argument, then the draft's non-blank group, then "treatment1"
        // when globalChatCreationExp is true.
        return GlobalZenroBexInitParam(
            source = source,
            customEntranceInfo = customEntranceInfo,
            questionSheetId = draftItem.questionSheetId,
            templateId = draftItem.templateId,
            patternType = draftItem.copyType?.let { PatternType.fromValue(it) },
            inputMethods = initialData?.topicIds,
            sourceProjectId = draftItem.sourceProjectId,
            projectId = draftItem.projectId,
            projectType = initialData?.projectType
                ?: customEntranceInfo.extras.resolveFenbeLixProjectTypeFallback(),
            baseImageList = initialData?.baseImages
                ?.map { it.toRenderedImageData() }
                ?.takeIf { it.isNotEmpty() },
            imageData = initialData?.baseImages?.firstOrNull()?.toRenderedImageData(),
            localProjectId = initialData?.localProjectId,
            preSelectedStyleId = initialData?.quateVik?.style_id,
            preSelectedQuateVik = initialData?.quateVik,
            storyContent = initialData?.text,
            chatScene = draftItem.chatScene
                ?: customEntranceInfo.extras.resolveChatSceneFallback(),
            globalChatGroup = globalChatGroup?.takeIf { it.isNotBlank() }
                ?: draftItem.globalChatGroup?.takeIf { it.isNotBlank() }
                ?: if (draftItem.globalChatCreationExp == true) {
                    "treatment1"
                } else {
                    // Last fallback of the group chain, reached when the argument and the draft
                    // group are null or blank and globalChatCreationExp is false or null.
                    GlobalChatTestGroup.currentTestGroup()
                },
            draftItem = draftItem,
            extras = customEntranceInfo.extras,
        ).also { it.logCreateParam("DraftItem") }
    }

    /**
     * Returns the first non-null candidate whose style_id equals the id. With no match, a
     * non-blank id still yields a bare QuateVikItem with only that style_id. For example,
     * findQuateVik("s1") gives QuateVikItem(style_id = "s1"), and findQuateVik(" ") with no
     * candidates gives null.
     */
    fun findQuateVik(styleId: String?, vararg candidates: QuateVikItem?): QuateVikItem? {
        // A null or blank styleId becomes a null id, so it can match only a non-null candidate
        // whose style_id is null, and it never yields a bare item.
        val id = styleId?.takeIf { it.isNotBlank() }
        // Candidates are scanned in argument order, so the first match wins. When none matches,
        // the elvis returns early with the bare item or null.
        val matched = candidates.firstOrNull { item -> item != null && item.style_id == id } ?: return id?.let { QuateVikItem(style_id = it) }
        return matched
    }

    /**
     * Converts with toImageData, then replaces renderInfo with one carrying this ImageInfo's
     * aspectRatio, so any renderInfo set by toImageData is discarded.
     */
    private fun ImageInfo.toRenderedImageData(): ImageData {
        return toImageData().copy(
            renderInfo = ImageRenderInfo(aspectRatio = aspectRatio),
        )
    }

    /**
     * Starts a picture creation. The single image is both imageData and the only baseImageList
     * entry, and the project type defaults to PICTURE unless the extras supply one.
     */
    fun fromImageData(
        source: String,
        customEntranceInfo: CustomEntranceInfo,
        imageData: ImageData,
        preSelectedStyleId: String? = null,
        topicIds: List<String>?,
        content: String? = null,
        topicPresetTexts: List<String>? = null,
        localProjectId: String? = null,
        sessionStartSource: String? = null,
        chatEntry: ChatEntry? = null,
    ): GlobalZenroBexInitParam {
        val extras = customEntranceInfo.extras
        // draftProjectType decides two fields: the project type, and whether the chat scene may be
        // read from the extras, which happens only when isFenbeLixProjectType accepts it.
        // Otherwise, or when the extras give null, the scene is 1.
        val draftProjectType = extras.resolveFenbeLixProjectTypeFallback()
        // shouldStartWithAddStory is true only when content is null or blank, chatEntry is null or
        // not available, and the current test group is "treatment1".
        return GlobalZenroBexInitParam(
            source = source,
            customEntranceInfo = customEntranceInfo,
            inputMethods = topicIds,
            projectType = draftProjectType ?: ProjectType.PICTURE.value,
            baseImageList = listOf(imageData),
            imageData = imageData,
            localProjectId = localProjectId,
            preSelectedStyleId = preSelectedStyleId,
            preSelectedQuateVik = findQuateVik(preSelectedStyleId),
            storyContent = content,
            creationMode = ContentType.IMAGE,
            shouldStartWithAddStory = (content.isNullOrBlank() && chatEntry?.isAvailable() != true)
                && GlobalChatTestGroup.currentTestGroup() == "treatment1",
            chatScene = draftProjectType
                .takeIf(::isFenbeLixProjectType)
                ?.let { extras.resolveChatSceneFallback() } ?: CREATION_SCENE_GLOBAL_CHAT,
            chatEntry = chatEntry,
            globalChatGroup = GlobalChatTestGroup.currentTestGroup(),
            sessionStartSource = sessionStartSource,
            extras = extras,
        ).also { it.logCreateParam("fromImageData") }

    }

    /**
     * Text counterpart of fromImageData. No image fields are set, the project type defaults to
     * TEXT, and the add-story start depends on shouldTextModeStartWithInputStage rather than the
     * "treatment1" check. sessionStartSource is not set here.
     */
    fun fromTextOnly(
        source: String,
        customEntranceInfo: CustomEntranceInfo,
        preSelectedStyleId: String? = null,
        topicIds: List<String>?,
        content: String? = null,
        topicPresetTexts: List<String>? = null,
        localProjectId: String? = null,
        chatEntry: ChatEntry? = null
    ): GlobalZenroBexInitParam {
        val extras = customEntranceInfo.extras
        // Uses the same scene rule as fromImageData: the extras scene is used only when
        // isFenbeLixProjectType accepts draftProjectType, otherwise the scene is 1.
        val draftProjectType = extras.resolveFenbeLixProjectTypeFallback()
        return GlobalZenroBexInitParam(
            source = source,

            customEntranceInfo = customEntranceInfo,
            inputMethods = topicIds,
            projectType = draftProjectType ?: ProjectType.TEXT.value,
            localProjectId = localProjectId,
            preSelectedStyleId = preSelectedStyleId,
            preSelectedQuateVik = findQuateVik(preSelectedStyleId),
            storyContent = content,
            creationMode = ContentType.TEXT,
            shouldStartWithAddStory = (content.isNullOrBlank() && chatEntry?.isAvailable() != true)
                && GlobalChatTestGroup.shouldTextModeStartWithInputStage(),
            chatScene = draftProjectType
                .takeIf(::isFenbeLixProjectType)
                ?.let { extras.resolveChatSceneFallback() } ?: CREATION_SCENE_GLOBAL_CHAT,
            chatEntry = chatEntry,
            globalChatGroup = GlobalChatTestGroup.currentTestGroup(),
            extras = extras,
        ).also { it.logCreateParam("fromTextOnly") }

    }

    /**
     * Public entry point for templates. It passes topicIds on as inputMethods and
     * preSelectedStyleId as styleId, and fixes the log path to "fromTemplate".
     */
    fun fromTemplate(
        source: String,
        customEntranceInfo: CustomEntranceInfo,
        template: StoryTemplateItem,
        topicIds: List<String>?,
        sessionStartSource: String? = null,
        sourceProjectId: String? = null,
        imageData: ImageData? = null,
        preSelectedStyleId: String? = null,
        chatScene: Int = CREATION_SCENE_GLOBAL_CHAT,
        chatEntry: ChatEntry? = null,
    ): GlobalZenroBexInitParam {
        return buildFromTemplateParam(
            path = "fromTemplate",
            source = source,
            customEntranceInfo = customEntranceInfo,
            storyTemplateItem = template,
            inputMethods = topicIds,
            sessionStartSource = sessionStartSource,
            sourceProjectId = sourceProjectId,
            imageData = imageData,
            styleId = preSelectedStyleId,
            chatScene = chatScene,
            chatEntry = chatEntry,
        )
    }
}
