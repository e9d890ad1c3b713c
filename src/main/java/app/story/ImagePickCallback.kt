/*
 * Handles the images chosen in the album picker by trimming them to the navigator's resolved
 * maximum and, if any remain, emitting a navigation event that opens the creation screen in image
 * mode. That event carries the story's project id and remix context, and the first kept image
 * doubles as the main image data. The callback returns true whether or not it navigates.
 */
package app.story

import com.callelor.moment.common.bean.user.BaseStory
import com.callelor.moment.common.bean.user.ProjectType
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import app.content.type.ContentType
import app.content.type.createCustomEntranceInfo
import app.navigation2.ContentItem
import app.navigation2.NavigationEvent

class ImagePickCallback   (
    val navigator: StoryAlbumNavigator,
    val sourcePage: String,
    val story: BaseStory,
)
    : Function2 <List<ImageData>, ContentItem, Boolean> {
    override fun invoke(p1: List<ImageData>, p2: ContentItem): Boolean {
        // The resolved limit is at least 1, so with a limit of 3 and five picks only the first
        // three are kept; p2 is never read.
        val safeImages = p1.take(navigator.resolveMaxBaseImageSelectCount())
        // An empty pick emits nothing but still reports true.
        if (safeImages.isEmpty()) return true

        navigator.emitNavigation(
            NavigationEvent.NavigateToGlobalZenroBex(
                GlobalZenroBexInitParam(
                    source = sourcePage,
                    customEntranceInfo = "player_creation_bar".createCustomEntranceInfo(),
                    remixContext = navigator.toRemixContext(story),
                    baseImageList = safeImages,
                    imageData = safeImages.firstOrNull(),
                    creationMode = ContentType.IMAGE,
                    projectId = story.projectId,
                    projectType = ProjectType.PICTURE.value,
                    entryType = 1,
                )
            )
        )
        return true
    }
}
