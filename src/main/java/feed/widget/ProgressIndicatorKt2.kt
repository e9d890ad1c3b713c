/*
 * Shows a rounded capsule with a label and a ring that fills clockwise while a save phase runs.
 * VideoSaveProgressIndicator watches the incoming phase in a LaunchedEffect and drives an
 * Animatable from 0 to 1 over the given duration. It composes ProgressCapsule only while its own
 * isSaving flag is true. ProgressCapsule holds no state: it clamps the progress it receives and
 * draws a full track ring with a sweep arc on top. When the animation reaches 1,
 * onAnimationComplete runs, then the capsule hides and the remembered phase returns to IDLE.
 */
package feed.widget

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.shadow.commonShadow
import app.story.SaveState
import kert.AppTheme
import com.callelor.moment.home.R

// **檔案說明**：負責進度指示器相關 Compose UI 顯示。
// **技術細節**：組合 Compose 元件與狀態，完成 UI 呈現與互動。
/**
 * 視頻保存進度指示器
 *
 * 當保存狀態為 SAVING 或 SAVING_REMOTE 時顯示，
 * 進度從 0 動畫到 1，動畫完成後回調並關閉。
 *
 * @param phase 目前的資料夾儲存狀態（由上層傳入）
 * @param durationMillis 進度條動畫時長（毫秒）
 * @param modifier 外部修飾符
 * @param onAnimationComplete 動畫完成後的回調
 */
@Composable
fun VideoSaveProgressIndicator(
    phase: SaveState,
    durationMillis: Long,
    modifier: Modifier = Modifier,
    onAnimationComplete: () -> Unit = {},
) {
    // Remembered so the value survives recomposition; reading progressAnim.value below recomposes
    // this function on every animation frame.
    val progressAnim = remember { Animatable(0f) }
    var isSaving by remember { mutableStateOf(false) }
    // Holds the last phase the effect acted on, so the effect can tell a real change from a repeat
    // of the phase it already handled.
    var savePhase by remember { mutableStateOf(SaveState.IDLE) }

    // 監聽 phase 為 SAVING/SAVING_REMOTE 時開始動畫
    LaunchedEffect(phase, durationMillis) {
        // After a save finishes, savePhase is IDLE, so an incoming IDLE skips the body, while a
        // fresh SAVING runs it again.
        if (phase != savePhase) {
            // Sets the ring back to empty before each new save, and also when a non-saving phase
            // arrives, so no partial value carries over.
            progressAnim.snapTo(0f)
            if (phase == SaveState.SAVING || phase == SaveState.SAVING_REMOTE) {
                savePhase = phase
                isSaving = true
                // Suspends until the tween ends; a durationMillis of 1500 fills the ring over 1.5
                // s. If a key change restarts the effect first, this coroutine is cancelled and
                // the callback below does not run.
                progressAnim.animateTo(1f, animationSpec = tween(durationMillis.toInt()))
                onAnimationComplete()
            }
            // A finished save and a non-saving phase both hide the capsule and go back to IDLE, so
            // that a later saving phase counts as a change again.
            isSaving = false
            savePhase = SaveState.IDLE
        }
    }

    // The caller's modifier reaches the layout only through the capsule, so nothing is laid out
    // while this is false.
    if (isSaving) {
        ProgressCapsule(
            label = stringResource(R.string.home_loading_saving),
            progress = progressAnim.value,
            modifier = modifier,
        )
    }
}


/**
 * 膠囊進度指示器
 *
 * 圓弧填充動畫，轉 360 度，預設從上方開始順時針繞
 *
 * @param label 顯示文字
 * @param progress 進度值（0f-1f）
 * @param modifier 外部修飾符
 * @param size 進度指示器大小
 * @param strokeWidth 環形線寬
 * @param trackColor 背景軌道顏色
 * @param progressColor 進度顏色
 * @param startAngle 起始角度（-90 = 從上方開始）
 */
@Composable
fun ProgressCapsule(
    label: String,
    progress: Float,
    modifier: Modifier = Modifier,
    size: Dp = 24.dp,
    strokeWidth: Dp = 2.5.dp,
    trackColor: Color = AppTheme.colors.StorySource,
    progressColor: Color = AppTheme.colors.submitRoleName,
    startAngle: Float = -90f,
) {
    // Keeps the sweep within one turn; for example, 1.2 becomes 1 (360°) and -0.3 becomes 0, which
    // draws no progress arc.
    val clamped = progress.coerceIn(0f, 1f)
    val density = LocalDensity.current
    // Recomputed only when density or stroke width changes.
    val strokePx = remember(density, strokeWidth) { with(density) { strokeWidth.toPx() } }
    Row(
        modifier = modifier
            .commonShadow()
            .background(AppTheme.colors.renderOwnerContent, androidx.compose.foundation.shape.CircleShape)
            .padding(start = 16.dp, top = 10.dp, end = 10.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            color = AppTheme.colors.submitRoleName,
            fontSize = 15.sp,
            fontWeight = FontWeight.W600,
        )
        Box(
            modifier = Modifier.size(size),
            contentAlignment = Alignment.Center,
        ) {
            Canvas(modifier = Modifier.matchParentSize()) {
                // Takes the stroke width off the diameter because a stroke straddles its path.
                // With 24 dp, 2.5 dp and a density of 2, the diameter is 48 - 5 = 43 px and the
                // inset is 2.5 px, so the stroke stays inside the canvas. The value never goes
                // below zero.
                val arcDiameter = (this.size.minDimension - strokePx).coerceAtLeast(0f)
                val arcSize = Size(arcDiameter, arcDiameter)
                val topLeft = Offset(
                    x = (this.size.width - arcDiameter) / 2f,
                    y = (this.size.height - arcDiameter) / 2f,
                )
                // 背景軌道圓環
                drawArc(
                    color = trackColor,
                    startAngle = startAngle,
                    sweepAngle = 360f,
                    useCenter = false,
                    topLeft = topLeft,
                    size = arcSize,
                    style = Stroke(width = strokePx, cap = StrokeCap.Round)
                )
                // 依 progress 填充圓弧（0→1 對應 0→360 度）
                if (clamped > 0f) {
                    // Shares the track's start angle and rect, so progress 0.25 sweeps 90°, from
                    // the top to the right at the default -90.
                    drawArc(
                        color = progressColor,
                        startAngle = startAngle,
                        sweepAngle = clamped * 360f,
                        useCenter = false,
                        topLeft = topLeft,
                        size = arcSize,
                        style = Stroke(width = strokePx, cap = StrokeCap.Round)
                    )
                }
            }
        }
    }
}
