/*
 * Handles "story" deep links. It reads an optional refer group id from the extras JSON and works
 * out the target feed item from item_type/item_id or story_id. It fetches the item's detail,
 * optionally preloads the reply page around a comment_id, and emits a navigation event to the
 * single-feed screen. Every exit of sendRequest returns true and shows a toast when it stops
 * early. loadStoryWithAuthor shows its own toast before returning null, and sendRequest treats
 * that null as a stop.
 */
package neai

import com.google.gson.reflect.TypeToken
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.common.bean.base.responseMsg
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import com.callelor.moment.home.page.home.comment.data.AuthorInfo
import app.comment.CommentInitParam
import app.comment.CommentRepository
import org.koin.core.Koin
import drawable.CommonStrings
import app.model2.toFeedCardItem
import miio.DetailResult
import miio.GetFeedItemDetailUseCase
import kqus.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.deeplink3.DeepLinkData
import lacp.AppLogger
import msg.CommentListResponse
import msg.CommentPage
import app.navigation2.ContentItem
import app.navigation2.NavigationEvent
import provider.Providers
import app.util2.StringResources
import app.state.model.FeedItemIdentity
import app.state.model.SingleFeedInitParam
import app.toast.ToastUtils2

class StoryDeepLinkProcessor : AppComponent {
    /**
     * Built once with the processor and reused for every link it handles.
     */
    private val storyRepository = GetFeedItemDetailUseCase()
    override val enabledFeatures: Set<String> get() = setOf("story")

    override suspend fun sendRequest(
        request: DeepLinkData,
        contentItem: ContentItem?
    ) = run {
        val uri = request.uri
        val source = uri.getQueryParameter("source") ?: ""
        
        // 解析 refer_group_id from extras
        val extrasJson = uri.getQueryParameter("extras")
        // A malformed extras value stops the whole link with the network-error toast instead of
        // only dropping the refer id.
        val extras = try {
            extrasJson?.let { json ->
                val decodedJson = java.net.URLDecoder.decode(json, "UTF-8")
                GsonUtils.jsonToObj<Map<String, String>>(decodedJson, object : TypeToken<Map<String, String>>() {}.type)
            }
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            ToastUtils2.shortToast(CommonStrings.networkErrorText)
            return@run true
        }
        // A blank refer_group_id is treated the same as an absent one.
        val referGroupId = extras?.get("refer_group_id")?.takeIf { it.isNotBlank() }
        
        AppLogger.logD("Navigating to single feed", TAG)
        // comment_id is kept raw; it is checked for blank later and passed unchanged into
        // CommentInitParam.
        val rawCommentId = uri.getQueryParameter("comment_id")
        val oldQuestionSheetId = uri.getQueryParameter("question_sheet_id")
        
        // 从 item_type/item_id 解析
        val itemId = uri.getQueryParameter("item_id")?.takeIf { it.isNotBlank() }
        // item_type must parse to a positive Int. Values such as "0", "-1" or "abc" become null,
        // which makes the item_type/item_id pair unusable.
        val itemType = uri.getQueryParameter("item_type")?.toIntOrNull()?.takeIf { it > 0 }
        
        // 从 story_id 解析
        val storyId = uri.getQueryParameter("story_id")?.takeIf { it.isNotBlank() }
        
        // 优先使用 item_type/item_id，其次使用 story_id
        // story_id 默认 itemType = 1
        val item = when {
            // Both fields are required. For example, item_type=2&item_id=abc&story_id=s1 gives (2,
            // abc), while item_id=abc&story_id=s1 gives (1, s1).
            itemId != null && itemType != null -> FeedItemIdentity(
                itemType = itemType,
                itemId = itemId,
                questionSheetId = oldQuestionSheetId
            )
            storyId != null -> FeedItemIdentity(
                itemType = 1,
                itemId = storyId,
                questionSheetId = oldQuestionSheetId
            )
            else -> null
        }
        
        // Neither the pair nor story_id gave a usable id.
        if (item == null) {
            AppLogger.logE("item is null or blank", TAG)
            ToastUtils2.shortToast(StringResources.getString(HomeStringResIds.home_story_not_found))
            return@run true
        }

        try {
            // question_sheet_id is sent only for itemType 1 and dropped for other types.
            // Exceptions from this call reach the catch at the end.
            val feedItemRes = storyRepository.fetchFeedItemDetail(
                item.itemType,
                item.itemId,
                (if (item.itemType == 1) item.questionSheetId else null)
            )
            when (feedItemRes) {
                is DetailResult.Error -> {
                    ToastUtils2.shortToast(feedItemRes.message)
                    return@run true
                }

                is DetailResult.Success -> {
                    val success = feedItemRes as DetailResult.Success
                    // reqId and isRec from the response are carried into the card; a null card is
                    // reported as story not found.
                    val cardItem = feedItemRes.feedItem.toFeedCardItem(
                        success.reqId,
                        success.isRec
                    )
                    if (cardItem == null) {
                        ToastUtils2.shortToast(StringResources.getString(HomeStringResIds.home_story_not_found))
                        return@run true
                    }

                    // Comments are preloaded only for a non-blank comment_id; otherwise this is
                    // null and navigation goes ahead without a page. If loading returns null, the
                    // link stops without navigating.
                    val comments: Pair<CommentPage, AuthorInfo?>? = rawCommentId?.let { id ->
                        if (id.isBlank()) {
                            null
                        } else {
                            val result = loadStoryWithAuthor(
                                itemType = item.itemType,
                                itemId = item.itemId,
                                commentId = id
                            ) ?: return@run true
                            result
                        }
                    }

                    val storyPath = ComponentLocator.resolveNavigator(this)

                    // CommentInitParam gets the item id in its first slot only for itemType 1, and
                    // null otherwise. The type, item id and raw comment id follow, then the
                    // preloaded page and author, which are null when no comment was loaded.
                    storyPath.emit(
                        NavigationEvent.NavigateToSingleFeed(
                            SingleFeedInitParam.fromFeedItemDetail(
                                source,
                                cardItem,
                                CommentInitParam(
                                    if (item.itemType == 1) item.itemId else null,
                                    item.itemType,
                                    item.itemId,
                                    rawCommentId,
                                    comments?.first,
                                    comments?.second
                                ),
                                referGroupId
                            )
                        )
                    )
                    return@run true
                }
            }
        } catch (e: Exception) {
            // Covers the fetch, the card mapping, the comment preload and the emit alike.
            AppLogger.getLogWTF(e)
            ToastUtils2.shortToast(CommonStrings.networkErrorText)
            return@run true
        }
    }

