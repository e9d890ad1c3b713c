/*
 * One four-argument function reference class serves two bound targets. Built with a view model, it
 * forwards to trackFenbeLixPreviewInteractionDetails. Built with a session, it forwards to
 * setPendingSessionStart. The constructor that runs sets both kind and the bound receiver, and
 * invoke switches on kind to decide how to cast the four untyped arguments and which receiver type
 * to call.
 */
package app.globalchat

import app.zendario.form.GlobalChatRoleMentionSubmission
import app.globalchat2.GlobalZenroBexSession
import kotlin.jvm.internal.FunctionReferenceImpl

class PreviewInteractionTrackingRef : FunctionReferenceImpl, (Any?, Any?, Any?, Any?) -> Any? {
    /** 0: preview interaction tracking on the view model, 1: pending session start on the session. */
    @JvmField
    val kind: Int

    /**
     * The session is typed Any?, but invoke casts the receiver to GlobalZenroBexSession, so any
     * other object fails on the first call.
     */
    constructor(session: Any?) : super(
        4,
        session,
        GlobalZenroBexSession::class.java,
        "setPendingSessionStart",
        "setPendingSessionStart\$module_home_momentRelease(Ljava/util/Set;ZZLcom/callelor/moment/home/page/zendario/globalchatcreator/data/GlobalChatRoleMentionSubmission;)V",
        0,
    ) {
        kind = 1
    }

    constructor(viewModel: GlobalZenroBexViewModel) : super(
        4,
        viewModel,
        GlobalZenroBexViewModel::class.java,
        "trackFenbeLixPreviewInteractionDetails",
        "trackFenbeLixPreviewInteractionDetails(Ljava/lang/String;ILjava/lang/String;I)V",
        0,
    ) {
        kind = 0
    }

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        // Only the two constructors assign kind, so it is always 0 or 1, and any value other than
        // 0 takes the session branch.
        when (kind) {
            0 -> {
                val stageId = p1 as String
                val stageRank = (p2 as Number).toInt()
                val actionDetail = p3 as String
                // This is read as a number, because the descriptor declares the fourth parameter
                // as an Int, so a boxed 1 of any numeric type becomes 1.
                val isMeaningful = (p4 as Number).toInt()
                (receiver as GlobalZenroBexViewModel).trackFenbeLixPreviewInteractionDetails(
                    stageId, stageRank, actionDetail, isMeaningful,
                )
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val ids = p1 as Set<String>
                val first = p2 as Boolean
                val second = p3 as Boolean
                // The cast is to a nullable type, so a null submission passes through to the
                // session unchanged.
                val submission = p4 as GlobalChatRoleMentionSubmission?
                (receiver as GlobalZenroBexSession).setPendingSessionStart(ids, first, second, submission)
            }
        }
        return Unit
    }
}
