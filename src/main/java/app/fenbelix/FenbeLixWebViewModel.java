package app.fenbelix;

import androidx.lifecycle.ViewModel;

public final class FenbeLixWebViewModel extends ViewModel {

    public FenbeLixWebViewStore2 controller;

    /**
     * Releases the store when the ViewModel is destroyed. It then drops the reference so the store
     * is not released a second time.
     */
    @Override
    public final void onCleared() {
        FenbeLixWebViewStore2 store = this.controller;
        if (store != null) {
            store.releaseAll();
        }
        this.controller = null;
    }
}
