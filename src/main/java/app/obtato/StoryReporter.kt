/*
 * Turns story feed items and player actions into named analytics events, each built with
 * AppLogEventBuilder and sent right away. Each public method reads ids from a StoryFeedItem (or an
 * InteractiveComicFeedItem): the story id, the creator's user id, the request id and the project
 * type. It then adds page names and fields for its own event, and sends. The traverse reporters
 * build their shared fields once in buildTraverseParams and copy that map into the builder, while
 * the other reporters put every field one by one. Many methods return without sending when playId
 * or playSource is missing, but whether a blank value also counts as missing differs from method
 * to method. The object keeps no state beyond constant strings, so calls need no particular order.
 */
package app.obtato

import analytics.AppLogEventBuilder
import app.model2.InteractiveComicFeedItem
import app.model2.StoryFeedItem
import com.callelor.moment.common.bean.user.CharacterTraverseData
import com.callelor.moment.common.bean.user.ProjectType
import app.model2.ClickType

object StoryReporter {
    /**
     * Used as popup_type by both rating prompt reporters, so their show and click events share one
     * popup_type value.
     */
    private const val RATING_PROMPT_POPUP_TYPE = "app_review"
    private const val RATING_PROMPT_CLICK_FEEDBACK = "go_feedback"
    private const val RATING_PROMPT_CLICK_REVIEW = "five_star_review"
    private const val RATING_PROMPT_CLICK_CLOSE = "close"

    /**
     * Builds the common param map shared by all traverse tracking events.
     */
    private fun buildTraverseParams(
        storyFeedItem: StoryFeedItem,
        currentPage: String,
        fromPage: String?,
        playId: String,
        traversedStoryId: String,
    ): MutableMap<String, Any?> {
        // The map is nullable-valued, so a story with no creator still gets an author_id key,
        // holding null.
        val storyBean = storyFeedItem.story
        return mutableMapOf<String, Any?>().apply {
            put("group_id", storyBean.storyId)
            put("author_id", storyBean.creator?.userId)
            put("req_id", storyFeedItem.reqId)
            put("current_page", currentPage)
            // from_page and from_position appear together or not at all: with fromPage "feed" both
            // keys are added, while with null, "" or "  " neither is, because the two guards test
            // the same blankness.
            fromPage?.takeIf { it.isNotBlank() }?.let { put("from_page", it) }
            if (!fromPage.isNullOrBlank()) {
                put("from_position", "default")
            }
            // group_type is the raw projectType of the story, and play_id is the already screened
            // id from the caller.
            put("group_type", storyBean.projectType)
            put("play_id", playId)
            put("traversed_story_id", traversedStoryId)
        }
    }

    /**
     * Reports traverse_entry_click; skipped when playId is null or blank.
     */
    fun reportTraverseEntryClick(
        storyFeedItem: StoryFeedItem,
        currentPage: String,
        fromPage: String,
        playId: String?,
        playDurationMs: Long?,
        traverseMode: String,
        hasOc: Boolean,
        traversedStoryId: String,
        entryType: String = "player_icon",
        clickName: String = "entry_icon",
        index: Int? = null,
    ) {
        // A blank id such as "  " fails takeIf and becomes null, so the elvis returns before any
        // builder is created and nothing is sent.
        val safePlayId = playId?.takeIf { it.isNotBlank() } ?: return
        AppLogEventBuilder.EventBuilderFactory.create("traverse_entry_click").apply {
            // The shared fields go in first, and the event-specific keys after them; none of those
            // later keys reuse a name from buildTraverseParams.
            putAll(buildTraverseParams(storyFeedItem, currentPage, fromPage, safePlayId, traversedStoryId))
            putString("traverse_mode", traverseMode)
            putBoolean("has_oc", hasOc)
            putString("entry_type", entryType)
            putString("click_name", clickName)
            // play_duration_ms is passed straight through even when null, while index is added
            // only when the caller supplies one.
            putNumber("play_duration_ms", playDurationMs)
            index?.let { putNumber("index", it) }
        }.send()
    }

