/*
 * Renders a full-screen image cropper in Compose. ImageCropContent measures the space between the
 * status bar plus title bar and the bottom save button, fits a crop box of the configured aspect
 * ratio into that space, and computes a cover scale so the bitmap fills the box at zoom 1. It
 * keeps the user's zoom and pan as state, seeded either from an existing crop area or from the
 * given initial values, and hands them to CropperCanvas. CropperCanvas draws the transformed
 * bitmap, dims everything outside the circle or rounded-rect crop path, and reports pinch and drag
 * changes back up. A top bar chosen by the toolbar mode and a save button sit over the canvas;
 * saving passes the box size, both scales, the offset and the corner radius to the caller.
 */
package app.imagecrop

import android.graphics.Bitmap
import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callelor.moment.common.bean.wss.CropArea
import com.callelor.moment.home.HomeDrawableIds
import drawable.CommonIcons
import drawable.Dimens
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.widget.liquidGlassStyle
import icons.closePainter
import kert.AppTheme
import kotlin.math.max
import kotlin.math.min

/**
 * Default for both padding parameters of ImageCropContent, and also the horizontal inset of the
 * bottom button column.
 */
private val CropContentDefaultPadding = 24.dp

/** 底部保存按钮区域与导航栏之间的间距。 */
private val CropBottomButtonVerticalPadding = 12.dp

/**
 * Row of title-bar height with a circular back button at the start and a circular delete button at
 * the end; each button is 36dp with a 17dp tinted icon and sends its tap through debounceClick to
 * the matching callback.
 */
@Composable
private fun BackAndDeleteBar(
    modifier: Modifier = Modifier,
    onBackClick: () -> Unit,
    onDeleteClick: () -> Unit
){
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(Dimens.commonTitleBarHeight),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(AppTheme.colors.circleButtonColor, CircleShape)
                .debounceClick { onBackClick() },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(CommonIcons.commonBackIcon),
                contentDescription = "返回",
                modifier = Modifier.size(17.dp),
                tint = AppTheme.colors.iconColor
            )
        }

        // Carries a test tag so UI tests can find the delete button; the back button has none.
        Box(
            modifier = Modifier
                .size(36.dp)
                .debugTestTag("story_crop_delete_button")
                .background(AppTheme.colors.circleButtonColor, CircleShape)
                .debounceClick { onDeleteClick() },
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(HomeDrawableIds.icon_crop_delete),
                contentDescription = "删除",
                modifier = Modifier.size(17.dp),
                tint = AppTheme.colors.iconColor
            )
        }
    }
}

/**
 * Draws the crop view and turns pinch and pan gestures into new scale and offset values for the
 * caller. Drawing always uses the scale and offset parameters, so the image only moves once the
 * caller feeds the reported values back in.
 */
