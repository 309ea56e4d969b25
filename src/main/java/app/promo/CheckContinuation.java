/*
 * Saves the resumed result of a suspended AdRepository.checkState call and re-enters checkState
 * with itself as the continuation, carrying that result and its label back.
 */
package app.promo;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CheckContinuation extends ContinuationImpl {
public final AdRepository repository;
public Object result;
public int label;

public CheckContinuation(AdRepository repository, Continuation completion) {
super(completion);
        this.repository = repository;
        }

@Override
public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets only the sign bit of label and keeps its lower bits.
        this.label |= Integer.MIN_VALUE;
        return this.repository.checkState(null, null, this);
        }
        }
