/*
 * Runs one of five coroutine bodies, chosen by a, and keeps the constructor arguments in the
 * shared fields aay, ab, aaod, acuf, adm and aed, whose meaning changes with a. invoke calls
 * create, which builds a fresh b_2 of the same variant from those fields, and then runs
 * invokeSuspend on that copy with Unit. invokeSuspend branches first on a and then on a resume
 * label: aaod in variant 0 and aalz in the others. Before every suspension it saves its locals
 * into the fields, so the next call carries on from there. A label outside the expected range
 * throws IllegalStateException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package kotlinx.coroutines.channels

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import bridge.BridgeCallbacks
import com.callelor.moment.common.upload.Uploader
import com.callelor.moment.home.page.zendario.rolelibrary.BackgroundBlock
import com.callelor.moment.home.page.data.ImageData
import lacp.AppLogger
import lacp.LogUtils
import lacp.AppLogger as Logger
import app.comment.ui.CommentOverlayKt
import picker.PickerState
import picker.UploadEventHandler
import picker.UploadFinishHandler
import picker.UploadParams
import uploads.ImageUploads
import webstore.AlbumRequest
import webstore.AlbumResultFactory
import webstore.AlbumResults
import webstore.CameraRequest
import webstore.EncodedImage
import webstore.InteractiveStoryWebViewStore
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend lambda shared by several call sites; [a] selects the body:
 * 0 sends the channel elements accepted by an indexed predicate, 1 uploads an image,
 * 2 retries showing the soft keyboard, 3 encodes picked album images and
 * 4 encodes a captured camera image for the web view bridge.
 */