    override fun provide(): Koin = Providers.defaultProvider()

    /**
     * Requests up to COMMENT_PRELOAD_LIMIT replies aimed at commentId, with an empty rootId and no
     * cursor, on the IO dispatcher. It returns null after a toast when the call throws, when the
     * response is not successful, or when the page has no comments.
     */
    suspend fun loadStoryWithAuthor(itemType: Int, itemId: String, commentId: String): Pair<CommentPage, AuthorInfo?>? {
        // A new repository is created on each call.
        val commentRepository = CommentRepository()
        val result = try {
            withContext(Dispatchers.IO) { commentRepository.getReplies(
                    itemType = itemType,
                    itemId = itemId,
                    rootId = "",
                    cursor = null,
                    limit = COMMENT_PRELOAD_LIMIT,
                    targetCommentId = commentId
                ) }
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            ToastUtils2.shortToast(CommonStrings.networkErrorText)
            return null
        }

        return try {
            if (!result.isSuccess()) {
                // A blank server message falls back to the generic network-error text.
                val errorMsg = result.responseMsg().ifBlank {
                    CommonStrings.networkErrorText
                }
                ToastUtils2.shortToast(errorMsg)
                return null
            }

            val page = commentRepository.toCommentPage(result)
            if (page.comments.isEmpty()) {
                ToastUtils2.shortToast(StringResources.getString(HomeStringResIds.home_comment_may_deleted))
                return null
            }
            // Null data gives a null author while the page is still returned; data of another type
            // throws into the catch below.
            val authorInfo = (result.data as CommentListResponse?)?.authorInput

            page to authorInfo
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            ToastUtils2.shortToast(CommonStrings.networkErrorText)
            null
        }
    }

    companion object {
        private const val TAG = "StoryDeepLinkProcessor"
        /**
         * Number of replies requested when preloading around a target comment.
         */
        private const val COMMENT_PRELOAD_LIMIT = 20
    }
}
