/*
 * Recognizes drafts of interactive comics and returns their comic, preferring the draft's own
 * comic over the one in its initial data; a null draft gives false or null.
 */
package app.globalchat

import com.callelor.moment.common.bean.feed.InteractiveComicItem
import com.callelor.moment.common.bean.user.DraftItem
import com.callelor.moment.common.bean.user.ProjectType

fun DraftItem?.isFenbeLixDraft(): Boolean {
    if (this == null) {
        return false
    }
    if (initialData?.projectType == ProjectType.INTERACTIVE_COMIC.value) {
        return true
    }
    return interactiveComic != null || initialData?.interactiveComic != null
}

fun DraftItem?.resolveFenbeLixComic(): InteractiveComicItem? {
    if (this == null) {
        return null
    }
    return interactiveComic ?: initialData?.interactiveComic
}
