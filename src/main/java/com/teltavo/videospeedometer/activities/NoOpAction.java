/*
 * A Kotlin zero-argument function whose invoke does nothing and returns Unit, shared through one
 * static instance.
 */
package com.teltavo.videospeedometer.activities;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpAction extends Lambda implements Function0 {
    public static final NoOpAction INSTANCE = new NoOpAction();

    NoOpAction() {
        // super(0) gives the lambda an arity of zero.
        super(0);
    }

    @Override
    public Object invoke() {
        noOp();
        return Unit.INSTANCE;
    }

    public final void noOp() {
    }

}
