/*
 * Runs BraroTiaViewModel step by step against onboarding answers served by LocalServer. Every
 * onboard/step body is recorded in steps and every onboard/submit body in submits, so tests can
 * read the JSON the view model sent. serve installs the handler with answers that can be
 * overridden and can refuse one path. openAt builds a view model at a given step and waits until
 * the server's text question is applied, which each test needs before acting. Tests call the view
 * model's actions in the order the screen would, then assert on currentStep, the recorded bodies
 * and, for quitting, the navigation event taken from Koin's NavigatorDispatcher.
 */
package app.onboarding

import app.brarotia.OnboardStep
import app.config.ConfigManager
import app.navigation2.BraroTiaKey
import app.navigation2.NavigationEvent
import app.navigation2.NavigatorDispatcher
import app.util2.StringResources as ResourceHost
import com.callelor.moment.home.R
import com.callelor.moment.common.bean.brarotia.OnboardStepType
import com.callelor.moment.common.utils.helper.ConfigHelper
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testing.LocalServer
import testing.awaitUntil
import java.util.concurrent.CopyOnWriteArrayList

/** The login onboarding steps as BraroTiaScreen drives them, against a server on this machine. */
@RunWith(RobolectricTestRunner::class)
class BraroTiaViewModelTest {

    /**
     * Thread-safe lists, since they are appended inside the serve handler while the test polls
     * them; both are shared by every view model a test opens.
     */
    private val steps = CopyOnWriteArrayList<String>()
    /**
     * Holds each onboard/submit body; the FINISH check relies on it holding exactly one.
     */
    private val submits = CopyOnWriteArrayList<String>()

    /**
     * Four questions: a tag question capped at two picks, two style questions and a text intro;
     * openAt waits on the q-text id.
     */
    private val questions = """{"code":0,"data":{"questions":[
        {"id":"q-tag","type":"tag","config":{"max_select":2}},
        {"id":"q-s1","type":"style"},{"id":"q-s2","type":"style"},
        {"id":"q-text","type":"text_intro"}]}}"""

    /**
     * Builds an options body with the ids in the given order; q-tag is served as t2,t1,t3, and the
     * asserted bodies list picks as t1,t3 and t1,t2, which is neither the pick order nor the
     * served order.
     */
    private fun options(vararg ids: String) =
        """{"code":0,"data":{"options":[${ids.joinToString(",") { """{"id":"$it","data":{"question":"ask $it"}}""" }}]}}"""

    /** The onboarding API; [step], [profile] and [config] answer onboard/step, users/profile and the common config; [refused] is refused. */
    private fun serve(
        step: String = """{"code":0,"data":{"safe":true}}""",
        profile: String = """{"code":0,"data":{}}""",
        refused: String? = null,
        config: String = """{"code":404,"msg":"not served"}""",
    ) {
        ConfigHelper.setPrivacyAgree()
        LocalServer.serve { path, body ->
            when (path) {
                // Checked before every other branch, so the refused path gets code 500 instead of
                // its usual answer.
                refused -> """{"code":500,"msg":"busy"}"""
                "onboard/questions" -> questions
                "onboard/questions/q-tag/options" -> options("t2", "t1", "t3")
                "onboard/questions/q-s1/options" -> options("a1", "a2")
                "onboard/questions/q-s2/options" -> options("b1", "b2")
                "onboard/questions/q-text/options" -> options("x1", "x2")
                "onboard/step" -> { steps += body; step }
                "onboard/submit" -> { submits += body; """{"code":0,"data":{"project_id":"p1"}}""" }
                "onboard/skip" -> """{"code":0,"data":{}}"""
                "users/profile" -> profile
                "users/configs/common" -> config
                else -> null
            }
        }
    }

    /**
     * awaitUntil returns whether the condition came true; wrapping it in assertTrue turns a
     * timeout into a failure labelled with what.
     */
    private fun waitUntil(what: String, condition: () -> Boolean) = assertTrue(what, awaitUntil(condition = condition))

