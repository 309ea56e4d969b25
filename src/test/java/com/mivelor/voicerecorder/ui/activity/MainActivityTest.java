/*
 * Checks MainActivity's title bars, tab paging, back handling and ad placement under Robolectric.
 * The test instance subscribes to the default EventBus and records, in arrival order, each
 * DismissListEvent and each search keyword MainActivity posts. Tests drive title-bar modes by
 * posting TitlebarModeEvents themselves and then check which bar is visible. The ad tests read the
 * static InterstitialAd.lastShown and the AdView placed in the ad holder. The multi-window test
 * calls the system callback itself.
 */
package com.mivelor.voicerecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;
import com.mivelor.voicerecorder.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import core.StateFlag;
import events.DismissListEvent;
import events.SearchQueryEvent;
import events.TitlebarModeEvent;
import types.ItemType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Mixed content: DismissListEvent objects and keyword strings. Tests often inspect only the
     * last element.
     */
    public final List<Object> posted = new ArrayList<>();
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @Subscribe
    public void onEvent(DismissListEvent event) {
        posted.add(event);
    }

    @Subscribe
    public void onEvent(SearchQueryEvent event) {
        // Only the keyword is kept, so the test can compare plain strings.
        posted.add(event.getKeyword());
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        // A live MainActivity stays subscribed to the shared EventBus and would answer later tests' events.
        for (ActivityController<MainActivity> controller : opened) controller.pause().stop().destroy();
    }

    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void idle() {
        // One second of main-looper time is enough for the posted work these tests wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theListTabShowsTheListPage() {
        MainActivity main = start();
        idle();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        // Tab index 1 is the List tab. The pager must follow it, and the list page's title must
        // replace the record page's.
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.main_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_list_page_title).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_record_page_title).getVisibility());
    }

    @Test
    public void theSearchBarPostsTrimmedQueriesAndBackLeavesIt() {
        MainActivity main = start();
        idle();
        // Entering search mode for recordings must swap the common title bar for the search bar.
        EventBus.getDefault().post(new TitlebarModeEvent(StateFlag.SEARCH_RECORDING, true, ItemType.RECORD));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_search_recording_titlebar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_common_titlebar).getVisibility());

        ((EditText) main.findViewById(R.id.main_search_input)).setText(" ab ");
        assertTrue(posted.contains("ab"));

        // Back in search mode must leave search, which posts a DismissListEvent, and must not
        // finish the activity.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(posted.get(posted.size() - 1) instanceof DismissListEvent);
        assertTrue(!main.isFinishing());
    }

    @Test
    public void theMultiChoiceBarReplacesTheCommonOneAndBackWithNoModeFinishes() {
        MainActivity main = start();
        idle();
        EventBus.getDefault().post(new TitlebarModeEvent(StateFlag.MULTI_CHOICE, true, null));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_multi_choice_titlebar).getVisibility());
        // The multi-choice bar's own back button also ends the mode through a DismissListEvent.
        main.findViewById(R.id.main_multi_choice_back).performClick();
        idle();
        assertTrue(posted.get(posted.size() - 1) instanceof DismissListEvent);

        EventBus.getDefault().post(new TitlebarModeEvent(StateFlag.MULTI_CHOICE, false, null));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_common_titlebar).getVisibility());
        // With no mode active, back must finish the activity.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theStartShowsTheInterstitialAndABannerInTheHolder() {
        // The field is static, so it is cleared first. Otherwise a value from an earlier test
        // could satisfy the check.
        InterstitialAd.lastShown = null;
        MainActivity main = start();
        idle();

        assertNotNull(InterstitialAd.lastShown);
        assertEquals(main.getString(R.string.interstitial_id), InterstitialAd.lastShown.getPlacementId());
        ViewGroup holder = main.findViewById(R.id.main_ad_holder);
        assertEquals(View.VISIBLE, holder.getVisibility());
        AdView banner = (AdView) holder.getChildAt(0);
        assertEquals(main.getString(R.string.banner_id), banner.getPlacementId());
        // The banner's first child shows the text "Ad".
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void noBannerInSplitScreen() {
        // Setup is delayed so multi-window mode can be set before onCreate, and MainActivity sees
        // split screen from its first layout.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        opened.add(controller);
        MainActivity main = controller.get();
        shadowOf(main).setInMultiWindowMode(true);
        controller.setup();
        idle();
        ViewGroup holder = main.findViewById(R.id.main_ad_holder);
        assertEquals(View.GONE, holder.getVisibility());
        // In split screen the holder is hidden and holds no banner.
        assertEquals(0, holder.getChildCount());

        // Leaving split screen must add a banner, and entering it again must remove the banner.
        splitScreen(main, false);
        assertEquals(View.VISIBLE, holder.getVisibility());
        assertTrue(holder.getChildAt(0) instanceof AdView);

        splitScreen(main, true);
        assertEquals(View.GONE, holder.getVisibility());
        assertEquals(0, holder.getChildCount());
    }

    /** The system's multi-window change, as Android delivers it to the activity. */
    private static void splitScreen(MainActivity main, boolean split) {
        // The shadow flag is set before the callback, so isInMultiWindowMode agrees with the value
        // passed in. The configuration passed is a copy of the current one.
        shadowOf(main).setInMultiWindowMode(split);
        main.onMultiWindowModeChanged(split, new Configuration(main.getResources().getConfiguration()));
        idle();
    }
}
