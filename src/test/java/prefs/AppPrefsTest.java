package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pixplicity.easyprefs.library.Prefs;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {
    /** As AppConfig sets the preferences up at start. */
    @Before
    public void setUp() {
        new Prefs.Builder().setContext(RuntimeEnvironment.getApplication()).setMode(0)
                .setPrefsName(RuntimeEnvironment.getApplication().getPackageName()).setUseDefaultSharedPreference(true).build();
    }

    /** W10: the first launch adds today to the open days read from a fresh install. */
    @Test
    public void openDaysOfFreshInstallCanBeAddedTo() {
        Set days = AppPrefs.INSTANCE.getOpenDays();
        days.add("20260101");
        AppPrefs.INSTANCE.setOpenDays(days);
        assertEquals(1, AppPrefs.INSTANCE.getOpenDayCount());
    }

    /** W11: the ignored-files set handed out is a copy; only setIgnoredFiles stores a change. */
    @Test
    public void ignoredFilesAreStoredOnlyWhenSet() {
        Set files = AppPrefs.INSTANCE.getIgnoredFiles();
        files.add("bad.mp3");
        assertFalse(AppPrefs.INSTANCE.getIgnoredFiles().contains("bad.mp3"));
        AppPrefs.INSTANCE.setIgnoredFiles(files);
        assertTrue(AppPrefs.INSTANCE.getIgnoredFiles().contains("bad.mp3"));
    }
}
