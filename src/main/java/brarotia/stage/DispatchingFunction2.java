/*
 * One Function2 class restarts many composables that close over two values and a flags integer:
 * invoke receives the Composer and an int packed as a Number, then calls the helper chosen by kind
 * with first, second, flags, the Composer and that int. flags is fixed at construction while the
 * Composer and int come from each call. One case, kind 9, passes its captured values in swapped
 * order, and a dedicated constructor builds exactly that case.
 */
package brarotia.stage;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;

import com.callelor.moment.common.bean.topic.TopicItem;
import com.callelor.moment.common.bean.upgrade.UpgradeData;
import com.callelor.moment.home.page.zendario.rolelibrary.RoleSummary;
import com.callelor.moment.home.page.main.viewmodel.HomeMainViewModel;

import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import raix.AccountHelper;
import accountstate.AccountState;
import app.feed.SearchScreenKt;
import app.home.version.ForceUpdateDialogKt;
import app.brarotia.BraroTiaUiState;
import app.meme.viewmodel.MemeScreenKt;
import app.navigation2.ContentItem;
import app.navigation2.SearchKey;
import app.onboarding.IntroAnimationState;
import app.content.type.MemeInitParam;
import app.selnetra.StoryTemplateItem;
import app.meme.widget.MemeCardKt;
import app.rolesearch.ui.RoleSearchWidgets;
import app.state.model.TopicInitParam;
import condition.ConditionSectionKt;
import app.dialog3.MainDialogLayerKt;
import topicdetail.TopicDetailScreenKt;
import topic.widget.TopicCardHeaderKt;

public final class DispatchingFunction2 implements Function2 {
    // Selects which composable this instance restarts
    public final int kind;
    /**
     * Captured values typed as Object; their required types depend on kind and are checked only by
     * the casts inside invoke.
     */
    public final Object first;
    public final Object second;
    /**
     * Passed unchanged as the helper's flags argument on every call, while the per-call int comes
     * from p2.
     */
    public final int flags;

    /**
     * Parameter order is first, second, flags, kind, with kind last, unlike
     * DispatchingFunction1Pair and DispatchingFunction2Pair which take kind first; a kind outside
     * 0 to 12 selects the default branch.
     */
    public DispatchingFunction2(Object first, Object second, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.flags = flags;
    }

    /**
     * p2 is read through Number.intValue, so any Number subclass works; a null p2 throws
     * NullPointerException, and a non-Number throws ClassCastException.
     */
    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: return StickerStageLayoutKt.recomposeStickerBoard(
                    (List) this.first,
                    (Set) this.second,
                    flags,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            case 1: return TextInputStageLayoutKt.renderTextInputBox(
                    (BoxScope) this.first,
                    (BraroTiaUiState) this.second,
                    flags,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            case 2: return WelcomeStageKt.typewriterContent(
                    (IntroAnimationState) this.first,
                    (String) this.second,
                    flags,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            case 3: return MainDialogLayerKt.updateMainDialogLayer(
                    (HomeMainViewModel) this.first,
                    (ContentItem) this.second,
                    flags,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            case 4: return MemeScreenKt.recomposeMemeScreen(
                    (MemeInitParam) this.first,
                    (Function1) this.second,
                    flags,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            case 5: return MemeCardKt.renderMemeCard(
                    (StoryTemplateItem) this.first,
                    (Function0) this.second,
                    flags,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            case 6: return SearchScreenKt.renderSearchEntry(
                    (SearchKey) this.first,
                    (Function1) this.second,
                    flags,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            case 7: return SearchScreenKt.renderSearchTabs(
                    (PagerState) this.first,
                    (Function1) this.second,
                    flags,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            case 8: return RoleSearchWidgets.searchRoleCardContent(
                    (RoleSummary) this.first,
                    (Function0) this.second,
                    flags,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            // Kind 9 is the only case that calls with second before first: the String in second
            // leads, then the List in first. The four-argument constructor must still store the
            // List in first and the String in second for this case to cast correctly.
            case 9: return ConditionSectionKt.invokeConditionSection(
                    (String) this.second,
                    (List) this.first,
                    flags,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            case 10: return TopicCardHeaderKt.invokeTopicCardHeader(
                    (TopicItem) this.first,
                    (Function0) this.second,
                    flags,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            case 11: return TopicDetailScreenKt.invokeTopicDetailScreen(
                    (TopicInitParam) this.first,
                    (Function1) this.second,
                    flags,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            case 12: return ForceUpdateDialogKt.forceUpdateDialogRestart(
                    (UpgradeData) this.first,
                    (Function0) this.second,
                    flags,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
            // Kind 13 and every kind outside 0 to 12 land here; the captured second must be a
            // Function2.
            default: return AccountHelper.renderAccountSection(
                    (AccountState) this.first,
                    (Function2) this.second,
                    flags,
                    (Composer) p1,
                    ((Number) p2).intValue()
            );
        }
    }

    /**
     * Builds only kind 9; taking the String before the List mirrors the call order of that case,
     * yet the values go into the same first and second fields the general constructor uses.
     */
    public DispatchingFunction2(String second, List first, int flags) {
        this.kind = 9;
        this.second = second;
        this.first = first;
        this.flags = flags;
    }
}
