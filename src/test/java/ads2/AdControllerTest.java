/*
 * Runs AdController under Robolectric against the ads SDK classes. One test shows a banner in a
 * holder and checks how detach and release clear it. The other drives the banner and interstitial
 * listeners' error callbacks directly and checks that each destroys the ad it was given.
 */
package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.mivelor.voicerecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.BannerAdListener;
import app.ads.InterstitialPlacement;
import app.ads.InterstitialPlacementListener;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    @Test
    public void aBannerLoadsIntoTheHolderAndLeavesOnDetach() {
        // A started Robolectric activity supplies the context that the holder and ads need.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout holder = new FrameLayout(activity);
        AdController controller = new AdController();
        // A new controller is not ad-free, so showAd must go on to add a banner.
        assertFalse(controller.isAdFree());

        controller.showAd(holder);
        // Idling the main looper runs work posted to it, so the banner is in place before the
        // counts are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, holder.getChildCount());
        AdView banner = (AdView) holder.getChildAt(0);
        // The assertions expect the banner's first child to be a TextView reading "Ad".
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        assertTrue(controller.isAdReady());

        // detach alone empties the holder but leaves the controller ready. Only release makes
        // isAdReady false, so the two calls must be checked in this order.
        controller.detach();
        assertEquals(0, holder.getChildCount());
        controller.release();
        assertFalse(controller.isAdReady());
    }

    @Test
    public void aFailedLoadDestroysTheAdItBuilt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdController controller = new AdController();
        AdView banner = new AdView(activity, "banner", AdSize.BANNER_HEIGHT_50);
        // controller.ad is read as a field here, so the test sits in the same package as
        // AdController. Error code 1001 with "No fill" must still invalidate the banner.
        new BannerAdListener(controller.ad, banner).onError(banner, new AdError(1001, "No fill"));
        assertTrue(banner.isAdInvalidated());

        InterstitialAd interstitial = new InterstitialAd(activity, "interstitial");
        // The placement takes a string id and a 30000 ms value; only the interstitial's
        // invalidation after onError is checked.
        new InterstitialPlacementListener(new InterstitialPlacement(R.string.interstitial_id, 30000L), interstitial).onError(interstitial, new AdError(1000, "Network Error"));
        assertTrue(interstitial.isAdInvalidated());
    }
}
