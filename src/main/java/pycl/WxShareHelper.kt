/*
 * Builds WeChat share messages for images, web pages and mini programs, and sends them from one
 * lifecycle owner's coroutine scope. config stores the title, description and footer triple, the
 * story ID and the callbacks, and caches a default thumbnail. Later share calls read that state
 * through applyShareMessageMetadata. Each share method wraps a media object in a WXMediaMessage,
 * fills its metadata, optionally builds a thumbnail on the IO dispatcher, and hands it to send.
 * send waits for any pending signature request, then calls prepareShare and submits the request.
 * shareImageSmart also requests a server signature from the file's SHA-256, then tries URI, path
 * and decoded-bitmap sharing in that order.
 */
package pycl

import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Log

import androidx.core.graphics.scale
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import app.account.AccountHelper
import app.deeplink.decodeResource
import app.config3.AppFlavorConfig
import hashutil.SHA256Utils
import app.util2.StringResources
import app.model3.StringTriple
import share.lifecycle.ShareLifecycleObserver
import timeutil.TimeUtils
import app.toast.ToastUtils2
import wxapi.WxApiClient

import com.callelor.moment.common.BaseApplication
import com.callelor.moment.common.bean.base.isSuccess
import com.callelor.moment.thirdparty.share.api.ShareApi
import com.callelor.moment.thirdparty.share.api.WechatShareRequest
import com.callelor.moment.thirdparty.share.api.getInstance
import com.callelor.moment.thirdparty.ThirdPartyIcons
import com.callelor.moment.thirdparty.ThirdPartyStrings
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import java.io.File
import java.util.UUID

import kotlin.math.min
import kotlin.math.roundToInt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All coroutines here are launched in owner's lifecycleScope, so thumbnail building and sending
 * are cancelled together with that owner.
 */
class WxShareHelper(private val owner: LifecycleOwner) {

    // 分享状态管理
    private val shareHelper = ShareLifecycleObserver(owner)

    /**
     * Null until config runs. Once config has run it is never null, because a null argument is
     * replaced by an empty StringTriple().
     */
    private var shareConfig: StringTriple? = null
    private var storyId: String? = null
    /**
     * Called with null from the WxApiClient callback in send, whether or not the send succeeded.
     */
    private var onResult: ((Any?) -> Unit)? = null
    private var onPrepared: ((Any?) -> Unit)? = null
    /**
     * Public and shared across calls: shareImageSmart's coroutine writes it,
     * applyShareMessageMetadata reads it, and send clears it after awaiting signatureJob.
     */
    var msgSignature: String? = null
    /**
     * Set only by shareImageSmart. The next send takes it, nulls it, and joins it before building
     * the request.
     */
    private var signatureJob: Job? = null
    
    // 默认缩略图数据缓存
    internal var defaultThumbData: ByteArray? = null

    /**
     * 初始化分享配置
     * stringTriple: 标题、描述和扩展信息
     * bitmap: 用于生成缩略图的图片，未传入且没有缓存的缩略图时，默认取ic_notification
     * storyId: 分享关联的ID
     * onResult： 分享结果回调
     * onPrepared： 分享准备回调
     * block: 缩略图准备好后执行
     */
    fun config(
        stringTriple: StringTriple? =null,
        bitmap:Bitmap?=null,
        storyId:String?=null,
        onResult: ((Any?) -> Unit)? = null,
        onPrepared:((Any?)->Unit)?=null,
        block: WxShareHelper.() -> Unit = {}
    ) {
        // Each config call overwrites all stored state, so callbacks from an earlier config are
        // dropped even when the new call passes null.
        this.shareConfig = stringTriple ?: StringTriple()
        this.storyId = storyId
        this.onResult = onResult
        this.onPrepared = onPrepared
        
        // 初始化默认缩略图
        val bitmapToUse = bitmap ?: if (defaultThumbData == null) {
            // 从资源加载默认图标
            decodeResource(BaseApplication.getInstance(), ThirdPartyIcons.ic_notification )
        } else {
            null
        }

        // bitmapToUse is the caller's bitmap if one is given. Otherwise it is the notification
        // icon, but only while no thumbnail is cached. It is null when a cached thumbnail exists
        // and no bitmap was passed.
        if (bitmapToUse != null) {
            // 使用协程异步处理图片
            owner.lifecycleScope.launch {
                try {
                    // The cache is replaced even when buildThumb returns null, so a failed build
                    // clears a previously cached thumbnail and block still runs.
                    defaultThumbData = buildThumb(bitmapToUse)
                    block.invoke(this@WxShareHelper)
                } catch (e: Exception) {
                    Log.e("WXShare", "创建缩略图时出错: ${e.message}")
                }
            }
        } else {
            // In this branch block runs synchronously before config returns. In the branch above
            // it runs later, inside the coroutine.
            block.invoke(this)
        }
    }
    

