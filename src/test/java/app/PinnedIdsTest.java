/*
 * Checks that classes holding raw numeric resource ids still name the intended resources in the
 * built resource table. Styleable arrays copied as plain ints must equal the ones R declares.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import app.feedback.sync.AnimRes;
import app.feedback.sync.DimenRes;
import app.feedback.sync.IdRes;
import app.feedback.sync.LayoutRes;
import app.feedback.sync.StringRes;
import app.resources.ResourceIds;
import com.mivelor.voicerecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numeric ids the code holds must name resources of the right type in the built resources. */
@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {

    /**
     * Turns an id into "type/entry", for example "layout/conversation", so the type and the name
     * are checked by one string compare.
     */
    private String name(int id) {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        return res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
    }

    @Test
    public void numericHoldersNameTheirResources() {
        // IdRes.id1 and id54 are numbered fields, so only this name check shows which view each
        // holds.
        assertEquals("id/editing_container", name(IdRes.id1));
        assertEquals("id/item_user_text_background", name(IdRes.id54));
        // idle_container is checked against R directly rather than by name.
        assertEquals(R.id.idle_container, IdRes.idle_container);
        assertEquals("layout/conversation", name(LayoutRes.conversation));
        assertEquals("anim/progress_rotate", name(AnimRes.progress_rotate));
        assertEquals("dimen/feedback_panel_offset", name(DimenRes.feedback_panel_offset));
        assertEquals("string/feedback_channel_name", name(StringRes.channelNameString));
        // IdResources, LayoutResources and DrawableResources are used without an import, so they
        // are in this test's own package, app.
        assertEquals("id/warning_text", name(IdResources.y));
        assertEquals("layout/switch_button", name(LayoutResources.switch_button));
        assertEquals("drawable/button_outlined", name(DrawableResources.button_outlined));
    }

    @Test
    public void numericStyleablesMatchTheDeclaredOnes() {
        // assertArrayEquals compares the attribute arrays element by element, so a change in
        // attribute order breaks the test.
        assertArrayEquals(R.styleable.SolidButton, StyleableResources.s);
        assertArrayEquals(R.styleable.SurveyGroupView, StyleableResources.E);
        assertArrayEquals(R.styleable.CircularProgressBar, StyleableResources.e);
        assertArrayEquals(R.styleable.SwitchButton, StyleableResources.P);
        assertArrayEquals(R.styleable.MaterialRadioButton, ResourceIds.styleable82);
    }
}
