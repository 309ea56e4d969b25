package random;

import java.util.Random;

/**
 * A random number provider that returns the [java.util.Random] kept by its [RandomHolder]
 */
public
final	class	ThreadLocalRandomProvider extends RandomProvider
{
/**
 * Holds the Random handed out by getRandom.
 */
public final	  RandomHolder  randomHolder  = new RandomHolder();

@Override
public	Random  getRandom() { return randomHolder.get();}
}
