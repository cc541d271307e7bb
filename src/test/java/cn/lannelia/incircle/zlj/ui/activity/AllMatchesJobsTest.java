/*
 * Drives the All matches screen end to end against a fresh server for each test. Each test first
 * records LIKE swipes in both directions between Ann and Bob to make a match, then works the
 * screen through Phone taps. It checks both what the screen shows and what the server holds.
 * MatchJobs is rebuilt before every test and supplies the server, the two accounts and the app
 * launch, so no state carries from one test to the next.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.lannelia.incircle.zlj.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;

/** All matches, from the Messages tab's "See all". */
@RunWith(RobolectricTestRunner.class)
public class AllMatchesJobsTest {
    /**
     * Rebuilt before each test; its server, me and bob fields are what the tests seed and inspect.
     */
    private MatchJobs jobs;
    private State server;

    @Before
    public void freshInstall() {
        jobs = new MatchJobs();
        server = jobs.server;
    }

    /**
     * Starts the app, switches to the Messages tab and follows See all. The current screen dump is
     * the assertion message, so a wrong landing page shows what was on screen instead.
     */
    private Phone allMatches() {
        Phone phone = jobs.start();
        phone.tap("mMsgRb");
        phone.tap("mSeeAllLl");
        assertEquals(phone.screen(), AllMatchesActivity.class, phone.top().getClass());
        return phone;
    }

    /** A match opens its chat and is marked viewed (its dot goes); an unused chat is deleted on return. */
    @Test
    public void matchOpensChatMarksViewedAndDropsEmptyChat() {
        // Likes in both directions are how every test here creates the match between Ann and Bob.
        server.swipe(jobs.bob, jobs.me, State.LIKE, "meet");
        server.swipe(jobs.me, jobs.bob, State.LIKE, "meet");
        Phone phone = allMatches();
        // The unread dot is visible before the chat has been opened.
        assertTrue(phone.shows("mReadStatusCiv"));
        phone.tap("mPhotoCiv");
        assertEquals(phone.screen(), ChatActivity.class, phone.top().getClass());
        // The match keeps one read flag per side, and Ann may be stored as either a or b, so the
        // flag is picked by checking which side she is.
        State.Match m = server.matchOf(jobs.me.id, jobs.bob.id);
        assertTrue(m.b == jobs.me.id ? m.readB : m.readA);
        phone.tap("mBackIv");
        assertEquals(AllMatchesActivity.class, phone.top().getClass());
        assertFalse(phone.shows("mReadStatusCiv"));
        // Leaving the chat without sending anything leaves no chat with Bob behind.
        assertNull(MatchJobs.chatWith(jobs.bob));
    }

    /** Blocking from the chat takes the match off the list and off the server. */
    @Test
    public void blockFromChatRemovesMatch() {
        server.swipe(jobs.bob, jobs.me, State.LIKE, "meet");
        server.swipe(jobs.me, jobs.bob, State.LIKE, "meet");
        Phone phone = allMatches();
        phone.tap("mPhotoCiv");
        phone.tap("mRightIv");
        phone.tap("mBlockTv");
        phone.tap("mOkTv");
        // After the confirm dialog's OK, the server has recorded the block, the chat has closed
        // back to the list, and the match is gone from both the list and the server.
        assertTrue(server.blocked(jobs.me.id, jobs.bob.id));
        assertEquals(phone.screen(), AllMatchesActivity.class, phone.top().getClass());
        assertFalse(phone.shows("mPhotoCiv"));
        assertNull(server.matchOf(jobs.me.id, jobs.bob.id));
    }

    /** No matches yet (Ann has photos): the empty page sends her back to swiping. */
    @Test
    public void noMatchesSendsBackToSwiping() {
        server.swipe(jobs.bob, jobs.me, State.LIKE, "meet");
        server.swipe(jobs.me, jobs.bob, State.LIKE, "meet");
        Phone phone = jobs.start();
        phone.tap("mMsgRb");
        // The match is removed on the server after the tab has loaded but before See all is
        // tapped, so the All matches screen loads an empty list.
        server.unlink(jobs.me.id, jobs.bob.id);
        phone.tap("mSeeAllLl");
        assertEquals(phone.screen(), "Swipe to match", ((android.widget.TextView) phone.find("mCompleteMyProfileTv")).getText().toString());
        phone.tap("mCompleteMyProfileTv");
        assertEquals(MainActivity.class, phone.top().getClass());
        // The empty page's button returns to MainActivity with the hot tab checked.
        assertTrue(((android.widget.RadioButton) phone.find("mHotRb")).isChecked());
    }
}