@Composable
private fun CropperCanvas(
    bitmap: Bitmap,
    imageSize: Size,
    config: ImageCropConfig,
    cornerRadius: Float,
    fitScale: Float,
    scale: Float,
    onScaleChange: (Float) -> Unit,
    offset: Offset,
    onOffsetChange: (Offset) -> Unit,
    topInset: Float,
    bottomInset: Float,
    gesturesEnabled: Boolean
) {
    // Local copies seeded from the outer state, so each gesture event builds on the previous
    // event's result without waiting for recomposition. They reset when the bitmap, crop-box
    // size or outer state changes.
    var currentScale by remember(bitmap, imageSize, scale) { mutableFloatStateOf(scale) }
    var currentOffset by remember(bitmap, imageSize, offset) { mutableStateOf(offset) }
    // Read during composition and captured by the draw block below as the overlay colour.
    val primary = AppTheme.colors.primaryColor

    // Rotation and centroid are ignored. Zoom multiplies the running scale and is floored at 1, so
    // the user can never zoom out past the cover fit computed by the caller. The pan limit is
    // recomputed from the new scale before the offset is clamped, so zooming out also pulls the
    // offset back inside the smaller allowed range.
    val transformableState = rememberTransformableState { _, zoomChange, panChange, _ ->
        val nextScale = (currentScale * zoomChange).coerceAtLeast(1f)
        // 缩放结果限制下限后立即同步到外层。
        currentScale = nextScale
        onScaleChange(nextScale)
        // The returned size is used as a symmetric bound: each offset axis is kept within plus or
        // minus its width or height.
        val maxOffset = ImageCropUtils.computeCropOffset(
            bitmap = bitmap,
            imageSize = imageSize,
            baseScale = fitScale,
            uiScale = nextScale
        )
        val nextOffset = currentOffset + panChange
        currentOffset = Offset(
            x = nextOffset.x.coerceIn(-maxOffset.width, maxOffset.width),
            y = nextOffset.y.coerceIn(-maxOffset.height, maxOffset.height)
        )
        onOffsetChange(currentOffset)
    }

    // Gestures are detected over the whole screen-sized box, not just the crop box, and are
    // switched off while saving.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .transformable(
                state = transformableState,
                enabled = gesturesEnabled
            )
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // 可见区域下边缘，不小于顶部插值
            val visibleBottom = (size.height - bottomInset).coerceAtLeast(topInset)
            // The box is centred horizontally and midway between the two insets; for example,
            // topInset 300, height 2400 and bottomInset 400 give visibleBottom 2000 and a centre y
            // of 1150.
            val cropCenter = Offset(size.width / 2f, (topInset + visibleBottom) / 2f)
            val imageTopLeft = Offset(
                cropCenter.x - imageSize.width / 2f,
                cropCenter.y - imageSize.height / 2f
            )
            val cropPath = Path()

            when (config.cropShape) {
                ClipShape.Circle -> {
                    // Circle mode uses the shorter side, so for a non-square box the circle is
                    // inscribed and touches only two of its sides.
                    val radius = min(imageSize.width, imageSize.height) / 2f
                    cropPath.addOval(
                        Rect(
                            topLeft = Offset(cropCenter.x - radius, cropCenter.y - radius),
                            bottomRight = Offset(cropCenter.x + radius, cropCenter.y + radius)
                        )
                    )
                }

                ClipShape.RoundedRect -> {
                    // Rounded-rect mode covers the whole crop box, using the corner radius already
                    // converted to pixels.
                    cropPath.addRoundRect(
                        RoundRect(
                            left = imageTopLeft.x,
                            top = imageTopLeft.y,
                            right = imageTopLeft.x + imageSize.width,
                            bottom = imageTopLeft.y + imageSize.height,
                            cornerRadius = CornerRadius(cornerRadius)
                        )
                    )
                }
            }

            // The matrix places the bitmap in crop-box coordinates, which is why the canvas is
            // translated to the box's top-left first; the bitmap is not clipped and may extend
            // past the box.
            val matrix = ImageCropUtils.cropMatrix(
                bitmap = bitmap,
                imageSize = imageSize,
                baseScale = fitScale,
                uiScale = scale,
                offset = offset
            )
            // Save and restore keep the translation from affecting the overlay drawn next.
            drawIntoCanvas { canvas ->
                canvas.nativeCanvas.save()
                canvas.nativeCanvas.translate(imageTopLeft.x, imageTopLeft.y)
                canvas.nativeCanvas.drawBitmap(bitmap, matrix, Paint(Paint.ANTI_ALIAS_FLAG))
                canvas.nativeCanvas.restore()
            }

            // Drawn after the bitmap so the overlay covers it: ClipOp.Difference paints the
            // translucent theme colour everywhere except inside the crop path, leaving only the
            // cropped region at full brightness.
            clipPath(
                path = cropPath,
                clipOp = ClipOp.Difference
            ) {
                drawRect(color = primary.copy(alpha = config.overlayAlpha))
            }
        }
    }
}

/**
 * ImageCrop 页面内容，接收外部已经加载好的 Bitmap，不感知图片来源。
 *
 * @param bitmap 待裁剪位图。
 * @param config 裁剪配置。
 * @param isLoading 保存中状态，true 时显示加载指示器并禁止重复点击。
 * @param topPadding 裁剪区域左右两侧的内边距。
 * @param bottomPadding 裁剪区域上下两侧额外的内边距。
 * @param initialScale 初始缩放倍率。
 * @param initialOffset 初始偏移量。
 * @param cropArea 已有的裁剪区域，有效时用于推算初始缩放和偏移。
 * @param onBackClick 返回按钮回调。
 * @param onDeleteClick 顶部删除按钮回调。
 * @param onSaveClick 保存按钮回调，依次传入裁剪框尺寸、基础缩放、当前缩放、当前偏移和圆角像素值。
 */
