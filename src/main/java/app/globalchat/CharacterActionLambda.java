/*
 * Routes a two-argument callback to one of eight static handlers. The handler is chosen by the
 * kind fixed at construction, and the captured view model is passed ahead of the two arguments.
 * Each kind expects its own argument types: kinds 0 and 1 take a String and a CharacterFullInfo, 2
 * and 3 a TextFieldValue and a CharacterItem, 4 an Integer and a Rating, 5 two Strings, 6 a String
 * and a Map, and any other kind a ContentItem and a Function0. The handler's return value is
 * returned unchanged.
 */
package app.globalchat;

import androidx.compose.ui.text.input.TextFieldValue;

import com.callelor.moment.common.bean.character.CharacterItem;
import com.callelor.moment.common.bean.wss.globalchat.CharacterFullInfo;

import java.util.Map;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import form.ContentItem;
import app.zendario.keys.Rating;

/**
 * Two-argument callback that passes the view model and both arguments to the handler chosen by kind.
 */
public final class CharacterActionLambda implements Function2 {
    /**
     * Passed as the first argument to every handler; it is final, so one instance always targets
     * the same view model.
     */
    public final GlobalZenroBexViewModel2 viewModel;
    /**
     * Selects the branch in invoke; any value other than 0 through 6, negative ones included,
     * falls through to the default branch.
     */
    public final int kind;

    public CharacterActionLambda(GlobalZenroBexViewModel2 viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Arguments are cast only after the branch is chosen, so arguments of the wrong type for
        // this kind throw ClassCastException here, before the handler runs.
        switch (this.kind) {
            case 0:
                String id1 = (String) p1;
                CharacterFullInfo data1 = (CharacterFullInfo) p2;
                return GlobalZenroBexScreenKt.onCharacterInfoClicked(this.viewModel, id1, data1);
            case 1:
                String id2 = (String) p1;
                CharacterFullInfo data2 = (CharacterFullInfo) p2;
                return GlobalZenroBexScreenKt.onCharacterFullInfoSelected(this.viewModel, id2, data2);
            case 2:
                TextFieldValue tfv1 = (TextFieldValue) p1;
                CharacterItem item1 = (CharacterItem) p2;
                return GlobalZenroBexScreenKt.appendCharacterToText(this.viewModel, tfv1, item1);
            case 3:
                TextFieldValue tfv2 = (TextFieldValue) p1;
                CharacterItem item2 = (CharacterItem) p2;
                return GlobalZenroBexScreenKt.updateTextFieldValue(this.viewModel, tfv2, item2);
            case 4:
                // Unboxing the Integer means a null first argument throws NullPointerException
                // before onRetrySend is called.
                int idx = (Integer) p1;
                Rating rating = (Rating) p2;
                return GlobalZenroBexScreenKt.onRetrySend(this.viewModel, idx, rating);
            case 5:
                String title = (String) p1;
                String summary = (String) p2;
                return GlobalZenroBexScreenKt.onTitleAndSummaryChanged(this.viewModel, title, summary);
            case 6:
                String key = (String) p1;
                Map map = (Map) p2;
                return GlobalZenroBexScreenKt.updateStringMap(this.viewModel, key, map);
            // Unlike the other branches, this one calls a static method declared on
            // GlobalZenroBexViewModel2 rather than on GlobalZenroBexScreenKt.
            default:
                ContentItem item3 = (ContentItem) p1;
                Function0 cb = (Function0) p2;
                return GlobalZenroBexViewModel2.onRoundEditSuggestion(this.viewModel, item3, cb);
        }
    }
}
