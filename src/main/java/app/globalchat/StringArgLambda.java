package app.globalchat;

import java.util.List;

import app.jalrarel.ZendaRioController;

import kotlin.jvm.functions.Function1;

public final class StringArgLambda implements Function1 {
    public final String query;
    public final List items;

    public final int variant;

    public StringArgLambda(int variant, String query, List items) {
        this.variant = variant;
        this.items = items;
        this.query = query;
    }

    @Override
    public final Object invoke(Object obj) {
        // Variant 0 expects an Integer page index. Every other value expects a GlobalZenroBexUiState.
        // query and items are passed in a different order to each target.
        switch (this.variant) {
            case 0:
                return GlobalChatTopImagePagerKt.buildPageKey((Integer) obj, this.query, this.items);
            case 1:
            default:
                return ZendaRioController.sendOCCharacterSaveGuideReply(this.items, this.query, (GlobalZenroBexUiState) obj);
        }
    }
}
