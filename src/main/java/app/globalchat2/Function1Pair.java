/*
 * Binds a GlobalZenroBexDependencies to one of two state handlers, so it can be passed as a
 * single-argument function over GlobalZenroBexUiState.
 */
package app.globalchat2;

import kotlin.jvm.functions.Function1;

import app.globalchat.GlobalZenroBexDependencies;
import app.globalchat.GlobalZenroBexUiState;

public final class Function1Pair implements Function1 {
    public final GlobalZenroBexDependencies dependencies;

    public Function1Pair(GlobalZenroBexDependencies globalZenroBexDependencies, int id) {
        this.id = id;
        this.dependencies = globalZenroBexDependencies;
    }

    /**
     * Declared after the constructor but still assigned there; being final, it is set exactly
     * once.
     */
    public final int id;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // id 0 calls GlobalZenroBexSession.postOnCancel; every other id calls
        // OnConnectedAction.handle. Both receive the stored dependencies first, then the cast
        // state.
        switch (this.id) {
            case 0:
                return GlobalZenroBexSession.postOnCancel(this.dependencies, (GlobalZenroBexUiState) obj);
            default:
                return OnConnectedAction.handle(this.dependencies, (GlobalZenroBexUiState) obj);
        }
    }
}
