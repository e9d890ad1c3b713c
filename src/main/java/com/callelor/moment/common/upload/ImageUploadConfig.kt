/*
 * Holds the settings for preparing an image for upload: whether to scale it, the target pixel
 * size, quality from 0 to 100, and an optional byte-array transform. The screen-based size
 * defaults are read each time an instance is created without explicit sizes.
 */
package com.callelor.moment.common.upload

import kqus.ScreenUtils

/**
 * 图片上传配置类
 * 定义图片处理和上传时的各种参数
 */
data class ImageUploadConfig(
    /**
     * 是否需要对图片进行缩放处理
     * true: 启用图片缩放功能
     * false: 不进行图片缩放处理
     */
    val enableImageScale: Boolean = true,

    /**
     * 缩放后的目标图片宽度（像素）
     */
    val scaleWidth: Int = ScreenUtils.screenWidth() * 2,

    /**
     * 缩放后的目标图片高度（像素）
     */
    val scaleHeight: Int = ScreenUtils.screenHeight() * 2,

    /**
     * 图片压缩质量（0-100）
     */
    val imageQuality: Int = 85,

    /**
     * 可选的图片处理函数，接收原始字节数组并返回处理后的字节数组
     */
    val imageProcessor: ((ByteArray) -> ByteArray?)? = null
) {
    /**
     * The presets are built once, when the companion initializes, so their screen-based sizes are
     * fixed at that moment; on a 1080-pixel-wide screen, DEFAULT scales to 2160 wide and
     * HIGH_QUALITY to 3240. Only DEFAULT and ORIGINAL are exposed to Java as static fields.
     */
    companion object {

        /**
         *  默认配置（缩放到屏幕尺寸的两倍）
         */
        @JvmField
        val DEFAULT = ImageUploadConfig()

        /**
         *  原图上传（不进行缩放）
         */
        @JvmField
        val ORIGINAL = ImageUploadConfig(
            enableImageScale = false
        )

        /**
         * 高质量缩放配置
         */
        val HIGH_QUALITY = ImageUploadConfig(
            scaleWidth = ScreenUtils.screenWidth() * 3,
            scaleHeight = ScreenUtils.screenHeight() * 3,
            imageQuality = 95
        )

        /**
         *  缩略图配置
         */
        val THUMBNAIL = ImageUploadConfig(
            scaleWidth = 400,
            scaleHeight = 400,
            imageQuality = 70
        )

        /**
         *  头像配置
         */
        val AVATAR = ImageUploadConfig(
            scaleWidth = 800,
            scaleHeight = 800,
            imageQuality = 90
        )
    }
}
