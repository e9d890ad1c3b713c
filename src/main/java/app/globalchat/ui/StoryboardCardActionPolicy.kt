package app.globalchat.ui

// 스토리보드 카드 액션 버튼 노출/활성화 기준을 관리하는 정책
internal data class StoryboardCardActionPolicy(
    val isVisible: Boolean,
    val isEnabled: Boolean,
    val isTextAreaEditEnabled: Boolean,
)
