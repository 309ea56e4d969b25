/*
 * Saves the resumed result of a suspended AdRepository.loadState call and re-enters loadState with
 * itself as the continuation, carrying that result and its label back.
 */
package app.promo;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadStateContinuation extends ContinuationImpl {
public final AdRepository repository;
public Object result;
public int label;

public LoadStateContinuation(AdRepository repository, Continuation completion) {
super(completion);
        this.repository = repository;
        }

@Override
public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sets only the sign bit of label and keeps its lower bits.
        this.label |= Integer.MIN_VALUE;
        return this.repository.loadState(null, null, this);
        }
        }