@Composable
fun ImageCropContent(
    bitmap: Bitmap,
    config: ImageCropConfig,
    isLoading: Boolean,
    topPadding: Dp = CropContentDefaultPadding,
    bottomPadding: Dp = CropContentDefaultPadding,
    initialScale: Float = 1f,
    initialOffset: Offset = Offset.Zero,
    cropArea: CropArea? = null,
    onBackClick: () -> Unit,
    onDeleteClick: () -> Unit = {},
    onSaveClick: (visibleSize: Size, baseScale: Float, uiScale: Float, offset: Offset, cornerRadius: Float) -> Unit
) {
    // All insets below are turned into pixels so they can be compared with the constraints and the
    // canvas size.
    val density = LocalDensity.current

    val cornerRadiusPx = with(density) { config.cornerRadius.toPx() }
    val statusBarTop = WindowInsets.statusBars.getTop(density).toFloat()
    val titleBarHeightPx = density.run { Dimens.commonTitleBarHeight.toPx() }
    // The crop region starts below both the status bar and the title bar.
    val topInsetPx = statusBarTop + titleBarHeightPx
    // Space taken by the bottom column: navigation bar, button height and its 12dp padding,
    // matching the padding applied to that column further down.
    val bottomInset = with(density) {
        WindowInsets.navigationBars.getBottom(density).toFloat() +
            (Dimens.commonBottomButtonHeight + CropBottomButtonVerticalPadding).toPx()
    }

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val topPaddingPx = with(density) { topPadding.toPx() }
        val bottomPaddingPx = with(density) { bottomPadding.toPx() }
        val screenWidth = constraints.maxWidth.toFloat()
        val screenHeight = constraints.maxHeight.toFloat()
        // topPadding is taken off both the left and right edges and bottomPadding off both the top
        // and bottom, each result floored at 1px. Example: a width of 1080 with 24dp at density 3
        // gives 1080 − 144 = 936.
        val areaWidth = (screenWidth - topPaddingPx * 2).coerceAtLeast(1f)
        val areaHeight = (screenHeight - topInsetPx - bottomInset - bottomPaddingPx * 2).coerceAtLeast(1f)

        // Largest box of the given width-to-height ratio that fits the area; a non-positive ratio
        // falls back to square. Example: area 936×1500 with ratio 0.75 needs height 1248, which
        // fits, so the box is 936×1248; ratio 0.5 would need 1872, so the box becomes 750×1500.
        val imgSize = remember(areaWidth, areaHeight, config.aspectRatio) {
            val width = areaWidth.coerceAtLeast(1f)
            val height = areaHeight.coerceAtLeast(1f)
            val ratio = config.aspectRatio.takeIf { it > 0f } ?: 1f
            val calculatedHeight = width / ratio
            if (calculatedHeight <= height) {
                Size(width, calculatedHeight)
            } else {
                Size(height * ratio, height)
            }
        }

        // Cover scale: taking the larger ratio means that at uiScale 1 the bitmap fills the box on
        // both axes and overflows on one. Example: a 4000×3000 bitmap and a 936×1248 box give
        // max(0.234, 0.416) = 0.416, so the bitmap is drawn at 1664×1248.
        val baseScale = remember(bitmap.width, bitmap.height, imgSize) {
            max(
                imgSize.width / bitmap.width,
                imgSize.height / bitmap.height
            )
        }

        // Starting zoom and pan. A crop area with all four fields present and a positive size is
        // read in bitmap pixels and takes precedence; otherwise initialScale and initialOffset are
        // used as given, without clamping.
        val initialState = remember(bitmap, imgSize, baseScale, cropArea, initialScale, initialOffset) {
            val derivedState = cropArea?.let { area ->
                val left = area.x
                val top = area.y
                val width = area.width
                val height = area.height
                if (
                    left == null ||
                    top == null ||
                    width == null ||
                    height == null ||
                    width <= 0 ||
                    height <= 0
                ) {
                    return@let null
                }
                // Zoom at which the scaled area just reaches the box on one axis; taking the max
                // keeps the box inside the area, and the floor of 1 keeps the cover fit. With the
                // example above and an area of 2000×1500, this is max(936/832, 1248/624) = 2.0.
                val targetScaleX = imgSize.width / (width * baseScale)
                val targetScaleY = imgSize.height / (height * baseScale)
                val targetScale = max(targetScaleX, targetScaleY).coerceAtLeast(1f)
                val maxOffset = ImageCropUtils.computeCropOffset(bitmap, imgSize, baseScale, targetScale)
                // Offset is the distance from the bitmap centre to the area centre, scaled to
                // screen pixels. Continuing the example with left 1000 and top 0: x = (2000 −
                // 2000)·0.832 = 0 and y = (1500 − 750)·0.832 = 624, then both are clamped to the
                // pan limit for zoom 2.
                val offsetX = (bitmap.width / 2f - (left + width / 2f)) * (baseScale * targetScale)
                val offsetY = (bitmap.height / 2f - (top + height / 2f)) * (baseScale * targetScale)
                targetScale to Offset(
                    x = offsetX.coerceIn(-maxOffset.width, maxOffset.width),
                    y = offsetY.coerceIn(-maxOffset.height, maxOffset.height)
                )
            }
            derivedState ?: (initialScale to initialOffset)
        }

        // 图片缩放
        var scale by remember(bitmap, imgSize, cropArea, initialScale, initialOffset) { mutableFloatStateOf(initialState.first) }
        // Scale and offset hold the gesture results. They are re-seeded from initialState whenever
        // the bitmap, box size, crop area or initial values change, which discards earlier
        // adjustments.
        var offset by remember(bitmap, imgSize, cropArea, initialScale, initialOffset) { mutableStateOf(initialState.second) }

        // The insets passed here include bottomPadding on both sides, so the canvas centres the
        // box in the same band that was used to size it.
        CropperCanvas(
            bitmap,
            imgSize,
            config,
            cornerRadius = cornerRadiusPx,
            fitScale = baseScale,
            scale,
            { scale = it },
            offset,
            { offset = it },
            topInsetPx + bottomPaddingPx,
            bottomInset + bottomPaddingPx,
            gesturesEnabled = !isLoading,
        )

        // 返回按钮
        when (config.topBarStyle) {
            // Only a close button at the start of a row below the status bar. Because the 16dp
            // padding comes before the glass style and click, the margin is not tappable, and the
            // 8dp padding after the size leaves a 20dp icon inside a 36dp button.
            ToolbarMode.CloseOnly -> {
                Row(
                    modifier = Modifier
                        .statusBarsPadding()
                        .fillMaxWidth()
                        .height(Dimens.commonTitleBarHeight),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = CommonIcons.closePainter(),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 16.dp)
                            .liquidGlassStyle()
                            .debounceClick { onBackClick() }
                            .size(36.dp)
                            .padding(8.dp),
                        colorFilter = ColorFilter.tint(AppTheme.colors.iconColor)
                    )
                }
            }
            // Back and delete buttons across the top, inset 16dp from each side and placed below
            // the status bar.
            ToolbarMode.BackAndDelete -> {
                BackAndDeleteBar(
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(horizontal = 16.dp)
                        .align(Alignment.TopCenter),
                    onBackClick = onBackClick,
                    onDeleteClick = onDeleteClick
                )
            }
        }

        // 下方按钮区域
        Column(
            modifier = Modifier
                .navigationBarsPadding()
                .padding(bottom = CropBottomButtonVerticalPadding)
                .padding(horizontal = CropContentDefaultPadding)
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The button stays enabled while saving, so the isLoading check is what stops repeated
            // saves. Values are read at tap time, so the caller gets the latest gesture state
            // together with the box size and both scales.
            Button(
                onClick = {
                    if (!isLoading) {
                        onSaveClick(imgSize, baseScale, scale, offset, cornerRadiusPx)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(Dimens.commonBottomButtonHeight)
                    .debugTestTag("story_crop_save_button"),
                shape = RoundedCornerShape(28.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = AppTheme.colors.iconColor,
                    contentColor = AppTheme.colors.primaryColor
                )
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Empty 16dp slot that mirrors the indicator slot on the right, so the label
                    // stays centred whether or not the spinner is shown.
                    Box(
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .size(16.dp)
                    )
                    Text(
                        text = if (isLoading) config.savingButtonText else config.saveButtonText,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium
                    )
                    Box(
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(16.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The spinner appears only while saving, next to the saving label.
                        if (isLoading) {
                            CircularProgressIndicator(
                                modifier = Modifier.fillMaxSize(),
                                color = AppTheme.colors.progressColor,
                                strokeWidth = 2.dp
                            )
                        }
                    }
                }
            }
        }
    }
}