class b_2 : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Resume label for variants 1 to 4, starting at 0. In variant 0 it instead keeps the index of
     * the next element across suspensions.
     */
    @JvmField
    var aalz = 0

    /**
     * Variant chosen by the constructor and never changed afterwards. create passes it on, so
     * every copy runs the same body.
     */
    @JvmField
    val a: Int

    /**
     * Holds the saved channel iterator in variant 0, the Uploader in 1, the closing State in 2 and
     * the web view store in 3 and 4.
     */
    @JvmField
    var aay: Any? = null

    /**
     * Holds the resume label (0 to 3) in variant 0, the image number passed to the upload in 1,
     * and the attempt number in 2. In 3 and 4 it is the sequence number compared with the store's
     * pending request.
     */
    @JvmField
    var aaod = 0

    /**
     * Holds the element waiting for the predicate result in variant 0, the image in 1 and the
     * fallback view in 2.
     */
    @JvmField
    var ab: Any? = null

    /**
     * Holds create's value argument in variants 0, 3 and 4; in variant 0 this is the producer that
     * accepted elements are sent to. Variants 3 and 4 keep it only until it is cleared before
     * encoding. It holds the picker in 1 and the activity in 2.
     */
    @JvmField
    var acuf: Any? = null

    /**
     * Fixed at construction, like aed. adm holds variant 0's channel, 1's upload channel, 2's
     * InputMethodManager and the request for 3 and 4. aed holds the predicate, text, attempt
     * state, picked images or captured bytes.
     */
    @JvmField
    val adm: Any?

    @JvmField
    val aed: Any?

    constructor(
        state: State<*>,
        attempt: Int,
        view: View,
        activity: Activity?,
        manager: InputMethodManager?,
        openAttempt: MutableState<*>,
        continuation: Continuation<Any?>?
    ) : super(2, continuation) {
        // aalz stays 0, so the first invokeSuspend of this variant starts with the delay.
        a = 2
        aay = state
        aaod = attempt
        ab = view
        acuf = activity
        adm = manager
        aed = openAttempt
    }

    /**
     * Nothing in this instance changes. Each copy starts with its resume label at 0. Only variants
     * 0, 3 and 4 keep the value argument, in acuf; variants 1 and 2 ignore it.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        when (a) {
            0 -> {
                val lambda = b_2(adm as bu_2, aed as Function3<*, *, *, *>, continuation)
                lambda.acuf = value
                return lambda
            }
            1 -> return b_2(
                aay as Uploader, ab as ImageData, aaod,
                acuf as PickerState, adm as kotlinx.coroutines.ane_2, aed as String, continuation
            )
            2 -> return b_2(
                aay as State<*>, aaod, ab as View, acuf as Activity?, adm as InputMethodManager?,
                aed as MutableState<*>, continuation
            )
            // Variants 3 and 4 go through the shared constructor with an explicit variant number,
            // passing the same store, sequence number, request and payload.
            3 -> {
                val lambda = b_2(aay as InteractiveStoryWebViewStore, aaod, adm as AlbumRequest, aed as List<*>, continuation, 3)
                lambda.acuf = value
                return lambda
            }
            else -> {
                val lambda = b_2(aay as InteractiveStoryWebViewStore, aaod, adm as CameraRequest, aed as ByteArray, continuation, 4)
                lambda.acuf = value
                return lambda
            }
        }
    }

    /**
     * The copy returned by create, not this instance, carries the state across suspensions. Its
     * first step gets Result.success(Unit).
     */
    override fun invoke(p1: Any?, p2: Any?): Any? =
        (create(p1, p2 as Continuation<*>) as b_2).invokeSuspend(Result.success(Unit))

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        when (a) {
            // Resume labels in aaod are 0 for start, 1 after hasNext, 2 after the predicate and 3
            // after a send. Before each suspension the producer, iterator, pending element and
            // index are stored in acuf, aay, ab and aalz, and they are read back from there here.
            0 -> {
                val producer = acuf as bte_2
                val suspended = COROUTINE_SUSPENDED
                var index = 0
                var iterator: ane_2
                var hasNext: Any? = null
                // false when the coroutine resumes with the answer of hasNext already at hand
                var askNext = true
                when (aaod) {
                    0 -> {
                        result.getOrThrow()
                        iterator = (adm as bu_2).iterator()
                    }
                    1 -> {
                        index = aalz
                        iterator = aay as ane_2
                        hasNext = result.getOrThrow()
                        // The resume value is already the hasNext answer, so the loop must use it
                        // without asking again.
                        askNext = false
                    }
                    2 -> {
                        index = aalz
                        val element = ab
                        iterator = aay as ane_2
                        // The resume value is the predicate's answer for the element saved in ab.
                        // If it is true, that element is sent before the loop asks for the next
                        // one.
                        if (result.getOrThrow() as Boolean) {
                            acuf = producer
                            aay = iterator
                            ab = null
                            aalz = index
                            aaod = 3
                            if ((producer as alw_2).aalz.ap(element, this) === suspended) {
                                return suspended
                            }
                        }
                    }
                    3 -> {
                        index = aalz
                        iterator = aay as ane_2
                        // Rethrows a failed send; otherwise the loop goes on with the next
                        // element.
                        result.getOrThrow()
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                while (true) {
                    if (askNext) {
                        acuf = producer
                        aay = iterator
                        ab = null
                        aalz = index
                        aaod = 1
                        // May suspend with label 1; a Boolean returned without suspending is used
                        // directly.
                        hasNext = (iterator as aay_2.a_2).a(this)
                        if (hasNext === suspended) {
                            return suspended
                        }
                    }
                    askNext = true
                    if (!(hasNext as Boolean)) {
                        // Returns Unit once hasNext reports no further element.
                        return Unit
                    }
                    val channelIterator = iterator as aay_2.a_2
                    val element = channelIterator.aay()
                    val predicate = aed as Function3<Any?, Any?, Any?, Any?>
                    // The predicate gets the current index, and nextIndex is saved first so that
                    // resuming at label 2 or 3 continues the count correctly. For example, with
                    // elements x, y, z and a predicate true for odd indexes, it sees (0, x), (1,
                    // y) and (2, z), and only y is sent.
                    val nextIndex = index + 1
                    acuf = producer
                    aay = channelIterator
                    ab = element
                    aalz = nextIndex
                    aaod = 2
                    // Called as a suspend function with this lambda as its continuation. A result
                    // of COROUTINE_SUSPENDED means the answer arrives later, at label 2.
                    val accepted = predicate.invoke(index, element, this)
                    if (accepted === suspended) {
                        return suspended
                    }
                    if (accepted as Boolean) {
                        acuf = producer
                        aay = channelIterator
                        ab = null
                        aalz = nextIndex
                        aaod = 3
                        // ab is cleared before the send because label 3 resumes without needing
                        // the element.
                        if ((producer as alw_2).aalz.ap(element, this) === suspended) {
                            return suspended
                        }
                    }
                    index = nextIndex
                    iterator = channelIterator
                }
            }
            1 -> {
                // Labels in aalz are 0, which starts the upload, and 1, which follows its
                // completion. The picker in acuf supplies the upload keys.
                val picker = acuf as PickerState
                val suspended = COROUTINE_SUSPENDED
                when (aalz) {
                    0 -> {
                        result.getOrThrow()
                        val uploader = aay as Uploader
                        val image = ab as ImageData
                        val number = aaod
                        // paramsProvider is invoked once for each key, so the two keys come from
                        // separate calls.
                        val primaryKey = (picker.paramsProvider.invoke() as UploadParams).primaryKey
                        val secondaryKey = (picker.paramsProvider.invoke() as UploadParams).secondaryKey
                        // a blank secondary key is sent as null
                        var fallbackKey: String? = null
                        if (!secondaryKey.isBlank()) {
                            fallbackKey = secondaryKey
                        }
                        val channel = adm as kotlinx.coroutines.ane_2
                        val onFinish = UploadFinishHandler(channel, aed as String, image, picker)
                        val onEvent = UploadEventHandler(channel, 0)
                        // The label is set before the call so that a suspended upload resumes at
                        // label 1. Label 1 rethrows a failure and otherwise returns Unit.
                        aalz = 1
                        if (ImageUploads.`uploadImage$default`(
                                uploader, image, null, number, primaryKey, fallbackKey, onFinish, onEvent, this, 2, null
                            ) === suspended
                        ) {
                            return suspended
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                return Unit
            }
            2 -> {
                val manager = adm as InputMethodManager?
                var view = ab as View
                val attempt = aaod
                val suspended = COROUTINE_SUSPENDED
                // Labels in aalz are 0, which suspends once on delay(160), and 1, which runs the
                // checks afterwards.
                when (aalz) {
                    0 -> {
                        result.getOrThrow()
                        aalz = 1
                        if (kotlinx.coroutines.bpt_2.delay(160L, this) === suspended) {
                            return suspended
                        }
                    }
                    1 -> result.getOrThrow()
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // If the State value is true, the fallback ends with a warning and no keyboard
                // request.
                if ((aay as State<*>).value as Boolean) {
                    Logger.warn("CommentOverlay", "Focus fallback skipped: panel is closing attempt=$attempt")
                    return Unit
                }
                // Null insets count as the keyboard not being visible, so the fallback still runs.
                val insets = ViewCompat.getRootWindowInsets(view)
                // nothing to do while the keyboard is already visible
                if (insets == null || !insets.isVisible(WindowInsetsCompat.Type.ime())) {
                    // Only the newest attempt acts, because the value read from aed must equal
                    // this attempt. If attempt 3 is waiting while attempt 4 has been recorded,
                    // attempt 3 does nothing.
                    if (CommentOverlayKt.`CommentOverlay$lambda$42`(aed as MutableState<*>) == attempt) {
                        val activity = acuf as Activity?
                        if (activity != null) {
                            val currentFocus = activity.currentFocus
                            if (currentFocus != null) {
                                // The activity's focused view replaces the captured view when
                                // there is one.
                                view = currentFocus
                            }
                        }
                        var shown: Boolean? = null
                        if (manager != null) {
                            // Flag 2 is SHOW_FORCED. shown stays null when there is no
                            // InputMethodManager.
                            shown = manager.showSoftInput(view, 2)
                        }
                        Logger.warn(
                            "CommentOverlay",
                            "InputMethodManager showSoftInput fallback attempt=" + attempt + " result=" + shown +
                                " viewClass=" + view.javaClass.simpleName
                        )
                        // Only an explicit false result forces the keyboard with toggleSoftInput.
                        // A null result leaves just the log line.
                        if (shown == false) {
                            manager?.toggleSoftInput(2, 0)
                            Logger.warn(
                                "CommentOverlay",
                                "toggleSoftInput(SHOW_FORCED) invoked after fallback failure attempt=$attempt"
                            )
                        }
                    }
                }
                return Unit
            }
            3 -> {
                val seq = aaod
                val request = adm as AlbumRequest
                val callback = request.callback
                val store = aay as InteractiveStoryWebViewStore
                val suspended = COROUTINE_SUSPENDED
                val outcome: Result<List<*>>
                // Labels in aalz are 0, which encodes the picked images on the IO dispatcher
                // through withContext, and 1, which receives that result.
                when (aalz) {
                    0 -> {
                        result.getOrThrow()
                        val images = aed as List<*>
                        // Any throw while starting the encode becomes Result.failure, so the steps
                        // below handle errors in one place. At label 1, a failed encode arrives
                        // through result and is wrapped the same way.
                        outcome = try {
                            val io = kotlinx.coroutines.bt_2.getIO()
                            val block = BackgroundBlock(store, images, request, null, 25)
                            // acuf and ab are not read after resuming, so they are released before
                            // the suspension.
                            acuf = null
                            ab = null
                            aalz = 1
                            val encoded = kotlinx.coroutines.ah_2.withContext(io, block, this)
                            if (encoded === suspended) {
                                return suspended
                            }
                            Result.success(encoded as List<*>)
                        } catch (e: Throwable) {
                            Result.failure(e)
                        }
                    }
                    1 -> outcome = try {
                        Result.success(result.getOrThrow() as List<*>)
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                // There are three outcomes. A failure is logged and answered with an error, an
                // empty list is answered with compress_failed, and a non-empty list is answered
                // with the images. Every path clears albumEncodeJob.
                val error = outcome.exceptionOrNull()
                if (error == null) {
                    val images = outcome.getOrThrow()
                    if (images.isEmpty()) {
                        val pending = store.pendingAlbumRequest
                        // A reply goes out only while the pending request has this seq. If request
                        // 5 was replaced by request 6, request 5 sends nothing but still clears
                        // the job.
                        if (pending != null && pending.seq == seq) {
                            BridgeCallbacks.reply(
                                callback, AlbumResults.openAlbumErrorResult("compress_failed", "compress_failed"),
                                false, 2, null
                            )
                            store.pendingAlbumRequest = null
                        }
                        store.albumEncodeJob = null
                    } else {
                        val pending = store.pendingAlbumRequest
                        // only the still pending request of this page gets the result
                        if (pending != null && pending.seq == seq && store.canDeliver(request.owner)) {
                            store.pendingAlbumRequest = null
                            store.albumEncodeJob = null
                            BridgeCallbacks.reply(callback, AlbumResultFactory.success(images), false, 2, null)
                        } else {
                            store.albumEncodeJob = null
                        }
                    }
                } else {
                    AppLogger.logE(
                        "openalbum encode selected images failed: " + error.message,
                        "InteractiveStoryWebViewStore"
                    )
                    val pending = store.pendingAlbumRequest
                    // Unlike the success path, the error reply does not check canDeliver.
                    if (pending != null && pending.seq == seq) {
                        // A failure without a message uses compress_failed as its message.
                        val message = error.message ?: "compress_failed"
                        BridgeCallbacks.reply(
                            callback, AlbumResults.openAlbumErrorResult("compress_failed", message), false, 2, null
                        )
                        store.pendingAlbumRequest = null
                    }
                    store.albumEncodeJob = null
                }
                return Unit
            }
            else -> {
                // Follows the same flow as variant 3 for one captured image: the bytes are encoded
                // on the IO dispatcher, with labels in aalz, and there is no empty-result case.
                val seq = aaod
                val request = adm as CameraRequest
                val callback = request.callback
                val store = aay as InteractiveStoryWebViewStore
                val suspended = COROUTINE_SUSPENDED
                val outcome: Result<EncodedImage>
                when (aalz) {
                    0 -> {
                        result.getOrThrow()
                        val bytes = aed as ByteArray
                        outcome = try {
                            val io = kotlinx.coroutines.bt_2.getIO()
                            val block = BackgroundBlock(bytes, store, request, null, 26)
                            acuf = null
                            ab = null
                            aalz = 1
                            val encoded = kotlinx.coroutines.ah_2.withContext(io, block, this)
                            if (encoded === suspended) {
                                return suspended
                            }
                            Result.success(encoded as EncodedImage)
                        } catch (e: Throwable) {
                            Result.failure(e)
                        }
                    }
                    1 -> outcome = try {
                        Result.success(result.getOrThrow() as EncodedImage)
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                    else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                }
                val error = outcome.exceptionOrNull()
                if (error == null) {
                    val image = outcome.getOrThrow()
                    val pending = store.pendingCameraRequest
                    // only the still pending request of this page gets the result
                    if (pending != null && pending.seq == seq && store.canDeliver(request.owner)) {
                        store.pendingCameraRequest = null
                        store.cameraEncodeJob = null
                        // The single encoded image is wrapped in a one-element list, giving the
                        // same success result as the album flow.
                        BridgeCallbacks.reply(callback, AlbumResultFactory.success(listOf(image)), false, 2, null)
                    } else {
                        store.cameraEncodeJob = null
                    }
                } else {
                    AppLogger.logE(
                        "opencamera encode captured image failed: " + error.message,
                        "InteractiveStoryWebViewStore"
                    )
                    val pending = store.pendingCameraRequest
                    // The error reply needs only a matching seq, not canDeliver. cameraEncodeJob
                    // is cleared on every path.
                    if (pending != null && pending.seq == seq) {
                        val message = error.message ?: "compress_failed"
                        BridgeCallbacks.reply(
                            callback, AlbumResults.openAlbumErrorResult("compress_failed", message), false, 2, null
                        )
                        store.pendingCameraRequest = null
                    }
                    store.cameraEncodeJob = null
                }
                return Unit
            }
        }
    }

    constructor(
        uploader: Uploader,
        image: ImageData,
        number: Int,
        picker: PickerState,
        channel: kotlinx.coroutines.ane_2,
        text: String,
        continuation: Continuation<Any?>?
    ) : super(2, continuation) {
        // aalz starts at 0 for variant 1, so the first run starts the upload.
        a = 1
        aay = uploader
        ab = image
        aaod = number
        acuf = picker
        adm = channel
        aed = text
    }

    constructor(channel: bu_2, predicate: Function3<*, *, *, *>, continuation: Continuation<Any?>?) : super(2, continuation) {
        // Variant 0 stores only the channel and the predicate. The producer comes from create's
        // value argument, and aaod starts at label 0.
        a = 0
        adm = channel
        aed = predicate
    }

    constructor(
        store: InteractiveStoryWebViewStore,
        number: Int,
        request: Any?,
        payload: Any?,
        continuation: Continuation<Any?>?,
        variant: Int
    ) : super(2, continuation) {
        // create builds variants 3 and 4 this way. invokeSuspend runs the camera body for any
        // variant number other than 0 to 3.
        a = variant
        aay = store
        aaod = number
        adm = request
        aed = payload
    }
}