    /**
     * Reports traverse_entry_show; skipped when playId is null or blank.
     */
    fun reportTraverseEntryShow(
        storyFeedItem: StoryFeedItem,
        currentPage: String,
        fromPage: String,
        playId: String?,
        traverseMode: String,
        hasOc: Boolean,
        traversedStoryId: String,
        entryType: String = "player_icon",
    ) {
        // Same null-or-blank screen as the click reporter, so for one playId the show and click
        // events are either both sent or both skipped.
        val safePlayId = playId?.takeIf { it.isNotBlank() } ?: return
        AppLogEventBuilder.EventBuilderFactory.create("traverse_entry_show").apply {
            // Unlike the click event, this event has no click_name, play_duration_ms or index.
            putAll(buildTraverseParams(storyFeedItem, currentPage, fromPage, safePlayId, traversedStoryId))
            putString("traverse_mode", traverseMode)
            putBoolean("has_oc", hasOc)
            putString("entry_type", entryType)
        }.send()
    }

    /**
     * Reports traverse_panel_click; skipped when playId is null or blank.
     */
    fun reportTraversePanelClick(
        storyFeedItem: StoryFeedItem,
        currentPage: String,
        playId: String?,
        localProjectId: String,
        clickName: String,
        traverseMode: String,
        hasOc: Boolean,
        postscriptLength: Int,
        traversedStoryId: String,
        index: Int? = null,
    ) {
        // Takes no fromPage parameter at all.
        val safePlayId = playId?.takeIf { it.isNotBlank() } ?: return
        AppLogEventBuilder.EventBuilderFactory.create("traverse_panel_click").apply {
            // Passing null as fromPage makes buildTraverseParams leave out both from_page and
            // from_position.
            putAll(buildTraverseParams(storyFeedItem, currentPage, null, safePlayId, traversedStoryId))
            putString("local_project_id", localProjectId)
            putString("click_name", clickName)
            putString("traverse_mode", traverseMode)
            putBoolean("has_oc", hasOc)
            // postscript_length is whatever count the caller passes; this method does not measure
            // any text itself.
            putNumber("postscript_length", postscriptLength)
            index?.let { putNumber("index", it) }
        }.send()
    }

    /**
     * Reports traverse_panel_show when the classic traverse panel opens; skipped when playId is
     * null or blank. Like the panel clicks it carries no fromPage.
     */
    fun reportCharacterTraverseShow(
        storyFeedItem: StoryFeedItem,
        currentPage: String,
        playId: String?,
        traverseData: CharacterTraverseData,
    ) {
        val safePlayId = playId?.takeIf { it.isNotBlank() } ?: return
        // A null or blank traversedStoryId falls back to the story's own id. For example,
        // traversedStoryId "" on story "s1" reports traversed_story_id "s1".
        val traversedStoryId = traverseData.traversedStoryId?.takeUnless { it.isBlank() } ?: storyFeedItem.story.storyId
        AppLogEventBuilder.EventBuilderFactory.create("traverse_panel_show").apply {
            putAll(buildTraverseParams(storyFeedItem, currentPage, null, safePlayId, traversedStoryId))
            // The mode is derived from the traverse data rather than passed in: allowTextInput
            // true gives "postscript", and false gives "one_click".
            putString("traverse_mode", if (traverseData.allowTextInput) "postscript" else "one_click")
            // has_oc is true only when ocFullBodyUrl is present and not blank.
            putBoolean("has_oc", !traverseData.ocFullBodyUrl.isNullOrBlank())
        }.send()
    }

    /**
     * Reports group_play_click; skipped when playId or playSource is null or blank.
     */
    fun reportGroupPlayClick(
        storyFeedItem: StoryFeedItem,
        currentPageName: String,
        fromPageName: String,
        clickName: String,
        playId: String?,
        playSource: String?,
    ) {
        // Both ids must be non-null and non-blank. For example, playSource "" skips the event even
        // when playId is valid.
        if (playId.isNullOrBlank() || playSource.isNullOrBlank()) return
        // clickName is handed to createWithParam along with the event name, instead of being put
        // later like the other fields.
        AppLogEventBuilder.createWithParam("group_play_click", "click_name", clickName).apply {
            val storyBean = storyFeedItem.story
            putString("group_id", storyBean.storyId)
            putString("author_id", storyBean.creator?.userId)
            putString("play_id", playId)
            putString("play_source", playSource)
            putString("current_page", currentPageName)
            putString("from_page", fromPageName)
            putString("from_position", "default")
            putNumber("group_type", storyBean.projectType)
            putString("template_id", storyBean.copyData?.templateId)
            putString("req_id", storyFeedItem.reqId)
            // A null dynamicStatus counts as 0, and only the value 1 yields "1". Both 0 and 2, for
            // example, report "0".
            putString("is_livephoto", if ((storyBean.dynamicStatus ?: 0) == 1) "1" else "0")
            send()
        }
    }

