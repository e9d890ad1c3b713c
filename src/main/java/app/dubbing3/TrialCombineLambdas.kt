/*
 * Small factory helpers that pack combined flow values into a playback-condition holder or an
 * item, enabled and active triple.
 */
package app.dubbing3

import app.navigation2.ContentItem

fun voiceTrialPlaybackCondition(uiState: VoiceUiState, isViewResumed: Boolean, interceptByCloneVoice: Boolean) =
    VoiceTrialPlaybackCondition(uiState, isViewResumed, interceptByCloneVoice)

fun contentItemTriple(item: ContentItem, enabled: Boolean, active: Boolean) =
    Triple(item, enabled, active)
