/*
 * Handles deep links for the "feeds" feature. It turns the URI's item list into batch request
 * items, falling back to plain story ids, and fetches their details in one batch call. It maps the
 * results back into request order as story or interactive comic cards and inserts them into the
 * home view model. Every path ends by emitting NavigateToHome with the link's source. The method
 * always returns true.
 */
package neai

import com.callelor.moment.common.bean.feed.FeedItemBatchRequestItem
import org.koin.core.Koin
import app.deeplink3.DeepLinkData
import lacp.AppLogger
import app.draft2.MainViewModelProvider
import app.model2.InteractiveComicFeedItem
import app.model2.StoryFeedItem
import app.model2.toFeedCardItem
import app.home.insertFeedItems
import app.navigation2.ContentItem
import app.navigation2.NavigationEvent
import provider.Providers
import miio.BatchStoryUseCase
import miio.UseCaseResult

class FeedsDeepLinkProcessor : AppComponent {
    
    /**
     * Deferred so the use case is built on the first fetch only; links that yield no items never
     * construct it.
     */
    private val batchStoryUseCaseLazy = lazy {
        getBatchStoryUseCase()
    }
    
    override val enabledFeatures: Set<String> get() = setOf("feeds")

    override suspend fun sendRequest(deepLinkData: DeepLinkData, currentRoute: ContentItem?): Boolean {
        val uri = deepLinkData.uri
        AppLogger.logD("Processing feeds deep link, currentRoute: ${currentRoute?.key}", TAG)
        
        val source = uri.getQueryParameter("source") ?: ""
        val initFeedsParam = uri.getQueryParameter( "init_feeds")
        AppLogger.logD("init_feeds: $initFeedsParam", TAG)

        val initStoryIdParam = uri.getQueryParameter( "init_story_ids")
        AppLogger.logD("init_story_ids: $initStoryIdParam", TAG)

        val storyIdParam = uri.getQueryParameter( "init_story_id")
        AppLogger.logD("init_story_id: $storyIdParam", TAG)

        // init_feeds is a comma list of "id:type" entries. For example, " abc:2 , x:0, :3, y:"
        // keeps only itemId "abc" with itemType 2; the others are logged and dropped.
        val parsedFeedItems = initFeedsParam.orEmpty()
            .split(FEED_SEPARATOR)
            .mapNotNull { rawItem ->
                val item = rawItem.trim()
                if (item.isEmpty()) {
                    null
                } else {
                    val separatorIndex = item.indexOf(ITEM_TYPE_SEPARATOR)
                    // Rejects entries with no colon, a colon first (empty id) or a colon last
                    // (empty type). Only the first colon splits, so "a:b:1" has the type text
                    // "b:1", which is not a number.
                    if (separatorIndex <= 0 || separatorIndex == item.lastIndex) {
                        AppLogger.logW("Invalid init_feeds item: $item", TAG)
                        null
                    } else {
                        val itemTypeStr = item.substring(0, separatorIndex).trim()
                        val itemIdStr = item.substring(separatorIndex + 1).trim()
                        // The text after the colon must parse to a positive Int and becomes
                        // itemType. The text before it becomes itemId.
                        val itemType = itemIdStr.toIntOrNull()
                        if (itemTypeStr.isEmpty() || itemType == null || itemType <= 0) {
                            AppLogger.logW("Invalid init_feeds item id or type: $item", TAG)
                            null
                        } else {
                            FeedItemBatchRequestItem(
                                itemType = itemType,
                                itemId = itemTypeStr,
                            )
                        }
                    }
                }
            }

        // The fallback runs only when init_feeds yields no valid entry. init_story_ids takes
        // precedence over init_story_id, and each non-blank id becomes a type 1 request.
        val feedItems = parsedFeedItems.ifEmpty {
            val fallbackStoryIds = (initStoryIdParam ?: storyIdParam).orEmpty()
                .split(FEED_SEPARATOR)
                .mapNotNull { storyIdStr ->
                    storyIdStr.trim().takeIf { it.isNotEmpty() }
                }
            // Example: init_story_ids "s1, s2,,s1" gives type 1 requests for s1 and s2, since the
            // distinctBy below removes the repeated s1.
            fallbackStoryIds.map { storyId ->
                FeedItemBatchRequestItem(
                    itemType = 1,
                    itemId = storyId,
                )
            }
        }
            .distinctBy { it.itemType to it.itemId }

        AppLogger.logD("Parsed init feed items: $feedItems", TAG)
        
        // With nothing to fetch, the user still lands on home, with no inserted items.
        if (feedItems.isEmpty()) {
            AppLogger.logD("No feed items provided, navigating to feeds normally", TAG)
            ComponentLocator.resolveNavigator(this).emit(NavigationEvent.NavigateToHome(source))
            return true
        }
        
        // Fetch feed item details
        AppLogger.logD("Fetching feed item details for items: $feedItems", TAG)
        
        val batchStoryUseCase = batchStoryUseCaseLazy.value
        // The list is copied into an ArrayList for the use case call; the local list is not passed
        // on.
        when (val result = batchStoryUseCase.fetchBatchItems(ArrayList(feedItems))) {
            is UseCaseResult.Success -> {
                val feedResponse = result.feedResponse

                // Indexes the response by "type:id" so results can follow the order of the link
                // rather than the server's order. Requested items missing from the response are
                // dropped silently.
                val itemMap = feedResponse.items.associateBy { "${it.itemType}:${it.itemId}" }
                val sortedItems = feedItems.mapNotNull { requestItem ->
                    itemMap["${requestItem.itemType}:${requestItem.itemId}"]
                }
                // Type 1 needs a story payload and type 2 needs an interactive comic payload. Any
                // other type, or a missing payload, drops the item.
                val mappedFeedItems = sortedItems.mapNotNull { feedItem ->
                    when (feedItem.itemType) {
                        1 -> {
                            feedItem.story?.let { storyItem ->
                                StoryFeedItem.createStoryFeedItem(
                                    baseStory = storyItem,
                                    reqId = feedResponse.reqId,
                                    isRec = feedResponse.isRec,
                                ).toFeedCardItem()
                            }
                        }
                        2 -> {
                            feedItem.interactiveComic?.let { comicItem ->
                                InteractiveComicFeedItem(
                                    interactiveComic = comicItem,
                                    reqId = feedResponse.reqId,
                                    isRec = feedResponse.isRec,
                                )
                            }
                        }
                        else -> null
                    }
                }
                // Home navigation follows in both branches; only the insertion depends on having
                // mapped items.
                if (mappedFeedItems.isNotEmpty()) {
                    AppLogger.logD("Batch feed item fetch successful, got ${mappedFeedItems.size} items", TAG)
                    
                    // Insert feed item details into MainViewModel
                    val mainViewModel = MainViewModelProvider.getHomeViewModel()
                    // Insertion happens before the navigation event, so home already holds the
                    // items when it is shown.
                    mainViewModel.insertFeedItems(mappedFeedItems, source = source)
                    
                    // Navigate to feeds normally
                    ComponentLocator.resolveNavigator(this).emit(NavigationEvent.NavigateToHome(source))
                } else {
                    AppLogger.logW("No valid feed items found, navigating to feeds normally", TAG)
                    ComponentLocator.resolveNavigator(this).emit(NavigationEvent.NavigateToHome(source))
                }
            }
            
            is UseCaseResult.Error -> {
                // The user still reaches home on a fetch error, just without the requested items.
                AppLogger.logW("Batch feed item fetch failed: ${result.message}, navigating to feeds normally", TAG)
                
                // Navigate to feeds normally even if fetch failed
                ComponentLocator.resolveNavigator(this).emit(NavigationEvent.NavigateToHome(source))
            }
        }
        
        return true
    }

    override fun provide(): Koin = Providers.defaultProvider()
    
    companion object {
        private const val TAG = "FeedsDeepLinkProcessor"
        // Separates entries in init_feeds and in the story id fallbacks.
        private const val FEED_SEPARATOR = ","
        // Splits each init_feeds entry into item id and item type.
        private const val ITEM_TYPE_SEPARATOR = ":"
        
        // Each call creates a new use case; the lazy field limits this to once per processor.
        private fun getBatchStoryUseCase(): BatchStoryUseCase {
            return BatchStoryUseCase()
        }
    }
}
