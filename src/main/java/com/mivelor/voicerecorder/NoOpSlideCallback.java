/*
 * Shared no-op Function0 singleton that the slide-in overload substitutes when no callback is
 * given; invoking it only returns Unit.
 */
package com.mivelor.voicerecorder;

import kotlin.Unit;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class NoOpSlideCallback extends Lambda implements Function0 {
    public static final NoOpSlideCallback INSTANCE = new NoOpSlideCallback();

    public NoOpSlideCallback() {
        super(0);
    }

    public final void doNothing() {
    }

    @Override
    public Object invoke() {
        doNothing();
        return Unit.INSTANCE;
    }

}
