/*
 * Renders a 9:16 profile card that stands for a user's drafts, with a background, a count label
 * and a red-dot badge at the top, and an optional status line at the bottom. The first draft in
 * the DraftInfo drives the visuals. Its cover URL loads through Coil, or a gradient text bitmap is
 * used when there is no URL. Its queue flag, draftStatus and redraw/read/unlock state pick which
 * bottom status text or StatusIcon appears.
 */
package com.callelor.moment.home.page.userprofile.widget

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.callelor.moment.common.bean.user.DraftInfo
import com.callelor.moment.common.bean.user.hasGeneratedDraftResult
import com.callelor.moment.common.bean.user.isInGenerationQueue
import com.callelor.moment.common.bean.user.isNeedUnlock
import com.callelor.moment.common.bean.user.resolveCoverImage
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.R
import app.deeplink.createGradientTextBitmap
import app.sticker.StatusIcon
import app.compose2.debounceClick
import app.compose2.debugTestTag
import app.shadow.TextShadowStyle
import kert.AppTheme
import compose.widget.RedDot

/**
 * Previewable because every parameter has a default. With info null, the card shows the
 * default-title gradient bitmap, a draft count of 0 and a red dot of 1.
 */
@Preview
@Composable
fun UserProfileDraftCard(
    modifier: Modifier = Modifier,
    info: DraftInfo? = null,
    redDotCount: Int = 1,
    onClick: () -> Unit = {},
    enabled: Boolean = true,
) {
    Box(
        modifier = modifier
            .padding(4.dp)
            .fillMaxWidth()
            .aspectRatio(9f / 16f)
            .clip(RoundedCornerShape(8.dp))
            .border(0.5.dp, AppTheme.colors.cardBackground, RoundedCornerShape(8.dp))
            .then(if (enabled) Modifier.debugTestTag("profile_draft_cell") else Modifier)
            .debounceClick(enabled = enabled, onClick = onClick)
    ) {
        // Only the first draft of the DraftInfo is used for the cover. Null info or a null first
        // draft leaves coverImage null.
        val coverImage = info?.first?.let {
            resolveCoverImage(it)
        }
        // This becomes null when there is no cover or the cover has no url, and that null is what
        // switches the background to the generated bitmap.
        val downloadUrl = coverImage?.url?.let { OssUrlUtils.toDownloadUrl(it) }
        val textColor = AppTheme.colors.gradientTextColor
        val gradientStartColor = AppTheme.colors.gradientStartColor
        val gradientEndColor = AppTheme.colors.gradientEndColor
        val defaultTitle = stringResource(id = R.string.home_creator_character_story)
        val initialText = info?.first?.initialData?.text
        // Without a cover URL, the draft's text (or the default title) is drawn into a gradient bitmap instead.
        val fallbackBitmap: Bitmap? = remember(
            downloadUrl,
            initialText,
            textColor,
            gradientStartColor,
            gradientEndColor,
            defaultTitle,
        ) {
            // When a URL exists, the bitmap is skipped entirely, so no drawing work happens for
            // covers loaded from the network.
            if (downloadUrl == null) {
                createGradientTextBitmap(
                    text = info?.first?.initialData?.text?.takeIf { !it.isBlank() } ?: defaultTitle,
                    textColor = textColor,
                    gradientStart = gradientStartColor,
                    gradientEnd = gradientEndColor,
                )
            } else {
                null
            }
        }
        // The model is either the download URL or the remembered bitmap, never both. contentScale
        // uses Crop only for a resolved cover whose crop flag is true, so the fallback bitmap is
        // always shown with Fit.
        AsyncImage(
            model = downloadUrl ?: fallbackBitmap,
            contentDescription = "Draft background",
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.cardBackground),
            contentScale = if (coverImage != null && coverImage.crop) ContentScale.Crop else ContentScale.Fit,
        )
        // A full-size mask sits above the image so the text drawn after it stays readable over any
        // background.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(AppTheme.colors.coverMask)
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(60.dp)
                .align(Alignment.TopCenter)
                .background(
                    Brush.verticalGradient(
                        listOf(AppTheme.colors.shadowGradient, AppTheme.colors.transparent)
                    )
                )
        ) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(start = 10.dp, top = 10.dp)
            ) {
                // The label formats the draft count from info, falling back to 0 when info is
                // null.
                Text(
                    text = stringResource(id = R.string.home_draft_count_label, info?.count ?: 0),
                    color = AppTheme.colors.onImageText,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W500,
                )
            }
            // The badge count comes straight from redDotCount, which is independent of info.
            RedDot(
                Modifier
                    .padding(top = 12.dp, end = 12.dp)
                    .align(Alignment.TopEnd),
                count = redDotCount,
            )
        }
        val firstDraft = info?.first
        if (firstDraft != null) {
            // The bottom gradient and status area are composed only for a queued draft or
            // draftStatus 3, 4 or 5. Any other status shows no bottom strip at all.
            if (firstDraft.isInGenerationQueue() || firstDraft.draftStatus == 3 || firstDraft.draftStatus == 5 ||
                firstDraft.draftStatus == 4
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp)
                        .align(Alignment.BottomCenter)
                        .background(
                            Brush.verticalGradient(
                                listOf(AppTheme.colors.transparent, AppTheme.colors.shadowGradient)
                            )
                        )
                ) {
                    val statusModifier = Modifier
                        .padding(start = 8.dp, bottom = 8.dp)
                        .align(Alignment.BottomStart)
                    // Branch order decides the label. A draft that is queued and also has status 3
                    // shows the queuing text, because the first matching branch wins.
                    when {
                        firstDraft.isInGenerationQueue() -> Text(
                            text = stringResource(id = R.string.home_draft_status_queuing),
                            modifier = statusModifier,
                            color = AppTheme.colors.onImageText,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W500,
                            style = TextShadowStyle(),
                        )

                        // A non-queued draft with redrawingCount above zero shows the generating
                        // text even when its status is 4 or 5. For example, status 4 with
                        // redrawingCount 2 never reaches the icon branches below.
                        firstDraft.draftStatus == 3 || firstDraft.redrawingCount > 0 -> Text(
                            text = stringResource(id = R.string.home_draft_status_generating),
                            modifier = statusModifier,
                            color = AppTheme.colors.onImageText,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W500,
                            style = TextShadowStyle(),
                        )

                        firstDraft.draftStatus == 5 -> Text(
                            text = stringResource(id = R.string.home_draft_status_pending),
                            modifier = statusModifier,
                            color = AppTheme.colors.onImageText,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.W500,
                            style = TextShadowStyle(),
                        )

                        // Status 4 falls into three icon cases, checked in order: no generated
                        // result, unread, then read but locked.
                        firstDraft.draftStatus == 4 -> {
                            val hasGeneratedResult = firstDraft.hasGeneratedDraftResult()
                            val isLocked = firstDraft.isNeedUnlock()
                            when {
                                // Without a generated result, the failed icon is shown whatever
                                // the read or lock state is.
                                !hasGeneratedResult -> StatusIcon(
                                    statusModifier,
                                    0,
                                    stringResource(id = R.string.home_draft_status_failed),
                                )

                                // For an unread draft with a result, the done text is picked from
                                // the lock state, so a locked unread draft gets the locked variant
                                // of the done text.
                                !firstDraft.read -> {
                                    val doneText = if (isLocked) {
                                        stringResource(id = R.string.home_draft_status_done_locked)
                                    } else {
                                        stringResource(id = R.string.home_draft_status_done)
                                    }
                                    StatusIcon(statusModifier, 0, doneText)
                                }

                                // A read draft that still needs unlocking shows the locked icon. A
                                // read and unlocked draft falls to the empty else, leaving the
                                // gradient strip with no status.
                                isLocked -> StatusIcon(
                                    statusModifier,
                                    0,
                                    stringResource(id = R.string.home_draft_status_locked),
                                )

                                else -> {}
                            }
                        }

                        else -> {}
                    }
                }
            }
        }
    }
}
