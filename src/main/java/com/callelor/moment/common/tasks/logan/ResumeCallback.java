package com.callelor.moment.common.tasks.logan;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.ane_2;
import kotlinx.coroutines.cv_2;

public final class ResumeCallback implements Function1 {
    public final int kind;
    public final ane_2 continuation;

    public ResumeCallback(ane_2 continuation, int kind) {
        this.kind = kind;
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object o) {
        // kind selects the behaviour: 0 resumes only while still pending, 1 always resumes with
        // the flag, any other kind resumes with Unit.
        switch (this.kind) {
            case 0: {
                boolean success = (Boolean) o;
                // only resume while the continuation has not completed yet
                if (this.continuation.ao() instanceof cv_2) {
                    this.continuation.resumeWith(Result.constructor_impl(success));
                }
                return Unit.INSTANCE;
            }
            case 1: {
                boolean success = (Boolean) o;
                // No pending check here, unlike kind 0.
                this.continuation.resumeWith(Result.constructor_impl(success));
                return Unit.INSTANCE;
            }
            default: {
                // The throwable is not passed on; the continuation resumes normally with Unit.
                Throwable th = (Throwable) o;
                this.continuation.resumeWith(Result.constructor_impl(Unit.INSTANCE));
                return Unit.INSTANCE;
            }
        }
    }
}