    /**
     * maxSide defaults to 200. Passing null explicitly selects ShareImageOptions.THUMB_SIZE
     * instead. threshold is 32 * 1024 = 32768 bytes.
     */
    internal suspend fun buildThumb(
        src: Bitmap?, maxSide: Int? = 200,
        policy: ShareImageOptions = ShareImageOptions.SCALE,  // 缩放策略
        threshold: Int = 32 * 1024
    ): ByteArray? {
        // Scaling and encoding run on the IO dispatcher, so callers on the main thread only
        // suspend.
        return withContext(Dispatchers.IO) {
            try {
                // A null source gives a null result without touching the policy branches.
                if (src == null) return@withContext null

                // 1) 选择目标尺寸（分享端默认用 maxSide）
                val targetSide = maxSide ?: ShareImageOptions.THUMB_SIZE

                // 2) 按策略生成“正方形 Bitmap”（等比缩放/裁剪）
                val processed: Bitmap? = when (policy) {
                    ShareImageOptions.SCALE -> {
                        val srcW = src.width
                        val srcH = src.height
                        val ratio = if (srcW > srcH) {
                            // The scale factor comes from the longer side, so that side becomes
                            // targetSide and the aspect ratio is kept. For example, 400x300 with
                            // targetSide 200 gives a ratio of 0.5 and a 200x150 bitmap.
                            targetSide.toFloat() / srcW.toFloat()
                        } else {
                            // When height is greater or equal, height drives the ratio. For
                            // example, 300x400 with targetSide 200 gives 150x200, and a square
                            // source becomes targetSide x targetSide.
                            targetSide.toFloat() / srcH.toFloat()
                        }
                        val dstW = (srcW * ratio).roundToInt()
                        val dstH = (srcH * ratio).roundToInt()
                        src.scale(dstW, dstH)
                    }

                    ShareImageOptions.CROP -> {
                        // CROP scales the shorter side to targetSide and then cuts a centred
                        // square. For example, 400x300 with targetSide 200 gives s≈0.667 and a
                        // 267x200 bitmap. Then x=(267-200)/2=33 and y=0, so the result is the
                        // 200x200 region starting at (33,0).
                        val short = min(src.width, src.height)
                        val s = targetSide.toFloat() / short.toFloat()
                        val scaled = src.scale(
                            (src.width * s).roundToInt(),
                            (src.height * s).roundToInt()
                        )
                        val x = (scaled.width - targetSide) / 2
                        val y = (scaled.height - targetSide) / 2
                        Bitmap.createBitmap(scaled, x, y, targetSide, targetSide)
                    }
                }
                
                if( processed == null ) return@withContext null

                // 3) 编码并压到 ≤32KB（必要时回压尺寸）
                return@withContext try {
                    // The processed bitmap is passed with the SCALE option and the byte threshold.
                    // A compression exception yields null instead of propagating.
                    val result = ImageCompressor.compressForThumb(processed, null, ShareImageOptions.SCALE, threshold)
                    
                    result
                } catch (e: Exception) {
                    null
                }
            } catch (e: Exception) {
                // Any failure in sizing or cropping also ends in null, so callers must handle a
                // missing thumbnail.
                null
            }
        }
    }

    /**
     * Explicit arguments win over the stored config. Fields left null here and in config end up
     * null on the message.
     */
    fun applyShareMessageMetadata(
        msg: WXMediaMessage,
        title: String? = null,
        description: String? = null,
        thumbData: ByteArray? = null
    ) {
        // 1) 设置标题
        msg.title = title ?: shareConfig?.header

        // 2) 设置描述
        msg.description = description ?: shareConfig?.subtitle

        // 3) 如果有footer，设置为messageExt
        shareConfig?.footer?.let {
            msg.messageExt = it
        }

        // 4) 设置缩略图数据（优先级：参数 > 默认资源缓存）
        val thumb = thumbData ?: defaultThumbData
        // A null or empty thumbnail leaves msg.thumbData as it was, rather than overwriting it
        // with an empty array.
        if (thumb != null && thumb.isNotEmpty()) {
            msg.thumbData = thumb
        }

        // 5) 如果有消息签名，设置它
        msgSignature?.let {
            // The signature is copied only if it exists at this moment. A signature that arrives
            // later is applied by send after it joins signatureJob.
            msg.msgSignature = it
            Log.d("WXShare", "设置消息签名: $it")
        }
    }

