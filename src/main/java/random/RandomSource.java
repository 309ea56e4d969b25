package random;

import java.io.Serializable;

import platform.DefaultRandomSourceDelegate;

/**
 * Pseudorandom value generator source.
 */
public abstract class RandomSource
    {
    /** Returns a random int number. */
    public abstract int  nextInt();

    /**
     * Returns a random int number using the given bound.
     *
     * @param until the bound
     */
    public abstract int  nextInt( int until );

    public static final DefaultRandom  companion        = new DefaultRandom();
    /**
     * Set once when the class loads, after companion.
     */
    public static final RandomSource   defaultInstance  = DefaultRandomSourceDelegate.INSTANCE.defaultRandom();

    public static final RandomSource  getDefaultInstance() { return defaultInstance;}

    /**
     * Shared source that forwards every call to the default instance.
     */
    public static final	class	   DefaultRandom extends RandomSource implements Serializable
    {
    public DefaultRandom() {}

    /**
     * Looks up the default instance on every call rather than storing it, so it always forwards to
     * the current shared source.
     */
    @Override
    public int nextInt() { return getDefaultInstance().nextInt();}

    @Override
    public int nextInt( int until ) { return getDefaultInstance().nextInt(until);}
    }

}
