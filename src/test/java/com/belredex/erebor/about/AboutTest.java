/*
 * Checks the path from settings to the about screen and on to one licence. Each click is followed
 * with GameTest.follow, which asserts which activity was started and then starts it. The visible
 * texts are compared as strings joined with " | ".
 */
package com.belredex.erebor.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.belredex.erebor.GameTest;
import com.belredex.erebor.R;
import com.belredex.erebor.about.thirds.ThirdPartiesActivity;
import com.belredex.erebor.preferences.PreferencesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutTest extends GameTest {

    @Test
    public void aboutLineOpensAboutAndItsLicencesShowEachNotice() {
        final Activity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        settings.findViewById(R.id.about).performClick();
        final Activity about = follow(settings, AboutActivity.class);
        // Uses startsWith because more texts may follow the description on the screen.
        assertTrue(screenText(about.getWindow().getDecorView()).startsWith("About | Erebor\n\nA hex board game."));

        about.findViewById(R.id.licenses).performClick();
        final Activity licences = follow(about, ThirdPartiesActivity.class);
        final RecyclerView list = (RecyclerView) licences.findViewById(R.id.licenses);
        // Only texts actually on screen are collected, in layout order.
        assertEquals("Android SDK License | DBFlow | Material Icons | Other Icons | Music", screenText(list));

        // Child 1 is the second entry, DBFlow, so the text screen shows that title followed by its
        // notice.
        list.getChildAt(1).performClick();
        final Activity text = follow(licences, TextActivity.class);
        assertEquals("DBFlow | DBFlow\nRaizlabs.\nLicensed under the MIT License.\n",
                screenText(text.getWindow().getDecorView()));
    }
}
