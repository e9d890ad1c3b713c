/*
 * Replaces a media file with its newly saved version under the same id, then drops duplicate ids
 * from the list held by the view model's AlbumDataManager.
 */
package mfis

import app.gallery.MediaStoreFile
import app.image.SaveResult
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * 用新媒体替换选中文件列表中的项。
 * 若其他选中项指向同一媒体，则在替换后去重。
 */
internal class ReplaceSelectedImageLambda(
    private val source: SaveResult.Success,
    private val fileRef: Ref.ObjectRef<File>,
    private val target: MediaStoreFile,
    private val viewModel: AlbumPickerViewModel
) {
    companion object {
        /** 在替换后输出新列表前做去重。 */
        fun replaceAndDedup(
            target: MediaStoreFile,
            replacement: MediaStoreFile,
            list: List<MediaStoreFile>
        ): List<MediaStoreFile> {
            // Example: ids [1,2,1,3] with target 1 become [R,2,R,3], and distinctBy keeps the
            // first R, giving [R,2,3].
            val replaced = list.map { if (it.id == target.id) replacement else it }
            return replaced.distinctBy { it.id }
        }
    }

    operator fun invoke() {
        // The file is read from fileRef when this runs, not when the object is built.
        val updated = MediaStoreFile(
            uri = source.uri,
            file = fileRef.element,
            id = target.id
        )
        viewModel.viewModelScopeLauncher.updateState { list ->
            replaceAndDedup(target, updated, list)
        }
    }
}