    /**
     * 生成唯一的事务ID，用于跟踪分享请求
     * 格式: userId::functionName::timestamp::uuid
     */
    private fun buildTransaction(functionName: String): String {
        // Parts are joined with "::". The random UUID keeps IDs distinct even if two calls read
        // the same nanosecond timestamp.
        return "${AccountHelper.getUserId()}::$functionName::${TimeUtils.getCurrentTimeNano()}::${UUID.randomUUID()}"
    }

    /**
     * 构造并发送分享请求，分享结果通过回调处理
     */
    internal suspend fun send(message: WXMediaMessage, functionName: String, scene: Int) {
        // A pending signature request is awaited so its result belongs to this message only.
        signatureJob?.let { job ->
            signatureJob = null
            // Suspends until the signature request finishes, successfully or not. A failed request
            // leaves msgSignature null, so the message keeps whatever signature it had.
            job.join()
            msgSignature?.let { message.msgSignature = it }
            // Cleared so the signature is used by this one message and not reused by a later
            // share.
            msgSignature = null
        }
        // Called before the request is built, so a request that throws afterwards is undone
        // through cancelPending.
        shareHelper.prepareShare(storyId, onPrepared)
        try {
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction(functionName)
            req.message = message
            req.scene = scene
            // The success flag is only logged. onResult receives null in both outcomes.
            WxApiClient.sendRequest(req) { success ->
                Log.d("WXShare", "分享结果: $success")
                onResult?.invoke(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Only exceptions thrown while building or submitting the request reach here. They
            // undo the preparation made by prepareShare.
            shareHelper.cancelPending()
        }
    }

    /**
     * 发送媒体对象到微信
     */
    fun shareMediaObject(
        mediaObject: WXMediaMessage.IMediaObject,
        functionName: String,
        scene: Int,
    ) {
        // The stored config and cached thumbnail are applied here, before the coroutine starts. A
        // later config call does not affect this message.
        val msg = WXMediaMessage(mediaObject)
        
        // 使用统一的元数据处理方法
        applyShareMessageMetadata(msg)

        // send suspends while the signature job is pending, so it runs in a coroutine and this
        // method returns at once.
        owner.lifecycleScope.launch {
            send(msg, functionName, scene)
        }
    }

    /**
     * 分享图片
     */
    fun shareImage(bmp: Bitmap, scene: Int = 0) {
        // The bitmap itself goes into the image object. No thumbnail is built for it here, so the
        // message uses the cached default thumbnail if one exists.
        val imgObj = WXImageObject(bmp)
        shareMediaObject(imgObj,  "img", scene)
    }
    
    /**
     * 通过文件路径分享图片
     * 
     * @param imagePath 图片文件路径
     * @param scene 分享场景（聊天/发送给朋友、朋友圈、收藏）
     */
    fun shareImageByPath(imagePath: String, scene: Int = 0) {
        val imgObj = WXImageObject()
        imgObj.imagePath = imagePath
        shareMediaObject(imgObj, "img", scene)
    }
    
    /**
     * 通过URI分享图片（使用FileProvider）
     * 分享前为微信授予URI读取权限
     * 
     * @param imageUri FileProvider生成的URI字符串
     * @param scene 分享场景
     */
    fun shareImageByUri(imageUri: String, scene: Int = 0) {
        Log.d("WXShare", "准备通过URI分享图片: $imageUri")
        
        // 确保FileProvider的URI权限正确传递给微信
        if (imageUri.startsWith("content://")) {
            try {
                // 解析URI
                val uri = Uri.parse(imageUri)
                
                // 将URI权限传递给其他应用（微信）
                val context = BaseApplication.getInstance()
                // Each package is granted separately, so a failure for one package is logged and
                // the rest are still tried.
                val packageNames = listOf("com.tencent.mm", "com.tencent.mm.debug", "com.tencent.mm.alpha")
                
                packageNames.forEach { pkg ->
                    try {
                        // Read-only access is granted to the URI itself. The app's FileProvider
                        // must already expose it.
                        context.grantUriPermission(pkg, uri, FLAG_GRANT_READ_URI_PERMISSION)
                        Log.d("WXShare", "已为 $pkg 授权访问URI")
                    } catch (e: Exception) {
                        Log.d("WXShare", "为 $pkg 授权失败: ${e.message}")
                    }
                }
            } catch (e: Exception) {
                Log.e("WXShare", "URI权限处理失败: ${e.message}")
            }
        }
        
        val imgObj = WXImageObject()
        // The URI string is used as imagePath, the same field the file-path strategy uses.
        imgObj.imagePath = imageUri
        shareMediaObject(imgObj, "img", scene)
    }

    /** 智能分享图片：本地文件（FileProvider URI + 原始文件路径 + 压缩imageData） */
    fun shareImageSmart(
        filePath: String?,
        fileProviderUri: String?,
        scene: Int = 0
    ) {
        Log.d("WXShare", "开始智能分享图片:")
        Log.d("WXShare", "  文件路径: $filePath")
        Log.d("WXShare", "  FileProvider URI: $fileProviderUri")
        Log.d("WXShare", "  分享场景: $scene")
        
        // 先计算图片文件的sha256并调用wechatShare接口
        val imgSha256 = filePath?.let { SHA256Utils.calculateSHA256(it) }
        Log.d("WXShare", "  图片文件SHA256: $imgSha256")
        
        if (!imgSha256.isNullOrEmpty()) {
            // 获取配置中的微信Appid
            val appid = AppFlavorConfig.getFlavorData().appId
            Log.d("WXShare", "调用wechatShare接口: appid=$appid, imgDataHash=$imgSha256")
            // Cleared before the request starts so a stale signature from an earlier share cannot
            // be attached while this one is pending.
            msgSignature = null
            signatureJob = owner.lifecycleScope.launch {
                // The server's signature for this share lands in msgSignature; a failed call
                // leaves it empty.
                try {
                    val response = ShareApi.getInstance().wechatShare(WechatShareRequest(appid, imgSha256))
                    if (response.isSuccess) {
                        msgSignature = response.data?.signature
                    } else {
                        Log.e("WXShare", "服务端返回错误: ${response.msg}")
                    }
                } catch (e: Exception) {
                    Log.e("WXShare", "调用wechatShare接口失败: ${e.message}")
                }
            }
        }
        
        // 策略1: 使用FileProvider URI
        if (!fileProviderUri.isNullOrEmpty()) {
            Log.d("WXShare", "策略1: 尝试FileProvider URI分享")
            try{
                // shareImageByUri only starts a coroutine for the actual send. This return is
                // reached once the message is queued, and later send failures do not fall through
                // to strategy 2.
                shareImageByUri(fileProviderUri, scene)
                Log.d("WXShare", "FileProvider URI分享调用成功")
                return
            } catch (e: Exception) {
                Log.e("WXShare", "FileProvider URI分享失败: ${e.message}")
            }
        }
        
        // 策略2: 使用原始文件路径
        if (!filePath.isNullOrEmpty()) {
            Log.d("WXShare", "策略2: 尝试文件路径分享")
            val file = File(filePath)
            Log.d("WXShare", "  文件是否存在: ${file.exists()}")
            Log.d("WXShare", "  文件大小: ${file.length()} bytes")
            Log.d("WXShare", "  文件可读: ${file.canRead()}")
            
            // Only existence is checked before using the path. The readability result is logged
            // but not used.
            if (file.exists() ) {
                try {
                    val imgObj = WXImageObject()
                    imgObj.imagePath = filePath
                    shareMediaObject( imgObj, "img", scene)
                    Log.d("WXShare", "文件路径分享调用成功")
                    return
                } catch (e: Exception) {
                    Log.e("WXShare", "文件路径分享失败: ${e.message}")
                }
            } else {
                Log.w("WXShare", "文件不存在或不可读，跳过文件路径分享")
            }
        }

        // 策略3: 解码原始文件后进行 imageData 分享
        if (!filePath.isNullOrEmpty()) {
            Log.d("WXShare", "策略3: 尝试压缩imageData分享 (最后手段)")
            
            val file = File(filePath)
            // Uses a strict limit of 10 * 1024 * 1024 = 10485760 bytes. A missing file also takes
            // the else branch.
            if (file.exists() && file.length() < 10 * 1024 * 1024) {
                // 仅当文件小于 10MB 时才进行读取解码
                try {
                    // Decoding runs on the calling thread. A null bitmap, for example from an
                    // undecodable file, falls through to the final error log.
                    val bmp = BitmapFactory.decodeFile(filePath)
                    if (bmp != null) {
                        Log.d("WXShare", "开始压缩imageData分享")
                        // shareImage itself launches the send, so this extra coroutine only defers
                        // that call.
                        owner.lifecycleScope.launch {
                            shareImage(bmp, scene )
                        }
                        return
                    }
                } catch (e: Exception) {
                    Log.e("WXShare", "读取文件进行压缩失败: ${e.message}")
                }
            } else {
                Log.w("WXShare", "文件过大(>10MB)或不存在，跳过压缩imageData分享")
            }
        }
        
        // Reached only when every strategy was skipped, threw synchronously, or decoded nothing.
        // No callback is invoked in that case.
        Log.e("WXShare", "所有分享策略均不可用")
    }

    /**
     * 分享微信小程序
     * @param webpageUrl 兜底网页链接
     * @param userName 小程序ID
     * @param path 小程序页面路径
     * @param title 标题
     * @param description 描述
     * @param bitmap 封面图片
     * @param scene   // 目标场景：对话/朋友圈/收藏
     * @param isPreview   // 是否使用体验版本
     */
    fun shareMiniProgram(
        webpageUrl: String,
        userName: String,
        path: String,
        title: String? = null,
        description: String? = null,
        bitmap: Bitmap? = null,
        scene: Int = 0,
        isPreview: Boolean = false
    ) {

        // Blank inputs show a toast and return before any coroutine starts, so neither
        // prepareShare nor onResult is reached.
        if (webpageUrl.isBlank()) {
            ToastUtils2.shortToast(StringResources.getString(ThirdPartyStrings.thirdparty_share_link_cannot_be_empty))
            return
        }
        if (userName.isBlank()) {
            ToastUtils2.shortToast(StringResources.getString(ThirdPartyStrings.thirdparty_mini_program_id_missing))
            return
        }

        // 使用协程异步处理图片
        owner.lifecycleScope.launch {
            try {
                // 构建小程序对象
                val mpObj = WXMiniProgramObject()
                mpObj.webpageUrl = webpageUrl
                // isPreview selects the preview mini program type. Otherwise the release constant
                // is used.
                mpObj.miniprogramType = if (isPreview) {
                    WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW
                } else {
                    WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
                }
                mpObj.userName = userName
                mpObj.path = path

                // 创建WX媒体消息
                val msg = WXMediaMessage(mpObj)

                // 应用基本元数据
                applyShareMessageMetadata( msg, title, description, null)

                // 处理图片缩略图（如果有）
                if( bitmap!=null ) {
                    // Assigned directly, so a null thumbnail from buildThumb replaces the default
                    // applied by applyShareMessageMetadata.
                    val thumb = buildThumb(bitmap, policy = ShareImageOptions.SCALE)
                    msg.thumbData = thumb
                }

                // 发送分享请求
                send(msg, "mini", scene)

            } catch (e: Exception) {
                Log.e("WXShare", "小程序分享失败：${e.message}")
            }
        }



    }

    /**
     * 分享网页
     */
    fun shareWebPage(
        url: String, title: String? = null, description: String? = null,
        thumb: Bitmap? = null, scene: Int = 0,
    ) {

        // A blank URL stops here with a toast, the same as the mini program path.
        if (url.isBlank()) {
            ToastUtils2.shortToast(StringResources.getString(ThirdPartyStrings.thirdparty_share_link_cannot_be_empty))
            return
        }

        // 使用协程异步处理图片
        owner.lifecycleScope.launch {
            try {
                // 构建网页对象和消息
                val webObj = WXWebpageObject().apply { webpageUrl = url }
                val msg = WXMediaMessage(webObj)

                // 应用基本元数据
                applyShareMessageMetadata(msg, title, description, null)

                // 处理图片
                if( thumb!=null ) {
                    // A null maxSide makes buildThumb use ShareImageOptions.THUMB_SIZE, with CROP
                    // giving a centred square. A null result clears the default thumbnail set
                    // above.
                    msg.thumbData = buildThumb(thumb, null, ShareImageOptions.CROP)
                }
                

                send(msg, "link", scene)

            } catch (e: Exception) {
                Log.e("WXShare", "分享到微信失败：${e.message}")
            }
        }
    }

}
