/*
 * Checks that Transition.doTranition replaces MainActivity's content with the second layout it is
 * given.
 */
package com.dalratra.domniouz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransitionTest {

    @Test
    public void doTranitionMakesTheLayoutTheActivityContent() {
        AppHost.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        new Transition(activity).doTranition(R.layout.activity_main, R.layout.admin_notifications);

        // The switch from admin_notifications is found, while the drawer from activity_main is
        // gone.
        assertNotNull(activity.findViewById(R.id.switch6));
        assertNull(activity.findViewById(R.id.drawer_layout));
    }
}
