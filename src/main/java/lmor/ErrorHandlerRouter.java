/*
 * Routes a Throwable argument, together with a captured view model and Job, to one of two
 * GlobalZenroBexViewModel handlers: kind 0 to the next-page handler, any other kind to the
 * first-page one.
 */
package lmor;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.Job;

// Shared completion handler class; kind selects which body runs.
public final class ErrorHandlerRouter implements Function1 {
    public final int kind;
    public final GlobalZenroBexViewModel viewModel;
    public final Job job;

    public ErrorHandlerRouter(GlobalZenroBexViewModel globalZenroBexViewModel, Job job, int i) {
        this.kind = i;
        this.viewModel = globalZenroBexViewModel;
        this.job = job;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {

        switch (this.kind) {
            case 0:

                // A null argument passes the Throwable cast, so the handler receives null rather
                // than an exception.
                return GlobalZenroBexViewModel.nextPageFlow$lambda$26$lambda$11(
                        this.viewModel,
                        this.job,
                        (Throwable)obj
                );
            default:

                return GlobalZenroBexViewModel.firstPageFlow$lambda$22$lambda$14(
                        this.viewModel,
                        this.job,
                        (Throwable)obj
                );
        }
    }
}
