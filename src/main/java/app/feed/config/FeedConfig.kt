package app.feed.config

import com.google.gson.annotations.SerializedName

/**
 * Feed配置数据类
 * 定义Feed页面的各种配置参数
 */
data class FeedConfig(
    /**
     * 分页大小
     * 默认值：6
     */
    @SerializedName("page_size")
    val pageSize: Int = 6,
    
    /**
     * 冷池数量
     * 默认值：2
     */
    @SerializedName("cold_pool_count")
    val coldPoolCount: Int = 2,
    
    /**
     * 预加载阈值
     * 默认值：2
     */
    @SerializedName("preload_threshold")
    val preloadThreshold: Int = 2,

    /**
     * 后台刷新时间
     * 默认值：60
     */
    @SerializedName("background_refresh_time")
    val backgroundRefreshTime: Int = 60,

    /**
     * 每张图片播放时长
     * 默认值：5
     */
    @SerializedName("play_duration_per_image")
    val playDurationPerImage: Int = 5
)