    /**
     * Reports player_creation_bar_click; style fields are only sent for the "style" bar.
     */
    fun reportCreationBarClick(
        storyFeedItem: StoryFeedItem,
        currentPage: String,
        fromPage: String,
        barType: String,
        playId: String?,
        styleId: String? = null,
        styleName: String? = null,
    ) {
        // Only null is screened here, so an empty or blank playId still produces the event, unlike
        // the traverse reporters that also reject blank ids.
        if (playId == null) return
        AppLogEventBuilder.createWithParam("player_creation_bar_click", "bar_type", barType).apply {
            val storyBean = storyFeedItem.story
            putString("group_id", storyBean.storyId)
            putString("author_id", storyBean.creator?.userId)
            putString("req_id", storyFeedItem.reqId)
            putString("current_page", currentPage)
            putString("from_page", fromPage)
            putNumber("group_type", storyBean.projectType)
            putString("play_id", playId)
            // An exact, case-sensitive comparison, so "Style" or any other bar type carries no
            // style keys even when styleId is given.
            if (barType == "style") {
                putString("style_id", styleId)
                putString("style_name", styleName)
            }
            send()
        }
    }

    /**
     * Reports player_creation_bar_show; style fields are only sent for the "style" bar.
     */
    fun reportCreationBarShow(
        storyFeedItem: StoryFeedItem,
        currentPage: String,
        fromPage: String,
        barType: String,
        playId: String?,
        styleId: String? = null,
        styleName: String? = null,
    ) {
        // Mirrors reportCreationBarClick field for field; only the event name differs, so keep the
        // two in step when adding keys.
        if (playId == null) return
        AppLogEventBuilder.createWithParam("player_creation_bar_show", "bar_type", barType).apply {
            val storyBean = storyFeedItem.story
            putString("group_id", storyBean.storyId)
            putString("author_id", storyBean.creator?.userId)
            putString("req_id", storyFeedItem.reqId)
            putString("current_page", currentPage)
            putString("from_page", fromPage)
            putNumber("group_type", storyBean.projectType)
            putString("play_id", playId)
            if (barType == "style") {
                putString("style_id", styleId)
                putString("style_name", styleName)
            }
            send()
        }
    }

    /**
     * Reports that the delete_group popup was shown (popup_show).
     */
    fun reportVisibleForDeleteGroupPopup(storyId: String) {
        // Takes only a story id, with no feed item, so none of the request id, author or page
        // fields are sent.
        AppLogEventBuilder.create("popup_show").apply {
            putString("popup_type", "delete_group")
            putString("group_id", storyId)
        }.send()
    }

    /**
     * Reports a click in the delete_group popup (popup_click).
     */
    fun reportDeleteGroupPopupClick(storyId: String, clickName: String) {
        // The chain ends with putStringsAndReport(...), and this method has no separate send() call.
        AppLogEventBuilder.createWithParam("popup_click", "popup_type", "delete_group")
            .putStringsAndReport("group_id", storyId, "click_name", clickName)
    }

    /**
     * Reports inspiration_click; skipped when playId or playSource is null.
     */
    fun reportInspirationClick(
        storyFeedItem: StoryFeedItem,
        currentPage: String,
        fromPage: String,
        entryType: String,
        playId: String?,
        playSource: String?,
        templateId: String? = null,
        requiredAvatarNum: Int? = null,
        clickName: String? = null,
        referReqId: String? = null,
    ) {
        // Only null is screened here, so an empty playId or playSource is still reported.
        if (playId == null || playSource == null) return
        val storyBean = storyFeedItem.story
        val groupId = storyBean.storyId
        AppLogEventBuilder.createWithParam("inspiration_click", "entry_type", entryType).apply {
            putString("group_id", groupId)
            putString("author_id", storyBean.creator?.userId)
            putString("from_page", fromPage)
            putString("current_page", currentPage)
            putString("click_name", clickName)
            // The like and comment counts are read from the story bean here, whereas
            // reportPageClick takes them as arguments.
            putNumber("like_num", storyBean.likes)
            putNumber("comment_num", storyBean.comments)
            putString("req_id", storyFeedItem.reqId)
            putString("play_source", playSource)
            putString("question_sheet_id", storyBean.copyData?.questionSheetId)
            // copy_type is 0 when copyData is null or carries no copyType, so the key always holds
            // a number.
            putNumber("copy_type", storyBean.copyData?.copyType ?: 0)
            putNumber("group_type", storyBean.projectType)
            putString("play_id", playId)
            putString("template_id", templateId)
            // A blank referReqId is turned into null before it is put.
            putString("refer_req_id", referReqId?.takeIf { it.isNotBlank() })
            // Conditional fields based on group_type
            when (storyBean.projectType) {
                // PICTURE reports one required photo, TEXT reports zero, and MEME reports the
                // caller's avatar count, defaulting to 0. Any other project type adds neither key,
                // because the when has no else branch.
                ProjectType.PICTURE.value -> {
                    putNumber("template_required_photo_num", 1)
                }
                ProjectType.TEXT.value -> {
                    putNumber("template_required_photo_num", 0)
                }
                ProjectType.MEME.value -> {
                    putNumber("template_required_avatar_num", requiredAvatarNum ?: 0)
                }
            }
            send()
        }
    }

