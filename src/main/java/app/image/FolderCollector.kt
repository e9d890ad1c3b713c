/*
 * Appends one AlbumFolder per entry in the owner's folderBasicInfo to the shared output list, with
 * an empty path; output is not cleared first, so repeated calls append again.
 */
package app.image

import app.gallery.AlbumFolder

/**
 * 多图模式文件夹收集器
 * 将预扫描的 folderBasicInfo 转换为 AlbumFolder 列表
 */
class FolderCollector(
    private val owner: MediaStoreUtils,
    private val output: ArrayList<AlbumFolder>
) {
    fun collect() {
        for ((bucketId, info) in owner.folderBasicInfo) {
            output.add(AlbumFolder(
                name = info.name,
                path = "",
                imageCount = info.imageCount,
                bucketId = bucketId
            ))
        }
    }
}
