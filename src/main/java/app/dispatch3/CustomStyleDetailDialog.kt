/*
 * Shows a 280dp dialog that loads one custom style by id and offers cancel and create buttons. A
 * LaunchedEffect keyed on styleId calls getCustomStyleDetail, which wraps the API call in a
 * Result. The effect writes the outcome into three remembered states (detail, isLoading,
 * errorMsg), and the dialog body reads them to pick a spinner, an error message or the cover, name
 * and creator content. The button row is drawn under whichever state is shown. Both buttons fill a
 * page_click analytics event with the caller-supplied ids before invoking their callback.
 */
package app.dispatch3

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import coil3.compose.AsyncImage

import com.callelor.moment.common.StringResIds
import com.callelor.moment.common.upload.OssUrlUtils
import com.callelor.moment.home.HomeStrings as HomeStringResIds
import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleDetailData
import com.callelor.moment.home.page.zendario.customstyle.data.CustomStyleApi
import com.callelor.moment.home.page.zendario.customstyle.data.getInstance
import com.callelor.moment.common.bean.base.isSuccess

import analytics.AppLogEventBuilder

import kert.AppTheme

/**
 * creatorName is a fallback used only when the response has no creatorNickname. groupId, authorId
 * and reqId only feed the analytics events, and each defaults to an empty string. onCreate
 * receives the styleId passed in here, not an id taken from the response.
 */
