/*
 * Starts the launcher and, for each of its four buttons in turn, taps it, checks that the started
 * intent names the matching section, then fully starts that section from the same intent. buttons
 * and sections are parallel, so entry i of one must match entry i of the other.
 */
package com.prilavan.happybirthday.animatedframe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prilavan.happybirthday.animatedframe.animFrames.ABFHomeActivity;
import com.prilavan.happybirthday.animatedframe.bdaySms.SmsActivity;
import com.prilavan.happybirthday.animatedframe.cakeFrames.CFHomeActivity;
import com.prilavan.happybirthday.animatedframe.songMaker.MusicSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The README's start: the launcher starts, and each of its buttons opens its section. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsSection() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        int[] buttons = {R.id.btn_animated_frames, R.id.btn_cake_frames, R.id.btn_wishes, R.id.btn_songs};
        List<Class<? extends Activity>> sections = Arrays.asList(ABFHomeActivity.class, CFHomeActivity.class,
                SmsActivity.class, MusicSelectionActivity.class);
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Reading the next started intent also consumes it, so each round sees only the start
            // made by its own button.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(sections.get(i).getName(), next.getComponent().getClassName());
            // Running the section through setup also catches a screen that fails in onCreate,
            // onStart or onResume, not just a wrong target.
            Robolectric.buildActivity(sections.get(i), next).setup();
        }
    }
}
