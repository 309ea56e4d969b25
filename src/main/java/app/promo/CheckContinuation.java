package app.promo;

public final class CheckContinuation extends fc.d_2 {
public final AdRepository repository;
public Object result;
public int label;

public CheckContinuation(AdRepository repository, dc.d_2 completion) {
super(completion);
        this.repository = repository;
        }

@Override
public final Object t(Object result) {
        this.result = result;
        // The sign bit tells checkState it is resuming with this saved state rather than on a
        // fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.repository.checkState(null, null, this);
        }
        }