@Composable
fun CustomStyleDetailDialog(
    styleId: String,
    creatorName: String? = null,
    groupId: String = "",
    authorId: String = "",
    reqId: String = "",
    onDismiss: () -> Unit,
    onCreate: (styleId: String) -> Unit = {},
) {
    // These states are remembered across recompositions. isLoading starts as true, so the first
    // frame already shows the spinner before the effect has run.
    val detail = remember { mutableStateOf<CustomStyleDetailData?>(null) }
    val isLoading = remember { mutableStateOf(true) }
    val errorMsg = remember { mutableStateOf<String?>(null) }

    // The effect is keyed on styleId, so a new id cancels the running load and starts another,
    // while recompositions with the same id do not refetch. Resetting isLoading and errorMsg first
    // brings the spinner back for the new load.
    LaunchedEffect(styleId) {
        isLoading.value = true
        errorMsg.value = null
        val result = getCustomStyleDetail(styleId)
        if (result.isSuccess) {
            detail.value = result.getOrNull()
            isLoading.value = false
        } else {
            // The exception message can be null, so it is mapped to an empty string. That keeps
            // errorMsg non-null, so the error branch is still chosen, and the display then falls
            // back to a generic text.
            errorMsg.value = result.exceptionOrNull()?.message ?: ""
            isLoading.value = false
        }
    }

    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .width(280.dp)
                .clip(RoundedCornerShape(36.dp))
                .background(AppTheme.colors.surface)
                .padding(bottom = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The branches are checked in order: loading, then error, then data. If none of them
            // applies, only the spacer and the button row render.
            if (isLoading.value) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(32.dp),
                        color = AppTheme.colors.textSecondary
                    )
                }
            } else if (errorMsg.value != null) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f),
                    contentAlignment = Alignment.Center
                ) {
                    // A non-empty message is shown as it is. A null message has already become an
                    // empty string in the effect, so it shows the common_load_failed resource
                    // here.
                    Text(
                        text = errorMsg.value?.takeIf { it.isNotEmpty() } ?: stringResource(StringResIds.common_load_failed),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(horizontal = 20.dp)
                    )
                }
            } else if (detail.value != null) {
                // The branch condition has just checked that detail.value is non-null, which is
                // what the assertion relies on.
                val data = detail.value!!

                // 1. 封面图
                val coverUrl = data.coverImage?.url ?: data.styleIcon
                AsyncImage(
                    model = coverUrl?.let { OssUrlUtils.toDownloadUrl(it) },
                    contentDescription = "画风封面",
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f)
                        .clip(RoundedCornerShape(topStart = 36.dp, topEnd = 36.dp))
                )

                Spacer(modifier = Modifier.height(16.dp))

                // 2. 使用「自定义画风名」创作
                val styleName = "使用「${data.styleShowName.orEmpty()}」创作"
                Text(
                    text = styleName,
                    color = AppTheme.colors.textSecondary,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W600,
                    lineHeight = 24.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                )

                // 3. 原创：用户昵称
                val nickname = data.creatorNickname ?: creatorName
                // The response nickname wins whenever it is non-null, so creatorName is only
                // consulted when it is null. For example, a response nickname of "" does not fall
                // back to creatorName; it is blank, so the whole line and its spacer are hidden.
                if (!nickname.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = stringResource(HomeStringResIds.home_style_original_by, nickname),
                        color = AppTheme.colors.textPrimary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.W400,
                        lineHeight = 18.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp)
                    )
                }
            }

            // 按钮行：cancel 关闭弹窗，create 回调 onCreate
            Spacer(modifier = Modifier.height(24.dp))
            // Both buttons take weight 1f, so they split what is left after the padding and the
            // spacer: 280 − 32 − 12 = 236dp, giving 118dp each.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Cancel is always enabled, even while loading or after an error. In those states
                // style_name is sent as an empty string because detail is still null. The event is
                // reported before onDismiss closes the dialog.
                TextButton(
                    onClick = {
                        // 上报 cancel 点击
                        val event = AppLogEventBuilder.create("page_click")
                        event.putString("current_page", "copy_project_style")
                        event.putString("click_name", "cancel")
                        event.putString("style_name", detail.value?.styleShowName.orEmpty())
                        event.putString("custom_style_id", styleId)
                        event.putString("group_id", groupId)
                        event.putString("author_id", authorId)
                        event.putString("req_id", reqId)
                        event.report()
                        onDismiss()
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(AppTheme.colors.accent),
                    content = { Text(stringResource(StringResIds.common_cancel), fontSize = 14.sp, fontWeight = FontWeight.W500, color = AppTheme.colors.onAccent) }
                )
                Spacer(Modifier.width(12.dp))
                // Create stays disabled until detail is loaded, so style_name here comes from the
                // loaded detail, while the id passed to onCreate is still the styleId parameter.
                TextButton(
                    onClick = {
                        // 上报 create 点击
                        val event = AppLogEventBuilder.create("page_click")
                        event.putString("current_page", "copy_project_style")
                        event.putString("click_name", "create")
                        event.putString("style_name", detail.value?.styleShowName.orEmpty())
                        event.putString("custom_style_id", styleId)
                        event.putString("group_id", groupId)
                        event.putString("author_id", authorId)
                        event.putString("req_id", reqId)
                        onCreate(styleId)
                    },
                    modifier = Modifier
                        .weight(1f)
                        .height(48.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .background(AppTheme.colors.textSecondary),
                    enabled = detail.value != null,
                    content = { Text(stringResource(HomeStringResIds.home_profile_go_create), fontSize = 14.sp, fontWeight = FontWeight.W500, color = AppTheme.colors.onPrimary) }
                )
            }
        }
    }
}

@Composable
private fun CreatorInfoRow(text: String?, imageUrl: String?) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        AsyncImage(
            model = imageUrl?.let { OssUrlUtils.toDownloadUrl(it) },
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .size(20.dp)
                .clip(CircleShape)
        )
        Spacer(modifier = Modifier.width(6.dp))
        Text(
            text = text ?: "",
            color = AppTheme.colors.textPrimary,
            fontSize = 13.sp,
            fontWeight = FontWeight.W400,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Loads the style detail; a failed response or one without data becomes a failure carrying the
 * server message.
 */
private suspend fun getCustomStyleDetail(styleId: String): Result<CustomStyleDetailData> = runCatching {
    // runCatching also catches any exception thrown by the API call itself. The result is a
    // failure whose message the dialog's error branch displays.
    val response = CustomStyleApi.getInstance().getStyleDetail(styleId)
    if (!response.isSuccess()) throw IllegalStateException(response.msg)
    // Null data counts as a failure even when the response reports success. A successful Result
    // therefore always carries non-null detail for the dialog.
    response.data ?: throw IllegalStateException(response.msg)
}
