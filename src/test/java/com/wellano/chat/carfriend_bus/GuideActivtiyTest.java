/*
 * Checks that the guide screen's start button is hidden on the first page and shown on the last,
 * and that tapping it opens the main screen and finishes the guide.
 */
package com.wellano.chat.carfriend_bus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.wellano.chat.carfriend_bus.testutil.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GuideActivtiyTest extends ServerTest {

    @Test
    public void startButtonOnlyOnLastPageOpensMain() {
        GuideActivtiy guide = Robolectric.buildActivity(GuideActivtiy.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager_guide);
        // On the first page no loaded pager child shows the start button.
        assertNull(visibleStartButton(pager));

        // Index 2 is the third and last page; idling the main looper lets the pager lay out that
        // page so its button becomes reachable.
        pager.setCurrentItem(2, false);
        shadowOf(getMainLooper()).idle();
        visibleStartButton(pager).performClick();

        assertEquals(MainActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /**
     * Returns the first start button found visible among the pager's loaded pages, or null when
     * none is shown.
     */
    private static View visibleStartButton(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.go_rightnow);
            if (b.getVisibility() == View.VISIBLE) {
                return b;
            }
        }
        return null;
    }
}
