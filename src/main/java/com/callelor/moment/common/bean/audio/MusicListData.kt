package com.callelor.moment.common.bean.audio

import com.google.gson.annotations.SerializedName

/**
 * 音乐列表数据
 */
data class MusicListData(
    @SerializedName("music_enabled")
    val musicEnabled: Boolean = true,
    @SerializedName("selected_music")
    val selectedMusic: MusicInfo? = null,
    @SerializedName("recommend_music_list")
    val recommendMusicList: List<MusicInfo>? = null,
    @SerializedName("total")
    val total: Int = 0,
    @SerializedName("page")
    val page: Int = 1,
    @SerializedName("page_size")
    val pageSize: Int = 10,
    @SerializedName("selected_music_unavailable")
    val selectedMusicUnavailable: Boolean = false,
)
