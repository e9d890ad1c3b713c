/*
 * Carries the item type and id that open a music list. Each accessor returns the id only when the
 * type matches, so at most one of them is non-null.
 */
package app.model

data class MusicListInitParam(
    val initType: ItemType,
    val uniqueId: String,
    val updateInitMusicInfo: Boolean = true,
) {
    fun projectId() = if (initType == ItemType.TYPE_PROJECT) uniqueId else null
    fun storyId() = if (initType == ItemType.TYPE_STORY) uniqueId else null

    companion object {
        /**
         * Defaults updateInitMusicInfo to false, unlike the constructor's default of true.
         */
        fun fromStoryId(storyId: String, updateInitMusicInfo: Boolean = false): MusicListInitParam {
            return MusicListInitParam(
                initType = ItemType.TYPE_STORY,
                uniqueId = storyId,
                updateInitMusicInfo = updateInitMusicInfo
            )
        }
    }
}
