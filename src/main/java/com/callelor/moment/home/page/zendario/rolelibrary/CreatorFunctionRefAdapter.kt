/*
 * Wraps three-argument calls on several unrelated receivers in one Function3 object, so a caller
 * can hold a single callable type whatever the target is. A constructor stores the receiver and an
 * integer selector, and passes name and JVM signature metadata to FunctionReferenceImpl. Later,
 * invoke switches on the selector, casts the receiver and the three untyped arguments to what the
 * chosen method takes, and calls it. Suspend targets treat the third argument as the caller's
 * Continuation and start on it directly. The selector given at construction must agree with the
 * receiver's type, because invoke checks nothing beyond its casts.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package com.callelor.moment.home.page.zendario.rolelibrary

import zenrobex.GlobalZenroBexViewModel
import com.callelor.moment.home.page.data.ImageData
import com.callelor.moment.home.page.main.navigation.initParam.creator.GlobalZenroBexInitParam
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel
import globalchat.CreatorTracking
import app.globalchat.GlobalZenroBexUiState
import app.context.actions.ImageUploadViewModel
import app.fenbelix.FenbeLixWebViewStore
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.channels.ChannelResult
import app.home.search.RoleSearchUseCase

/**
 * One function-reference class shared by several bound targets; [selector] picks which
 * target method [invoke] forwards to.
 */
@Suppress("ClassName", "RemoveRedundantQualifierName", "UNCHECKED_CAST")
class CreatorFunctionRefAdapter : FunctionReferenceImpl, Function3<Any?, Any?, Any?, Any?>, SuspendFunction {
    /**
     * Picks the branch in invoke. It is set once in a constructor and never changed, so an
     * instance always forwards to the same target method.
     */
    @JvmField
    val selector: Int

    /**
     * Every metadata value comes from the caller, and nothing ties name or signature to selector,
     * so invoke still dispatches on selector alone.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>?,
        name: String?,
        signature: String?,
        flags: Int,
        selector: Int
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.selector = selector
    }

    /**
     * Selectors 7 and 8 get their own metadata. Any other value is described as the prepare call,
     * which is branch 6 in invoke. Arity is fixed at 3 and flags at 0.
     */
    constructor(receiver: Any?, selector: Int) : super(
        3,
        receiver,
        GlobalZenroBexViewModel::class.java,
        when (selector) {
            7 -> "uploadQuestionBaseImages"
            8 -> "createSessionReplyOrEditSuggestionRequest"
            else -> "prepareInitialBaseImagesBeforeStart"
        },
        when (selector) {
            7 -> "uploadQuestionBaseImages\$module_home_momentRelease(Ljava/util/List;Ljava/lang/String;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;"
            8 -> "createSessionReplyOrEditSuggestionRequest\$module_home_momentRelease(Lcom/callelor/moment/home/page/zendario/globalchatcreator/GlobalZenroBexUiState;Ljava/lang/String;I)Lcom/callelor/moment/common/bean/wss/base/WSRequest;"
            else -> "prepareInitialBaseImagesBeforeStart\$module_home_momentRelease(Lcom/callelor/moment/home/page/main/navigation/initParam/creator/GlobalZenroBexInitParam;ZLkotlin/coroutines/Continuation;)Ljava/lang/Object;"
        },
        0
    ) {
        this.selector = selector
    }

    /**
     * Selector 2 gets the ChannelResult variant's metadata, and any other value gets the plain
     * handler's, matching branch 1. Any selector outside 1 and 2 makes invoke's receiver cast
     * fail.
     */
    constructor(channel: BufferedChannel<*>, selector: Int) : super(
        3,
        channel,
        BufferedChannel::class.java,
        when (selector) {
            2 -> "onCancellationChannelResultImplDoNotCall"
            else -> "onCancellationImplDoNotCall"
        },
        when (selector) {
            2 -> "onCancellationChannelResultImplDoNotCall-5_sEAP8(Ljava/lang/Throwable;Ljava/lang/Object;Lkotlin/coroutines/CoroutineContext;)V"
            else -> "onCancellationImplDoNotCall(Ljava/lang/Throwable;Ljava/lang/Object;Lkotlin/coroutines/CoroutineContext;)V"
        },
        0
    ) {
        this.selector = selector
    }

