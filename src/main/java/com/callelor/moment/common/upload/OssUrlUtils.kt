package com.callelor.moment.common.upload

import androidx.annotation.DrawableRes
import app.config3.AppFlavorConfig
import drawable.CommonIcons

private const val OSS_PROCESS_PARAM_NAME = "x-oss-process"

object OssUrlUtils {

    /**
     * Read from the flavor config on every access, not cached.
     */
    val DEFAULT_CDN_URL: String
        get() = AppFlavorConfig.flavorData.cdnUrl

    @JvmStatic
    fun getAvatarRes(
        avatar: String?,
        @DrawableRes default: Int = CommonIcons.defaultAvatar
    ): Any {
        // A null or blank avatar gives the drawable id instead of a URL, which is why the return
        // type is Any.
        val f = avatar?.takeIf { it.isNotBlank() }?.let { toDownloadUrl(it) }
        return f ?: default
    }

    // Strips every x-oss-process query parameter, keeping the other parameters and the fragment.
    @JvmStatic
    fun removeOSSProcess(url: String?): String? {
        if (url.isNullOrBlank()) return null
        var rawUrl = url
        // The fragment is split off first so that a '?' or '&' inside it is never treated as part
        // of the query.
        var footerIndex = rawUrl.indexOf('#')
        if (footerIndex < 0) {
            footerIndex = rawUrl.length
        }

        val footer = rawUrl.substring(footerIndex)
        rawUrl = rawUrl.substring(0, footerIndex)

        val queryIndex = rawUrl.indexOf('?')
        if (queryIndex < 0) {
            return url
        }
        val query = rawUrl.substring(queryIndex + 1)
        if (query.isEmpty()) {
            return url
        }

        // Separators are "&" and its escaped form written out literally.
        val elements = query.split("&", "\\u0026")
        var modified = false
        val newQueryPieces = mutableListOf<String>()

        for (element in elements) {
            if (element.isEmpty()) {
                continue
            }

            // A piece without '=' is compared whole, so a bare "x-oss-process" is also dropped.
            val splitElement = element.substringBefore("=")

            if (OSS_PROCESS_PARAM_NAME == splitElement) {
                modified = true
                continue
            }
            newQueryPieces.add(element)
        }

        if (!modified) {
            return url
        }

        val filteredUrl = rawUrl.substring(0, queryIndex)

        return if (newQueryPieces.isEmpty()) {
            filteredUrl + footer
        } else (filteredUrl + "?" + newQueryPieces.joinToString("&") + footer)
    }

    @JvmStatic
    fun toDownloadUrl(avatar: String?): String? {
        if (avatar.isNullOrBlank()) return null
        return if (avatar.startsWith("http://") || avatar.startsWith("https://")) {
            avatar
        } else {
            // Example: "img/a.png" becomes DEFAULT_CDN_URL + "/img/a.png"; an existing leading
            // slash is not doubled.
            val suffix = if (avatar.startsWith("/")) avatar else "/$avatar"
            "$DEFAULT_CDN_URL$suffix"
        }
    }

    @JvmStatic
    fun useOSSCrop(avatarUrl: String?, x: Int, y: Int, w: Int, h: Int): String? {
        if (avatarUrl.isNullOrBlank()) return null
        // No existing crop is checked for, so repeated calls stack crop parameters.
        val resizeOssProcess = "x-oss-process=image/crop,x_${x},y_${y},w_${w},h_${h}"
        return if (avatarUrl.contains("?")) {
            "$avatarUrl&$resizeOssProcess"
        } else {
            "$avatarUrl?$resizeOssProcess"
        }
    }

    @JvmStatic
    fun useOSSResize(avatarUrl: String?, w: Int, h: Int): String? {
        if (avatarUrl.isNullOrBlank()) return null
        val resizeOssProcess = "x-oss-process=image/resize,m_mfit,w_${w},h_${h}"
        // Only a resize with this exact mode and numeric sizes is replaced in place, so
        // w_100,h_100 becomes the new sizes.
        val regex = "x-oss-process=image/resize,m_mfit,w_\\d+,h_\\d+".toRegex()
        return if (avatarUrl.contains(regex)) {
            avatarUrl.replace(regex, resizeOssProcess)
        } else if (avatarUrl.contains("?")) {
            "$avatarUrl&$resizeOssProcess"
        } else {
            "$avatarUrl?$resizeOssProcess"
        }
    }
}
