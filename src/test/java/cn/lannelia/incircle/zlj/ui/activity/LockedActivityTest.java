/*
 * Starts the app from SplashActivity with a stored login and checks the two screens that block
 * use: the lock screen for a locked account and the service-unavailable screen for a China IP. The
 * lock test follows the whole route, from the rules link through feedback as an appeal to closing
 * back to GetStarted. A third test opens the lock screen without details and expects it to close.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;


import cn.lannelia.incircle.zlj.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;

/** The locked and the service-unavailable screens. */
@RunWith(RobolectricTestRunner.class)
public class LockedActivityTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        Phone.storeLogin(server, me);
    }

    /** The lock screen links the code of behaviour, appeals through feedback, and closes to GetStarted. */
    @Test
    public void lockedAppealsAndLeaves() {
        // The lock fields are set on the server account before start, so the lock details are in
        // place when the splash runs.
        me.locked = true;
        me.lockReasonText = "Spam messages";
        me.lockUntilText = "2030-01-01";
        Phone phone = new Phone().start(SplashActivity.class);
        assertEquals(LockedActivity.class, phone.top().getClass());
        assertTrue(phone.screen(), phone.screen().contains("2030-01-01"));
        // The rules link is a ClickableSpan inside the description text, so the test calls the
        // first span's onClick instead of tapping a view.
        TextView desc = (TextView) phone.find("mTitleDescTv");
        ((Spanned) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class)[0].onClick(desc);
        phone.settle();
        assertEquals(WebActivity.class, phone.top().getClass());
        // Back from the web page, then the lock screen's button that opens feedback.
        phone.tap("mBackIv").tap("mCompleteMyProfileTv");
        assertEquals(FeedbackActivity.class, phone.top().getClass());
        // The form is sent and its dialog confirmed; the phone must then be back on the lock
        // screen.
        phone.type("mEmailEt", "ann@example.com").type("mContentEt", "I did not spam").tap("mCompleteMyProfileTv").tap("mOkTv");
        assertEquals("I did not spam", server.feedbacks.get(0).content);
        assertEquals(LockedActivity.class, phone.top().getClass());
        phone.tap("mCloseIv");
        assertEquals(GetStartedActivity.class, phone.top().getClass());
    }

    /** Opened without lock details, the screen has nothing to show and closes. */
    @Test
    public void withoutDetailsItCloses() {
        // Started with no lock details in its intent, the activity finishes at once and leaves no
        // activity on top.
        Phone phone = new Phone().start(LockedActivity.class);
        assertNull(phone.top());
    }

    /** A China IP gets the service-unavailable screen, without a close button, and its feedback route. */
    @Test
    public void suspendedGoesToFeedback() {
        // With chinaIp set to 1, the splash lands on SuspendedActivity even though a login is
        // stored.
        server.chinaIp = 1;
        Phone phone = new Phone().start(SplashActivity.class);
        assertEquals(SuspendedActivity.class, phone.top().getClass());
        // Unlike the lock screen this one has no close button, and back from feedback returns to
        // it.
        assertFalse(phone.shows("mCloseIv"));
        phone.tap("mCompleteMyProfileTv");
        assertEquals(FeedbackActivity.class, phone.top().getClass());
        phone.tap("mBackIv");
        assertEquals(SuspendedActivity.class, phone.top().getClass());
    }
}
