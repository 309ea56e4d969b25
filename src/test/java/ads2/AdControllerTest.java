package ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    @Test
    public void aBannerLoadsIntoTheHolderAndLeavesOnDetach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout holder = new FrameLayout(activity);
        AdController controller = new AdController();
        assertFalse(controller.isAdFree());

        controller.showAd(holder);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, holder.getChildCount());
        AdView banner = (AdView) holder.getChildAt(0);
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
        assertTrue(controller.isAdReady());

        controller.detach();
        assertEquals(0, holder.getChildCount());
        controller.release();
        assertFalse(controller.isAdReady());
    }
}