    /**
     * Reports inspiration_show; skipped when playId is null.
     */
    fun reportInspirationShow(
        storyFeedItem: StoryFeedItem,
        currentPage: String,
        fromPage: String,
        entryType: String,
        playId: String?,
        referReqId: String? = null,
    ) {
        // Only a null playId skips the event, and no playSource is needed for a show.
        if (playId == null) return
        val storyBean = storyFeedItem.story
        val groupId = storyBean.storyId
        AppLogEventBuilder.createWithParam("inspiration_show", "entry_type", entryType).apply {
            putString("group_id", groupId)
            putString("author_id", storyBean.creator?.userId)
            putString("req_id", storyFeedItem.reqId)
            putString("current_page", currentPage)
            putString("from_page", fromPage)
            putNumber("group_type", storyBean.projectType)
            putString("play_id", playId)
            // The show event takes template_id from the story's copyData, whereas the click event
            // takes it from its templateId parameter.
            putString("template_id", storyBean.copyData?.templateId)
            putNumber("copy_type", storyBean.copyData?.copyType ?: 0)
            putString("refer_req_id", referReqId?.takeIf { it.isNotBlank() })
            send()
        }
    }

    /**
     * Reports the given event for the interaction_story bar; skipped when playId is null or blank.
     */
    fun reportFenbeLixPlay(
        eventName: String,
        interactiveComic: InteractiveComicFeedItem,
        currentPage: String?,
        fromPage: String?,
        playerButtonState: String?,
        playId: String?,
    ) {
        // The event name comes from the caller, so one method serves several events that share the
        // interaction_story bar fields.
        val safePlayId = playId?.takeIf { it.isNotBlank() } ?: return
        AppLogEventBuilder.createWithParam(eventName, "bar_type", "interaction_story").apply {
            putString("player_button_state", playerButtonState)
            val comic = interactiveComic.interactiveComic
            putString("group_id", comic.contentId)
            putString("author_id", comic.creator?.userId)
            putString("req_id", interactiveComic.reqId)
            putString("current_page", currentPage)
            putString("from_page", fromPage)
            // When the comic has no projectType, the INTERACTIVE_COMIC value is reported in its
            // place.
            putNumber("group_type", comic.projectType ?: ProjectType.INTERACTIVE_COMIC.value)
            putString("play_id", safePlayId)
            send()
        }
    }

    /**
     * Sends page_click with no playId check, so it always reports. The like and comment counts
     * come from the arguments rather than from the story.
     */
    fun reportPageClick(
        storyFeedItem: StoryFeedItem,
        currentPageName: String,
        fromPageName: String,
        likeNum: Int,
        commentNum: Int,
        clickName: String,
    ) {
        AppLogEventBuilder.EventBuilderFactory.create("page_click").apply {
            putString("group_id", storyFeedItem.story.storyId)
            putString("author_id", storyFeedItem.story.creator?.userId)
            putString("from_page", fromPageName)
            putString("current_page", currentPageName)
            putString("from_position", "default")
            putString("click_name", clickName)
            putString("template_id", storyFeedItem.story.copyData?.templateId)
            putString("req_id", storyFeedItem.reqId)
            putNumber("like_num", likeNum)
            putNumber("comment_num", commentNum)
            send()
        }
    }

    /**
     * Reports a long-press pause on a story card as a page_click with click_name "pause".
     */
    fun reportPauseClick(
        storyFeedItem: StoryFeedItem,
        currentPageName: String,
        fromPageForAnalytics: String,
    ) {
        // Shares page_click with reportPageClick but drops template_id and the two counts, and
        // fixes click_name to "pause".
        AppLogEventBuilder.EventBuilderFactory.create("page_click").apply {
            putString("group_id", storyFeedItem.story.storyId)
            putString("author_id", storyFeedItem.story.creator?.userId)
            putString("from_page", fromPageForAnalytics)
            putString("current_page", currentPageName)
            putString("from_position", "default")
            putString("click_name", "pause")
            putString("req_id", storyFeedItem.reqId)
            send()
        }
    }

