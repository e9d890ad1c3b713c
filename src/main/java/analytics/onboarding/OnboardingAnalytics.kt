package analytics.onboarding

import com.callelor.moment.common.bean.brarotia.OnboardStepType
import analytics.AppLogEventBuilder

/**
 * 登录引导（onboarding）流程打点
 */
object OnboardingAnalytics {

    /**
     * 埋点：退出Onboarding
     *
     * @param step 当前引导步骤
     * @param quitEntry 退出入口
     * @param onboardingEntrySource 入口来源（为空时不上报）
     * @param quitType 退出方式，默认 user_initiative（用户主动退出）
     */
    fun trackOnboardingQuit(step: OnboardStepType, quitEntry: String, onboardingEntrySource: String, quitType: String = "user_initiative") {
        AppLogEventBuilder.create("onboarding_quit").apply {
            putString("current_page", "login_onboarding")
            putString("step", step.value) // 当前所处的路由
            putString("quit_entry", quitEntry)
            putString("quit_type", quitType)
            // A blank entry source, whether empty or only whitespace, is left out rather than sent
            // as an empty string.
            onboardingEntrySource.ifBlank { null }?.let { putString("onboarding_entry_source", it) }
        }.send()
    }

    /**
     * onboarding_step_complete：引导阶段完成
     *
     * 固定参数：
     * - step: 当前所处路由
     * - current_page: "login_onboarding"
     *
     * 以下参数为 null 时不上报：
     * @param round 轮次
     * @param isSkipped 用户是否点击跳过
     * @param hasAvatar 用户是否填写了头像
     * @param tagCount 用户选标签的数量
     * @param title 标题
     * @param hasAnswered 是否完成回答
     * @param subtitle 副标题
     */
    fun trackStepComplete(
        stepType: OnboardStepType,
        round: Int? = null,
        isSkipped: Boolean? = null,
        hasAvatar: Boolean? = null,
        tagCount: Int? = null,
        title: String? = null,
        hasAnswered: Boolean? = null,
        subtitle: String? = null
    ) {
        AppLogEventBuilder.create("onboarding_step_complete").apply {
            putString("step", stepType.value) // 当前所处的路由
            putString("current_page", "login_onboarding")
            // round and tag_count are sent as numbers, unlike the yes/no flags.
            round?.let { putNumber("round", it) }
            // Booleans are sent as the strings "yes"/"no", not as booleans. Every null argument is
            // omitted from the event.
            isSkipped?.let { putString("is_skipped", if (it) "yes" else "no") }
            hasAvatar?.let { putString("has_avatar", if(it) "yes" else "no") }
            tagCount?.let { putNumber("tag_count", it) }
            title?.let { putString("title", it) }
            hasAnswered?.let { putString("has_answered", if (it) "yes" else "no") }
            subtitle?.let { putString("subtitle", it) }
        }.send()
    }

    /**
     * onboarding_step_show：引导阶段显示
     *
     * 固定参数：
     * - step: 当前所处路由
     * - current_page: "login_onboarding"
     *
     * 以下参数为 null 时不上报：
     * @param round 当前轮次
     * @param hasPrefilledAvatar 进入时是否已预填头像
     * @param hasPrefilledNickname 进入时是否已预填昵称
     * @param subtitle 副标题
     * @param onboardingEntrySource 入口来源（为空时不上报）
     */
    fun trackStepShow(
        stepType: OnboardStepType,
        round: Int? = null,
        hasPrefilledAvatar: Boolean? = null,
        hasPrefilledNickname: Boolean? = null,
        subtitle: String? = null,
        onboardingEntrySource: String
    ) {
        AppLogEventBuilder.create("onboarding_step_show").apply {
            putString("step", stepType.value) // 当前所处的路由
            putString("current_page", "login_onboarding")
            round?.let { putNumber("round", it) }
            hasPrefilledAvatar?.let { putString("has_prefilled_avatar", if(it) "yes" else "no") }
            hasPrefilledNickname?.let { putString("has_prefilled_nickname", if (it) "yes" else "no") }
            subtitle?.let { putString("subtitle", it) }
            // The entry source is a required argument, but a blank value is still omitted from the
            // event.
            onboardingEntrySource.ifBlank { null }?.let { putString("onboarding_entry_source", it) }
        }.send()
    }

    /**
     * popup_show：退出 onboarding 确认弹窗展示，字段同 popup_click（无 click_name）
     */
    fun trackPopupShow(step: OnboardStepType, onboardingEntrySource: String) {
        AppLogEventBuilder.create("popup_show").apply {
            putString("current_page", "login_onboarding")
            putString("popup_type", "onboarding_quit_confirm")
            putString("step", step.value)
            putString("onboarding_entry_source", onboardingEntrySource)
        }.send()
    }

    /**
     * popup_click：退出 onboarding 确认弹窗的点击事件
     *
     * @param clickName 点击项名称
     * @param step 当前引导步骤
     * @param onboardingEntrySource 入口来源
     */
    fun trackPopupClick(
        clickName: String,
        step: OnboardStepType,
        onboardingEntrySource: String
    ) {
        // The event name popup_click is generic, so popup_type is what marks it as the
        // quit-confirm dialog.
        AppLogEventBuilder.create("popup_click").apply {
            putString("current_page", "login_onboarding")
            putString("popup_type", "onboarding_quit_confirm")
            putString("click_name", clickName)
            putString("step", step.value)
            // Unlike the other events, the entry source is always sent here, even when blank.
            putString("onboarding_entry_source", onboardingEntrySource)
        }.send()
    }

    /**
     * onboarding_click：登录引导中用户主动点击行为
     *
     * @param step 当前引导步骤
     * @param clickName 对应事件里的 onboarding_click::click_name 参数
     * @param round 当前轮次（为 null 时不上报）
     * @param fromTitle 来源标题（为 null 时不上报）
     * @param tagName 标签名（为 null 时不上报）
     * @param onboardingEntrySource 入口来源（为空时不上报）
     */
    fun trackOnboardingClick(
        step: OnboardStepType,
        clickName: String,
        round: Int? = null,
        fromTitle: String? = null,
        tagName: String? = null,
        onboardingEntrySource: String
    ) {
        // round, from_title and tag_name are added only when non-null, so one event serves clicks
        // with and without that context.
        AppLogEventBuilder.create("onboarding_click").apply {
            putString("current_page", "login_onboarding")
            putString("step", step.value) // 当前所处的路由
            putString("click_name", clickName)
            round?.let { putNumber("round", it) }
            fromTitle?.let { putString("from_title", it) }
            tagName?.let { putString("tag_name", it) }
            onboardingEntrySource.ifBlank { null }?.let { putString("onboarding_entry_source", it) }
        }.send()
    }
}
