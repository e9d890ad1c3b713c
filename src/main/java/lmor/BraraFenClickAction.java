package lmor;

import kotlin.jvm.functions.Function0;

import app.content.type.EntranceParam;

// Shared callback class; kind selects which body runs.
public final class BraraFenClickAction implements Function0 {
    public final int kind;
    public final GlobalZenroBexViewModel viewModel;
    /**
     * Every body receives the view model first and this entrance parameter second.
     */
    public final EntranceParam scope;

    public BraraFenClickAction(GlobalZenroBexViewModel viewModel, EntranceParam entranceParam, int i) {

        this.kind = i;
        this.viewModel = viewModel;
        this.scope = entranceParam;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {

        // Kinds 0 to 2 go to bindTextField handlers and 3 to 7 to addBraraFen handlers;
        // any value above 6 runs the default. Kind numbers do not match the target suffixes: kind
        // 6 calls lambda$4 and the default lambda$5, because lambda$2 takes only the view model
        // and UnitActionRouter calls it.
        switch (this.kind) {
            case 0:
                return CreationTabInputActions.bindTextField$lambda$3$lambda$0(
                        this.viewModel,
                        this.scope);
            case 1:
                return CreationTabInputActions.bindTextField$lambda$3$lambda$1(
                        this.viewModel,
                        this.scope);
            case 2:
                return CreationTabInputActions.bindTextField$lambda$3$lambda$2(
                        this.viewModel,
                        this.scope);
            case 3:
                return CreationTabInputActions.addBraraFen$lambda$2$lambda$0(
                        this.viewModel,
                        this.scope);
            case 4:
                return CreationTabInputActions.addBraraFen$lambda$2$lambda$1(
                        this.viewModel,
                        this.scope);
            case 5:
                return CreationTabInputActions.addBraraFen$lambda$2$lambda$3(
                        this.viewModel,
                        this.scope);
            case 6:
                return CreationTabInputActions.addBraraFen$lambda$2$lambda$4(
                        this.viewModel,
                        this.scope);
            default:
                return CreationTabInputActions.addBraraFen$lambda$2$lambda$5(
                        this.viewModel,
                        this.scope);
        }
    }
}