    /**
     * Selectors 4 and 5 have their own metadata, and every other value is described as
     * trackBigPicEnter, which is branch 3 in invoke.
     */
    constructor(tracking: CreatorTracking, selector: Int) : super(
        3,
        tracking,
        CreatorTracking::class.java,
        when (selector) {
            4 -> "trackBigPicQuit"
            5 -> "trackGlobalChatCardOptionShow"
            else -> "trackBigPicEnter"
        },
        when (selector) {
            4 -> "trackBigPicQuit(Ljava/lang/String;II)V"
            5 -> "trackGlobalChatCardOptionShow(Ljava/lang/String;Ljava/lang/String;I)V"
            else -> "trackBigPicEnter(Ljava/lang/String;II)V"
        },
        0
    ) {
        this.selector = selector
    }

    /**
     * A wrong receiver or argument type for the chosen branch throws ClassCastException before the
     * target runs. Targets that return nothing yield Unit, so every branch returns a value.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
      return when (selector) {
        // The else branch repeats this, so any selector outside 1 to 11, for example 12 or -1,
        // also runs the role search.
        0 -> {
          val query = p1 as String
          val scope = p2 as String
          val target = receiver as RoleSearchUseCase
          // Here p3 carries no search data; it is the Continuation, and the return is either the
          // search result or the suspension marker.
          callSuspend(p3) { target.searchRoles(query, scope) }
        }
        1 -> {
          (receiver as BufferedChannel<Any?>).onCancellationImplDoNotCall(p1 as Throwable,
              p2, p3 as CoroutineContext)
          Unit
        }
        // Only this branch requires p2 to be a ChannelResult; branch 1 passes p2 through untyped.
        2 -> {
          (receiver as BufferedChannel<Any?>).onCancellationChannelResultImplDoNotCall(p1 as Throwable,
              p2 as ChannelResult<Any?>, p3 as CoroutineContext)
          Unit
        }
        3 -> {
          (receiver as CreatorTracking).trackBigPicEnter(p1 as String, p2 as Int, p3 as Int)
          Unit
        }
        4 -> {
          (receiver as CreatorTracking).trackBigPicQuit(p1 as String, p2 as Int, p3 as Int)
          Unit
        }
        5 -> {
          (receiver as CreatorTracking).trackGlobalChatCardOptionShow(p1 as String, p2 as String,
              p3 as Int)
          Unit
        }
        6 -> {
          val param = p1 as GlobalZenroBexInitParam
          val flag = p2 as Boolean
          val target = receiver as GlobalZenroBexViewModel
          callSuspend(p3) { target.prepareInitialBaseImagesBeforeStart(param, flag) }
        }
        7 -> {
          // The cast checks only that p1 is a List, not its element type, so a wrong element fails
          // later, when an element is read.
          val p0 = p1 as List<ImageData>
          val p4 = p2 as String
          val target = receiver as GlobalZenroBexViewModel
          callSuspend(p3) { target.uploadQuestionBaseImages(p0, p4) }
        }
        // This is the only branch with no suspension that returns the target's own result rather
        // than Unit.
        8 -> 
          (receiver as GlobalZenroBexViewModel).createSessionReplyOrEditSuggestionRequest(
              p1 as GlobalZenroBexUiState, p2 as String, p3 as Int)
        9 -> {
          (receiver as FenbeLixWebViewStore).reportJavaScriptFault(p1 as String,
              p2 as String, p3 as String)
          Unit
        }
        10 -> {
          val image = p1 as ImageData
          val index = p2 as Int
          val target = receiver as ImageUploadViewModel
          callSuspend(p3) { target.uploadImage(image, index) }
        }
        11 -> {
          (receiver as HomeMainViewModel).submitFeedback(p1 as String, p2 as List<String>, p3 as String?)
          Unit
        }
        else -> {
          val query = p1 as String
          val scope = p2 as String
          val target = receiver as RoleSearchUseCase
          callSuspend(p3) { target.searchRoles(query, scope) }
        }
      }
    }

    // Runs the suspend call on the continuation passed in as the last argument, returning
    // either its result or COROUTINE_SUSPENDED.
    private fun callSuspend(continuation: Any?, block: suspend () -> Any?): Any? =
        block.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
}
