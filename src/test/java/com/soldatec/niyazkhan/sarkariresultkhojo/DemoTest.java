/*
 * The main screen launches the tour activity on its first opening only. The tour shows one panel
 * at a time, moves to the next on each tap of the got-it button, and finishes after the last
 * panel.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DemoTest extends AppTest {

    @Test
    public void mainScreenOpensTheTourOnceAndGotItStepsThroughItsPanels() throws Exception {
        newUser();
        MainActivity first = openMain();
        assertEquals(DemoAppActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        MainActivity second = openMain();
        // A second opening in the same test starts no activity at all, not even the tour.
        assertNull(shadowOf(second).getNextStartedActivity());

        // A tour opened again in the same process starts over from its first panel.
        for (int opening = 0; opening < 2; opening++) {
            DemoAppActivity demo = Robolectric.buildActivity(DemoAppActivity.class).setup().get();
            int[] panels = {R.id.layout_swipe, R.id.category_layout, R.id.layout_subscribe, R.id.layout_hindi};
            for (int shown = 0; shown < panels.length; shown++) {
                for (int panel : panels) {
                    // At each step only the panel at index shown is visible and the other three
                    // are gone. Four taps pass through all the panels, and the fourth finishes the
                    // activity.
                    assertEquals(panel == panels[shown] ? View.VISIBLE : View.GONE, demo.findViewById(panel).getVisibility());
                }
                demo.findViewById(R.id.btn_got_it).performClick();
            }
            assertTrue(demo.isFinishing());
        }
    }
}
