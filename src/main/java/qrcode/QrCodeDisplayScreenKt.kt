/*
 * Shows a QR code page whose image, once loaded, can be long-pressed to write a PNG copy into the
 * shared Pictures collection. The composable keeps the decoded bitmap in remembered state: the
 * image's success callback fills it and QrCodeTapHandler reads it. A long press goes through
 * saveQrCodeToGallery, which checks or requests storage permission and then launches a coroutine.
 * That coroutine runs saveBitmapToMediaStore on the IO dispatcher and shows a toast with the
 * result. The title bar's back button forwards to the dispatcher owner supplied through
 * BackDispatcherLocal.
 */
package qrcode

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import analytics.PageRecorder
import app.compose.BackDispatcherLocal
import androidx.activity.OnBackPressedDispatcherOwner
import app.screen.AppThemeScreen
import app.toast.ToastUtils2
import app.util2.StringResources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.BitmapImage
import coil3.compose.AsyncImage
import compose.widget.TitleBar
import drawable.CommonIcons
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.callelor.moment.common.compose.permission.PermissionProxy
import com.callelor.moment.common.compose.permission.PermissionType
import com.callelor.moment.common.compose.permission.PermissionUtil
import com.callelor.moment.home.R
import kert.AppTheme

private const val TAG = "QrCodeDisplayScreen"

/**
 * 二维码展示页面
 *
 * @param title         页面标题（同时用于二维码的 contentDescription、埋点和保存图片时的文件名）
 * @param subtitle      二维码上方提示文本
 * @param imageUrl      二维码图片 URL；null 时显示加载中占位
 * @param bottomHint    页面底部的灰色提示文本
 * @param bottomText    二维码下方的提示文本；null 时不显示
 * @param pageRecorder  页面级埋点记录器；
 *                      不为 null 时长按二维码会调用 `trackEvent("save_qr_code", ...)`
 */
@Composable
public fun QrCodeDisplayScreen(
    title: String,
    subtitle: String,
    imageUrl: String?,
    bottomHint: String,
    bottomText: String? = null,
    pageRecorder: PageRecorder? = null,
) {
    // This may be null, in which case the back button does nothing (see onBackPressed).
    val pageBackDispatcher = BackDispatcherLocal.current
    val context = LocalContext.current
    // The scope is tied to this composition, so save jobs launched on it are cancelled when the
    // screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // This bitmap is shared with QrCodeTapHandler and stays null until the image loads; a long
    // press before then shows the not-loaded toast instead of saving.
    val currentBitmap = remember { mutableStateOf<Bitmap?>(null) }

    AppThemeScreen {
        Column(
            modifier = androidx.compose.ui.Modifier
                .systemBarsPadding()
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // 标题栏 —— 返回按钮使用 CommonBackIcon
            TitleBar(
                title = title,
                icon = CommonIcons.commonBackIcon,
                onIconClick = { onBackPressed(pageBackDispatcher) },
            )

            // 标题栏下方的提示文本
            Spacer(modifier = Modifier.height(32.dp))
            Text(
                text = subtitle,
                fontSize = 14.sp,
                color = AppTheme.colors.primaryText,
                fontWeight = FontWeight.W400,
                textAlign = TextAlign.Center,
                lineHeight = 20.sp,
            )
            Spacer(modifier = Modifier.height(24.dp))

            // 二维码本体。长按保存到本地相册
            if (imageUrl != null) {
                // onSuccess keeps only bitmap-backed results, so any other image type leaves
                // currentBitmap null and saving is refused.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = title,
                    modifier = Modifier
                        .size(200.dp)
                        .pointerInput(
                            Unit,
                            remember(pageRecorder, title, context, coroutineScope) {
                                // The handler is rebuilt whenever the recorder, title, context or
                                // scope changes. currentBitmap needs no key because the handler
                                // reads its value at press time.
                                QrCodeTapHandler(
                                    pageRecorder, title, context, coroutineScope, currentBitmap
                                )
                            }
                        ),
                    onSuccess = { state ->
                        currentBitmap.value = (state.result.image as? BitmapImage)?.bitmap
                    }
                )
            } else {
                // 二维码加载中占位
                Box(
                    modifier = Modifier.size(200.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(
                        color = AppTheme.colors.secondaryText,
                    )
                }
            }
            // 二维码下方的提示文本（在二维码下方留出间距）
            if (bottomText != null) {
                // The 16dp gap is added only together with the text, so a null bottomText leaves
                // no extra space under the code.
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = bottomText,
                    fontSize = 13.sp,
                    color = AppTheme.colors.primaryText,
                    fontWeight = FontWeight.W400,
                    textAlign = TextAlign.Center,
                )
            }

            // 底部灰色提示文案：weight(1f) 的 Spacer 把它推到页面底部
            Spacer(Modifier.weight(1f))
            Text(
                text = bottomHint,
                fontSize = 12.sp,
                color = AppTheme.colors.secondaryText,
                fontWeight = FontWeight.W400,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(bottom = 40.dp),
            )
        }
    }
}

