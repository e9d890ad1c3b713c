/*
 * Holds one music entry read from snake_case JSON keys and derives display text from it: source
 * picks a label and the UGC flag, which decides whether a tag joins the detail line.
 */
package com.callelor.moment.common.bean.audio

import com.google.gson.annotations.SerializedName

/**
 * 音乐信息
 */
data class MusicInfo(
    @SerializedName("music_id")
    val musicId: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("cover_url")
    val coverUrl: String?,
    @SerializedName("audio_url")
    val audioUrl: String,
    @SerializedName("duration")
    val duration: Double = 0.0,
    @SerializedName("tags")
    val tags: List<String>? = null,
    @SerializedName("can_modify")
    val canModify: Boolean = true,
    @SerializedName("source")
    val source: Int = 0,
    @SerializedName("author_name")
    val authorName: String? = null,
) {
    /**
     * Source 1 maps to "official", 2 to "ugc", and any other value to null.
     */
    val musicSource: String?
        get() = when (source) {
            1 -> "official"
            2 -> "ugc"
            else -> null
        }

    val isUgc: Boolean
        get() = source == 2

    fun detailText(): String {
        val segments = mutableListOf<String>()
        authorName?.takeIf { it.isNotBlank() }?.let(segments::add)
        if (!isUgc) {
            tags?.firstOrNull()?.takeIf { it.isNotBlank() }?.let(segments::add)
        }
        segments.add(formatDuration())
        // E.g. author "A", tag "pop" and duration 65.0 give "A · pop · 01:05".
        return segments.joinToString(" · ")
    }

    fun formatDuration(): String {
        // The fraction is dropped and minutes are not capped: 125.9 gives "02:05", and 3600.0
        // gives "60:00".
        val totalSeconds = duration.toInt()
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }
}
