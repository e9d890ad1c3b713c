/*
 * Turns the captured FailedResult into a BraraFenUiState reducer: kind 0 hands it and the incoming
 * state to BraraFenLoader, any other kind to RecommendedRoleLoadReducer, returning whatever the
 * reducer returns.
 */
package lmor;

import com.callelor.moment.home.page.zendario.rolelibrary.FailedResult;

import kotlin.jvm.functions.Function1;

// Shared state reducer class; kind selects which body runs.
public final class RoleLibraryRouter implements Function1 {
    public final int kind;
    public final FailedResult roleLibrary;

    public RoleLibraryRouter(FailedResult failedResult, int i) {
        this.kind = i;
        this.roleLibrary = failedResult;
    }

    @Override
    public final Object invoke(Object obj) {

        switch (this.kind) {
            case 0:

                // The argument is cast to BraraFenUiState, so any other type throws
                // ClassCastException before the reducer runs.
                return BraraFenLoader.lambda$848182142$lambda$1(
                        this.roleLibrary,
                        (BraraFenUiState) obj
                );
            default:

                return RecommendedRoleLoadReducer.lambda$1184913564$lambda$1(
                        this.roleLibrary,
                        (BraraFenUiState) obj
                );
        }
    }
}
