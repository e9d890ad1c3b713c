package feed.card

import app.obtato.MakeSameCardTransformState

/**
 * 宿主传入的手势状态：缩放控制器、捏合 / 长按状态及其变更回调。
 */
internal data class StoryImageGestureHostState(
    val pinchController: MakeSameCardTransformState,
    val isPinching: Boolean,
    val isLongPressing: Boolean,
    val onPinchingChanged: (Boolean) -> Unit,
    val onLongPressingChanged: (Boolean) -> Unit,
)
