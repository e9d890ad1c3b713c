/*
 * Wraps three MediaStoreUtils queries (recent-image count, the first image of a page, and the
 * folder list) so that callers get a fallback value instead of an exception. Each query appears in
 * three variants with the same call and fallback. Only the last three variants also write a tagged
 * error line before the stack-trace log.
 */
package mfis

import app.gallery.AlbumFolder
import app.gallery.MediaStoreFile
import app.image.MediaStoreUtils
import lacp.AppLogger
import java.util.concurrent.CancellationException

/**
 * Holds no state besides source, so every call queries it again and nothing is cached.
 */
class AlbumLoader(private val source: MediaStoreUtils) {

    /** 图片总数，出错时返回 0 */
    suspend fun countRecentImages(): Int {
        return try {
            // The count is the size of the full returned list, so the whole list is fetched just
            // to count it.
            source.getRecentImages().size
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            0
        }
    }

    /** 第一页的第一张图片，出错时返回 null */
    suspend fun firstImageFile(): MediaStoreFile? {
        return try {
            // firstOrNull returns null on an empty page, so null means either a failure or no
            // images.
            source.getImagesPaged(1, 0).firstOrNull()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            null
        }
    }

    /** 全部文件夹，出错时返回空列表 */
    suspend fun allImages(): List<AlbumFolder> {
        return try {
            source.getAllFolders()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            // An empty list is also what an error returns, so callers cannot tell "no folders"
            // from a failure.
            emptyList()
        }
    }

    /** 图片总数，出错时返回 0 */
    suspend fun countImagesForAlbum(): Int {
        return try {
            // Same call and fallback as countRecentImages, so both always give the same result.
            source.getRecentImages().size
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            0
        }
    }

    /** 第一页的第一张图片，出错时返回 null */
    suspend fun firstImageForAlbum(): MediaStoreFile? {
        return try {
            source.getImagesPaged(1, 0).firstOrNull()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            null
        }
    }

    /** 全部文件夹，出错时返回空列表 */
    suspend fun allImagesForAlbum(): List<AlbumFolder> {
        return try {
            source.getAllFolders()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.getLogWTF(e)
            emptyList()
        }
    }

    /** 图片总数，出错时记录日志并返回 0 */
    suspend fun countImagesLogged(): Int {
        return try {
            source.getRecentImages().size
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // If e.message is null, the string interpolation writes "null".
            AppLogger.logE("loadAndBuildAlbumFolders: 获取图片总数失败 ${e.message}", "FenviBexViewModel")
            AppLogger.getLogWTF(e)
            0
        }
    }

    /** 获取封面图片，出错时记录日志并返回 null */
    suspend fun coverImageFile(): MediaStoreFile? {
        return try {
            source.getImagesPaged(1, 0).firstOrNull()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.logE("loadAndBuildAlbumFolders: 获取封面图片失败 ${e.message}", "FenviBexViewModel")
            AppLogger.getLogWTF(e)
            null
        }
    }

    /** 文件夹列表，出错时记录日志并返回空列表 */
    suspend fun folderList(): List<AlbumFolder> {
        return try {
            source.getAllFolders()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLogger.logE("loadAndBuildAlbumFolders: 加载文件夹列表失败 ${e.message}", "FenviBexViewModel")
            AppLogger.getLogWTF(e)
            emptyList()
        }
    }

}
