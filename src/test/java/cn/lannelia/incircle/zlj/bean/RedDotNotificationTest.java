/*
 * Tests the shared RedDotNotification counters and how its observers are told of changes. Updates
 * reach observers through the main looper, which Robolectric holds until idle is called, so the
 * tests idle it to deliver them.
 */
package cn.lannelia.incircle.zlj.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedDotNotificationTest {

    /** The instance outlives a test: deliver its pending post before the looper is reset. */
    @After
    public void deliverPending() {
        // Runs the main looper's queued tasks, so an update posted by one test reaches no observer
        // in the next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void adjustAddsReducesToZeroAndResets() {
        RedDotNotification dots = RedDotNotification.getInstance();
        // The instance is shared, so each of the eleven counters is set to zero first to give a
        // known start.
        dots.resetAll(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        dots.adjustLikeMeTotal(RedDotNotification.ADJUST_TYPE_ADD);
        dots.adjustLikeMeTotal(RedDotNotification.ADJUST_TYPE_ADD);
        assertEquals(2, dots.getLikeMeTotal());
        // Three reduces from 2 end at 0, not -1: reducing stops at zero.
        dots.adjustLikeMeTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
        dots.adjustLikeMeTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
        dots.adjustLikeMeTotal(RedDotNotification.ADJUST_TYPE_REDUCE);
        assertEquals(0, dots.getLikeMeTotal());
        dots.adjustVisitorMeUnreadTotal(RedDotNotification.ADJUST_TYPE_ADD);
        // A reset brings the count to 0 whatever it held.
        dots.adjustVisitorMeUnreadTotal(RedDotNotification.ADJUST_TYPE_RESET);
        assertEquals(0, dots.getVisitorMeUnreadTotal());
    }

    @Test
    public void observersGetTheSameInstanceOncePerBatch() {
        RedDotNotification dots = RedDotNotification.getInstance();
        List<RedDotNotification> seen = new ArrayList<>();
        dots.observeForever(seen::add);
        // Delivers whatever was pending from before; clearing afterwards keeps only this test's
        // changes.
        shadowOf(Looper.getMainLooper()).idle();
        seen.clear();
        dots.setVisitor(3, 7);
        // Two changes before the looper runs come to observers as one delivery of the same
        // instance, which holds both changes.
        dots.adjustMyLikeTotal(RedDotNotification.ADJUST_TYPE_ADD);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seen.size());
        assertSame(dots, seen.get(0));
        // setVisitor's first value is the unread visitor count and its second the total.
        assertEquals(3, seen.get(0).getVisitorMeUnreadTotal());
        assertEquals(7, seen.get(0).getVisitorMeTotal());
    }
}
