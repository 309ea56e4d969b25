package app.promo;

public final class LoadStateContinuation extends fc.d_2 {
public final AdRepository repository;
public Object result;
public int label;

public LoadStateContinuation(AdRepository repository, dc.d_2 completion) {
super(completion);
        this.repository = repository;
        }

@Override
public final Object t(Object result) {
        this.result = result;
        // Setting the sign bit marks this continuation as resumed, so loadState continues from the
        // saved label instead of starting anew.
        this.label |= Integer.MIN_VALUE;
        return this.repository.loadState(null, null, this);
        }
        }
