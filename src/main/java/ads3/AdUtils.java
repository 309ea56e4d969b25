/*
 * Ad helpers: an identity label, delayed main-thread tasks, moving an ad view into a container,
 * and error logging only in testing mode.
 */
package ads3;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;

import kotlin.jvm.functions.Function0;

import ads2.AdShowTask;

import ads.AdManager;

public
abstract class AdUtils
{
/**
 * Appends the hash code in uppercase hex, so hash 255 gives Name#FF.
 */
public	static final	String	 identityLabel( Object receiver ) { return receiver.getClass().getSimpleName() + String.format( "#%X", receiver.hashCode() );}

public	static final	void	runDelayedCallback( long millis, AdShowTask task )
	{
	// Posting to the main looper runs the task on the UI thread.
	new Handler( Looper.getMainLooper() ).postDelayed( () -> runTask( task ), millis );
	}

public	static final	void	attachAdView( ViewGroup parent, ViewGroup advert )
	{
	parent.removeAllViews();
	
	var	adParent  = advert.getParent();
	
	// A view can have only one parent, so the ad is detached first; its old parent loses all
	// children.
	if   ( adParent != null )
		{
		if   ( !( adParent instanceof ViewGroup adGroup ) )
			throw new IllegalStateException( "ad still attached to a " + adParent.getClass().getSimpleName() );
		else	adGroup.removeAllViews();
		}

	parent.addView( advert );
	}

public	static final	void	logError( String message )
	{
	if   ( AdManager.instance.isTesting() )
		{
		Log.e( "Advertise", String.valueOf( message ) );
		if   ( (Object) message instanceof Throwable e ) e.printStackTrace();
		}
	}

/**
 * Runs the {@link Function0} provided.
 *
 * @param task the task to run
 */
public	static final	void	 runTask( Function0 task ) {task.invoke();}
}
