/*
 * Exposes a GlobalZenroBexViewModel reference as a StateListener, which declares no methods.
 */
package lmor;

public final class ViewModelDelegate implements StateListener {
    public final GlobalZenroBexViewModel viewModel;

    public ViewModelDelegate(GlobalZenroBexViewModel globalZenroBexViewModel) {
        this.viewModel = globalZenroBexViewModel;
    }
}
