/*
 * Serves as a one-argument callback for RoleLibraryViewModel. The constructor captures the view
 * model, a job and index, and invoke passes all three, along with p1 cast to Throwable, to one of
 * three static handlers. Index 0 selects the mine handler and index 1 the categories handler; any
 * other index uses clearDefaultMineJobOnError.
 */
package com.callelor.moment.home.page.zendario.rolelibrary;

import kotlin.jvm.functions.Function1;

public final class RoleLibraryErrorHandler implements Function1 {

    // Selects which job-clearing handler this instance forwards to.
    public final int index;

    public final RoleLibraryViewModel viewModel;

    public final kotlinx.coroutines.cgj_2 job;

    public RoleLibraryErrorHandler(RoleLibraryViewModel viewModel, kotlinx.coroutines.cgj_2 job, int index) {
        this.index = index;
        this.viewModel = viewModel;
        this.job = job;
    }

    @Override
    public final Object invoke(Object p1) {
        Object result;
        switch (this.index) {
            case 0:
                result = RoleLibraryViewModel.clearMineJobOnError(this.viewModel, this.job, (Throwable) p1);
                return result;
            case 1:
                result = RoleLibraryViewModel.clearCategoriesJobOnError(this.viewModel, this.job, (Throwable) p1);
                return result;
            default:
                result = RoleLibraryViewModel.clearDefaultMineJobOnError(this.viewModel, this.job, (Throwable) p1);
                return result;
        }
    }
}