    /** A view model opened at [start] once the server's questions and options are in. */
    private fun openAt(start: OnboardStep): BraroTiaViewModel {
        // A fresh view model is opened by each call, so one test can compare several starts
        // against different serve answers.
        val viewModel = BraroTiaViewModel()
        viewModel.initialize(BraroTiaKey(startStep = start))
        // The q-text id comes only from the served questions, so this wait ends once the server's
        // set has replaced the built-in questions.
        waitUntil("server questions applied") { viewModel.uiState.value.textQuestion?.question?.id == "q-text" }
        return viewModel
    }

    @Test
    fun chosenStickersAreSentAsTheTagStepAndTheFlowMovesOn() {
        serve()
        val viewModel = openAt(OnboardStep.STICKER_SELECT)
        val tags = viewModel.uiState.value.tagQuestion!!
        assertEquals("q-tag", tags.question.id)
        // max_select 2: the third pick is refused, a second tap takes a pick back.
        listOf("t3", "t1", "t2", "t2").forEach { id -> viewModel.toggleSticker(tags.options.first { it.id == id }, "test") }

        viewModel.confirmStickerSelection()

        // The step is checked without waiting: it changes when confirmStickerSelection returns,
        // before the tag post is seen.
        assertEquals(OnboardStep.STICKER_RESULT, viewModel.uiState.value.currentStep)
        waitUntil("tag step posted") { steps.isNotEmpty() }
        val body = steps.single()
        assertTrue(body, body.contains(""""type":"tag""""))
        // The option ids come before question_id in the sent JSON; the picks that remain are t1
        // and t3.
        assertTrue(body, body.contains(""""option_ids":["t1","t3"],"question_id":"q-tag""""))
    }

    @Test
    fun eachStyleQuestionIsAnsweredInTurnAndTheLastAnswerMovesOn() {
        serve()
        val viewModel = openAt(OnboardStep.STYLE_SELECT)
        assertEquals(listOf("q-s1", "q-s2"), viewModel.uiState.value.styleQuestions.map { it.question.id })

        // The first answer only moves styleQuestionIndex from 0 to 1; the step stays STYLE_SELECT
        // until the last style question is answered.
        viewModel.selectStyleImage("a2")
        assertEquals(OnboardStep.STYLE_SELECT, viewModel.uiState.value.currentStep)
        assertEquals(1, viewModel.uiState.value.styleQuestionIndex)
        viewModel.selectStyleImage("b1")

        assertEquals(OnboardStep.STYLE_RESULT, viewModel.uiState.value.currentStep)
        assertEquals(mapOf("q-s1" to "a2", "q-s2" to "b1"), viewModel.uiState.value.styleAnswers)
        // One onboard/step post is sent for each style answer.
        waitUntil("both style steps posted") { steps.size == 2 }
        assertTrue(steps.all { it.contains(""""type":"style"""") })
        assertTrue(steps.any { it.contains(""""option_ids":["a2"],"question_id":"q-s1"""") })
        assertTrue(steps.any { it.contains(""""option_ids":["b1"],"question_id":"q-s2"""") })
    }

    @Test
    fun confirmedIdentityUpdatesTheProfileBeforeTheStepAndARefusalKeepsTheUserThere() {
        serve()
        val viewModel = openAt(OnboardStep.CONFIRM_IDENTITY)
        viewModel.updateUserName("Mia")

        viewModel.confirmIdentity()

        waitUntil("identity confirmed") { viewModel.uiState.value.currentStep == OnboardStep.INTRO_QUESTIONS }
        // Filtering the requests to these two paths checks their order: the profile update is
        // asked before the identity step.
        val asked = LocalServer.requests.filter { it == "users/profile" || it == "onboard/step" }
        assertEquals(listOf("users/profile", "onboard/step"), asked)
        assertTrue(steps.single(), steps.single().contains(""""type":"identity","data":{"nickname":"Mia""""))
        assertFalse(viewModel.uiState.value.isConfirmingIdentity)

        // The profile update is refused: the identity step is never sent and the user stays.
        steps.clear()
        // The handler is replaced with a refusing profile answer; steps was cleared above, so only
        // this view model's posts count.
        serve(profile = """{"code":500,"msg":"name taken"}""")
        val refused = openAt(OnboardStep.CONFIRM_IDENTITY)
        refused.updateUserName("Taken")
        refused.confirmIdentity()
        // Waits for both the profile request and isConfirmingIdentity falling back, so the step
        // check sees the settled state.
        waitUntil("refusal handled") { LocalServer.requests.contains("users/profile") && !refused.uiState.value.isConfirmingIdentity }
        assertEquals(OnboardStep.CONFIRM_IDENTITY, refused.uiState.value.currentStep)
        assertTrue(steps.isEmpty())

        // The step itself is refused: the user stays as well.
        serve(step = """{"code":500,"msg":"busy"}""")
        val stepRefused = openAt(OnboardStep.CONFIRM_IDENTITY)
        stepRefused.updateUserName("Mia")
        stepRefused.confirmIdentity()
        // Here the step is posted, so steps is not empty, but its code 500 answer leaves
        // currentStep unchanged.
        waitUntil("step refusal handled") { steps.isNotEmpty() && !stepRefused.uiState.value.isConfirmingIdentity }
        assertEquals(OnboardStep.CONFIRM_IDENTITY, stepRefused.uiState.value.currentStep)
    }

    @Test
    fun writtenIntroIsSentWithItsPromptAndReachingFinishSubmitsAllAnswers() {
        serve()
        val viewModel = openAt(OnboardStep.STICKER_SELECT)
        val tags = viewModel.uiState.value.tagQuestion!!
        listOf("t2", "t1").forEach { id -> viewModel.toggleSticker(tags.options.first { it.id == id }, "test") }
        viewModel.confirmStickerSelection()
        // Each moveToNextStep leaves a result step (sticker, style, photo) for the next stage,
        // walking the flow up to TEXT_INPUT.
        viewModel.moveToNextStep()
        viewModel.selectStyleImage("a1")
        viewModel.selectStyleImage("b2")
        viewModel.moveToNextStep()
        viewModel.skipBaseImageUpload("test")
        viewModel.moveToNextStep()
        assertEquals(OnboardStep.TEXT_INPUT, viewModel.uiState.value.currentStep)
        // The text question has exactly one selected option, and its id must travel with the intro
        // answer.
        val prompt = viewModel.uiState.value.textQuestion!!.selectedOptions.single().id!!
        viewModel.updateIntroText("I draw cats")

        viewModel.submitTextInputStep()

        // The default step answer is safe true, so the view model moves on to FINISH.
        waitUntil("moved on once the text is found safe") { viewModel.uiState.value.currentStep == OnboardStep.FINISH }
        waitUntil("text step posted") { steps.any { it.contains(""""type":"text_intro"""") } }
        val text = steps.first { it.contains(""""type":"text_intro"""") }
        assertTrue(text, text.contains(""""text_intro_option_id":"$prompt","text_intro_answer":"I draw cats""""))

        // The screen reports each step; FINISH submits the whole onboarding once.
        val key = BraroTiaKey()
        viewModel.onStepChanged(OnboardStep.FINISH, key)
        // FINISH is reported twice; the sleep below gives a second submit time to arrive, so
        // single() proves only one was sent.
        viewModel.onStepChanged(OnboardStep.FINISH, key)
        waitUntil("onboarding submitted") { submits.isNotEmpty() }
        Thread.sleep(200)
        val body = submits.single()
        // The submit body carries every earlier answer, with keys in a different order from the
        // text step body.
        assertTrue(body, body.contains(""""tag_ids":["t1","t2"],"tag_question_id":"q-tag""""))
        assertTrue(body, body.contains(""""question_id":"q-s1","option_id":"a1""""))
        assertTrue(body, body.contains(""""question_id":"q-s2","option_id":"b2""""))
        assertTrue(body, body.contains(""""text_intro_answer":"I draw cats","text_intro_option_id":"$prompt""""))
    }

    @Test
    fun introTheServerFindsUnsafeKeepsTheUserOnTheTextStep() {
        // safe false in the step answer is the server rejecting the intro text.
        serve(step = """{"code":0,"data":{"safe":false}}""")
        val viewModel = openAt(OnboardStep.TEXT_INPUT)
        viewModel.updateIntroText("something unsafe")

        viewModel.submitTextInputStep()

        waitUntil("text step answered") { steps.isNotEmpty() && !viewModel.uiState.value.isSubmittingIntroQuestion }
        // Idles the main looper so the toast posted from the answer is shown before it is read.
        ShadowLooper.idleMainLooper()
        assertEquals(OnboardStep.TEXT_INPUT, viewModel.uiState.value.currentStep)
        assertEquals(ResourceHost.getString(R.string.home_qa_safety_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun skippedPhotoIsSentWithTheUploadTextsOfTheRemoteConfig() {
        serve(config = """{"code":0,"data":{"onboard_config":{"texts":{"image_upload":[{"title":"Show us you","subtitle":"One photo"}]}}}}""")
        ConfigManager.isRequestSuccess = false // a config fetched earlier in this JVM is asked again
        ConfigManager.fetchConfig()
        waitUntil("config fetched") { ConfigManager.getConfigGroup("onboard_config") != null }
        // Opened only after the config group is present, so the view model can read the served
        // texts.
        val viewModel = openAt(OnboardStep.BASE_IMAGE_UPLOAD)
        waitUntil("config texts applied") {
            // The wait ends once the image upload step carries the served title.
            viewModel.uiState.value.transitTextConfigs[OnboardStep.BASE_IMAGE_UPLOAD]?.title == "Show us you"
        }

        viewModel.skipBaseImageUpload("test")

        assertEquals(OnboardStep.BASE_IMAGE_UPLOAD_RESULT, viewModel.uiState.value.currentStep)
        waitUntil("photo step posted") { steps.isNotEmpty() }
        // A skipped photo is still posted, with an empty image_url plus the config's title and
        // subtitle.
        assertTrue(steps.single(), steps.single().contains(
            """"type":"image_upload","data":{"image_url":"","image_upload_title":"Show us you","image_upload_subtitle":"One photo"}"""
        ))
    }

    @Test
    fun serverQuestionsReplaceOnlyStagesStillAheadAndOnlyWhenEveryQuestionHasOptions() {
        serve()
        val atStyle = openAt(OnboardStep.STYLE_SELECT)
        // The sticker stage is already behind: it keeps the questions it was shown.
        assertEquals("39", atStyle.uiState.value.tagQuestion?.question?.id)
        // The style stage is still ahead, so it does take the served questions.
        assertEquals(listOf("q-s1", "q-s2"), atStyle.uiState.value.styleQuestions.map { it.question.id })

        // One style question gets no options: the whole built-in style set stays.
        serve(refused = "onboard/questions/q-s2/options")
        val oneMissing = openAt(OnboardStep.STICKER_SELECT)
        assertEquals("q-tag", oneMissing.uiState.value.tagQuestion?.question?.id)
        // The style ids stay the built-in ones even though q-s1 had options, while the tag stage,
        // whose options came, takes q-tag.
        assertEquals(listOf("2", "9", "10"), oneMissing.uiState.value.styleQuestions.map { it.question.id })
    }

    @Test
    fun quittingSkipsOnTheServerAndLeavesForTheTarget() {
        serve()
        val dispatcher = GlobalContext.get().get<NavigatorDispatcher>()
        // Starting the collector undispatched on Unconfined subscribes to dispatcher.actions
        // before quitAndFinish runs, so its event can be caught.
        val left = GlobalScope.async(Dispatchers.Unconfined, CoroutineStart.UNDISPATCHED) {
            dispatcher.actions.first { it is NavigationEvent.HandleLoginSuccess }
        }
        val viewModel = openAt(OnboardStep.WELCOME)
        val target = BraroTiaKey(source = "target")

        viewModel.quitAndFinish(target, OnboardStepType.WELCOME, "welcome_skip", "test")
        // This second quit has no target; the test expects one onboard/skip and the first target,
        // so the repeat changes neither.
        viewModel.quitAndFinish(null, OnboardStepType.WELCOME, "welcome_skip", "test")

        waitUntil("left the flow") { left.isCompleted }
        // The await only reads the result that has already completed; a null from the timeout
        // would fail the cast.
        assertEquals(target, (runBlocking { withTimeoutOrNull(1000) { left.await() } } as NavigationEvent.HandleLoginSuccess).targetKey)
        assertEquals(1, LocalServer.requests.count { it == "onboard/skip" })
    }
}