    /**
     * 画中画悬浮窗移动埋点
     * @param storyFeedItem 故事数据
     * @param currentPage 当前页面
     * @param actionType 操作类型
     * @param beforePosition 移动前位置
     * @param afterPosition 移动后位置
     */
    fun reportRealPhotoWindowMove(
        storyFeedItem: StoryFeedItem,
        currentPage: String,
        actionType: String,
        beforePosition: String,
        afterPosition: String
    ) {
        AppLogEventBuilder.createWithParam("real_photo_window_move", "current_page", currentPage).apply {
            // group_type
            putString("group_type", storyFeedItem.story.projectType?.toString() ?: "")
            // group_id
            putString("group_id", storyFeedItem.story.storyId)
            // author_id
            putString("author_id", storyFeedItem.story.creator?.userId ?: "")
            // action_type
            putString("action_type", actionType)
        }.putStringsAndReport("before_real_photo_position", beforePosition, "real_photo_position", afterPosition)
    }

    /**
     * Reports that the rating prompt was shown (popup_show); popup_type is always
     * RATING_PROMPT_POPUP_TYPE.
     */
    fun reportRatingPromptShow(groupId: String?, authorId: String?, currentPage: String?) {
        // All three arguments may be null and are put as given, with no early return.
        AppLogEventBuilder.create("popup_show").apply {
            putString("popup_type", RATING_PROMPT_POPUP_TYPE)
            putString("group_id", groupId)
            putString("author_id", authorId)
            putString("current_page", currentPage)
        }.send()
    }

    /**
     * Reports a tap in the rating prompt as popup_click. clickName is a free string from the
     * caller, and the last two fields plus the send happen in putStringsAndReport.
     */
    fun reportRatingPromptClick(
        groupId: String?,
        authorId: String?,
        currentPage: String?,
        clickName: String?,
    ) {
        AppLogEventBuilder.createWithParam("popup_click", "popup_type", RATING_PROMPT_POPUP_TYPE).apply {
            putString("group_id", groupId)
            putString("author_id", authorId)
        }.putStringsAndReport("current_page", currentPage, "click_name", clickName)
    }

    /**
     * Reports a voice preview as voice_play with no playId screen. voice_source is "clone" only
     * when isClone is true, so both false and the default null give "preset".
     */
    fun reportVoicePlay(
        storyFeedItem: StoryFeedItem,
        fromPageName: String,
        voiceId: String?,
        characterName: String?,
        index: Int,
        isClone: Boolean? = null,
    ) {
        val source = if (isClone == true) "clone" else "preset"
        AppLogEventBuilder.EventBuilderFactory.create("voice_play").apply {
            putString("req_id", storyFeedItem.reqId)
            putString("group_id", storyFeedItem.story.storyId)
            putString("author_id", storyFeedItem.story.creator?.userId)
            putString("voice_id", voiceId)
            putString("character_name", characterName)
            putString("current_page", index.toString())
            putNumber("group_type", storyFeedItem.story.projectType)
            putString("from_page", fromPageName)
            putString("voice_source", source)
            send()
        }
    }

    /**
     * Reports a like toggle as group_like_click. like_gesture carries the ClickType's value
     * string, and a blank referReqId is sent as null.
     */
    fun reportClickLike(
        storyFeedItem: StoryFeedItem,
        currentPageName: String,
        fromPageName: String,
        isLiked: Boolean,
        source: ClickType,
        referReqId: String? = null,
    ) {
        AppLogEventBuilder.EventBuilderFactory.create("group_like_click").apply {
            putString("group_id", storyFeedItem.story.storyId)
            putString("author_id", storyFeedItem.story.creator?.userId)
            putString("from_page", fromPageName)
            putString("from_position", "default")
            putString("current_page", currentPageName)
            // isLiked is read as the state before the tap, so true reports "unlike" and false
            // reports "like".
            putString("like_click_type", if (isLiked) "unlike" else "like")
            putString("like_gesture", source.value)
            putString("template_id", storyFeedItem.story.copyData?.templateId)
            putString("req_id", storyFeedItem.reqId)
            putString("refer_req_id", referReqId?.takeIf { it.isNotBlank() })
            send()
        }
    }
}