// ---------------------------------------------------------------------------
// 返回键
// ---------------------------------------------------------------------------

/** 标题栏返回按钮点击时触发系统返回。 */
private fun onBackPressed(pageBackDispatcher: OnBackPressedDispatcherOwner?) {
    // The null-aware calls turn a missing owner or dispatcher into a no-op.
    pageBackDispatcher?.onBackPressedDispatcher?.onBackPressed()
}

// ---------------------------------------------------------------------------
// 长按保存二维码：通过 MediaStore 写入
// ---------------------------------------------------------------------------

/**
 * 把当前已加载的二维码 Bitmap 保存到系统相册：
 *   - 已有存储写入权限时直接保存
 *   - 否则先申请权限，授权后保存，被拒绝时提示无权限
 *
 * 文件名使用当前页面标题。
 */

internal fun saveQrCodeToGallery(
    context: Context, bitmap: Bitmap, displayName: String?,
    coroutineScope: CoroutineScope,
) {
    // The save is wrapped in one lambda so the same work runs from both the already-granted path
    // and the permission callback. Calling it returns at once, because the write happens inside
    // the launched coroutine.
    val sai = saveAction@{
        coroutineScope.launch {
            // This suspends while the IO work runs; showing the toast then continues on the
            // scope's own dispatcher.
            val ok = saveBitmapToMediaStore(context, bitmap, displayName)
            showSaveResultToast(ok)
        }
    }
    // If permission is already held the save starts immediately. Otherwise it waits for the
    // request result, and a denial only shows a toast.
    if (PermissionProxy.hasPermissions(PermissionType.WRITE_STORAGE)) {
        sai()
    } else {
        PermissionUtil.requestStorage(onSuccess = { sai() },
            onFailed = { showNoStoragePermissionToast() })
    }
}

/**
 * 把 Bitmap 通过 MediaStore 写入系统相册的 Pictures 空间，并在 isPending/Build.VERSION
 * 与 Android Q+ / 以下两条路径下分别处理，返回是否成功
 */
suspend fun saveBitmapToMediaStore(
    context: Context, bitmap: Bitmap, displayName: String?
): Boolean = withContext(Dispatchers.IO) {
    val contentResolver = context.contentResolver

    // 构造文件名：页面标题 + .png
    val fileName = if (displayName.isNullOrBlank()) "qr_code" else displayName
    // This is kept outside the try so the catch block can delete a row that was inserted before
    // the failure.
    var savedUri: Uri? = null
    try {
        val contentValues = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, "$fileName.png")
            put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        }
        val pushUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android Q+：直接写入 Pictures 根目录（不包子目录）
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            // Setting IS_PENDING to 1 hides the entry from other apps until the write finishes and
            // the flag is cleared below.
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 1)
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        } else {
            // Android Q 以下：同样落到 Pictures 目录（外部存储下的 Pictures 路径不混入 DCIM）
            @Suppress("DEPRECATION") val picDir = java.io.File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                ""
            )
            // Older releases locate the image by the absolute path in DATA, so the Pictures
            // directory is created first if it is missing.
            if (!picDir.exists()) picDir.mkdirs()
            val imageFile = java.io.File(picDir, "$fileName.png")
            contentValues.put(MediaStore.Images.Media.DATA, imageFile.absolutePath)
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        }
        savedUri = pushUri
        // A null insert result means no row exists, so there is nothing to roll back.
        if (pushUri == null) return@withContext false

        // use closes the stream even if compression throws. PNG is lossless, so the quality value
        // 100 does not change the output.
        contentResolver.openOutputStream(pushUri)?.use { outputStream: OutputStream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.flush()
        }

        // Clearing IS_PENDING publishes the finished image. This only applies on Q and later,
        // where the flag was set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.clear()
            contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            contentResolver.update(pushUri, contentValues, null, null)
        }
    } catch (e: Exception) {
        // 写入异常：回滚刚插入的 URI（若非空），防止 MediaStore 出现残留空记录。
        if (savedUri != null) {
            // A failing delete is only logged, so the original error still ends in a false result.
            try {
                contentResolver.delete(savedUri, null, null)
            } catch (inner: Exception) {
                inner.printStackTrace()
            }
        }
        e.printStackTrace()
        return@withContext false
    }
    // This is reached only when no exception was thrown and the insert returned a row.
    true
}

/** IO 落盘完成后，切回主线程展示结果 toast。 */
private fun showSaveResultToast(ok: Boolean) {
    // This runs in the launched coroutine after the IO work has returned, choosing success or
    // failure text from its result.
    val msgRes = if (ok) {
        R.string.text_share_save_success
    } else {
        R.string.text_share_save_fail
    }
    ToastUtils2.shortToast(StringResources.getString(msgRes))
}

/** 无存储写入权限时统一弹出的提示文案。 */
private fun showNoStoragePermissionToast() {
    // This is shown only from the permission request's failure callback.
    ToastUtils2.shortToast(
        StringResources.getString(
            R.string.home_settings_no_storage_permission
        )
    )
}
