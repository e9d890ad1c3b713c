package app.globalchat.ui

// 스토리보드 페이지별 입력 중/타이핑 완료 상태 전달용 데이터
internal data class StoryboardPageTypingState(
    val messageId: String,
    val isTypingActive: Boolean,
    val showCursor: Boolean,
)
