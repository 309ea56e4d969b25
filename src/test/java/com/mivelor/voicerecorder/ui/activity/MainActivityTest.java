package com.mivelor.voicerecorder.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager2.widget.ViewPager2;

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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    public final List<Object> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(DismissListEvent event) {
        posted.add(event);
    }

    @Subscribe
    public void onEvent(SearchQueryEvent event) {
        posted.add(event.getKeyword());
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theListTabShowsTheListPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.main_pager)).getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_list_page_title).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_record_page_title).getVisibility());
    }

    @Test
    public void theSearchBarPostsTrimmedQueriesAndBackLeavesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        EventBus.getDefault().post(new TitlebarModeEvent(StateFlag.SEARCH_RECORDING, true, ItemType.RECORD));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_search_recording_titlebar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.main_common_titlebar).getVisibility());

        ((EditText) main.findViewById(R.id.main_search_input)).setText(" ab ");
        assertTrue(posted.contains("ab"));

        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(posted.get(posted.size() - 1) instanceof DismissListEvent);
        assertTrue(!main.isFinishing());
    }

    @Test
    public void theMultiChoiceBarReplacesTheCommonOneAndBackWithNoModeFinishes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        EventBus.getDefault().post(new TitlebarModeEvent(StateFlag.MULTI_CHOICE, true, null));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_multi_choice_titlebar).getVisibility());
        main.findViewById(R.id.main_multi_choice_back).performClick();
        idle();
        assertTrue(posted.get(posted.size() - 1) instanceof DismissListEvent);

        EventBus.getDefault().post(new TitlebarModeEvent(StateFlag.MULTI_CHOICE, false, null));
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_common_titlebar).getVisibility());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }
}
