/*
 * Exercises the match screen. MatchJobs builds the server with Ann and Bob, and Bob's like of Ann
 * is stored before each test, so Ann's like from his profile makes a match and opens that screen.
 * The tests then check what a VIP and a non-VIP can send from there, reading sent texts back from
 * the IM client's conversation.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.lannelia.incircle.zlj.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;

/** The match screen, reached by liking Bob back from his profile. */
@RunWith(RobolectricTestRunner.class)
public class NewMatchSuccessJobsTest {
    private MatchJobs jobs;
    private State server;

    @Before
    public void freshInstall() {
        jobs = new MatchJobs();
        server = jobs.server;
        // Bob's like has to be stored before Ann likes him from the profile, so that her like
        // makes the match that opens the match screen.
        server.swipe(jobs.bob, jobs.me, State.LIKE, "meet");
    }

    private Phone matchScreen() {
        Phone phone = jobs.openProfileFromDeck();
        phone.tap("mLikeIv");
        // The message is the phone's screen dump, so a failure shows where the app actually
        // landed.
        assertEquals(phone.screen(), NewMatchSuccessActivity.class, phone.top().getClass());
        return phone;
    }

    /** A VIP sends the first text from the match screen, which then closes. */
    @Test
    public void vipSendsFirstText() {
        // VIP is set before matchScreen starts the app and signs Ann in.
        jobs.vip();
        Phone phone = matchScreen();
        phone.type("mMsgEt", "Hi Bob");
        phone.tap("mSendTv");
        // After sending, the match screen closes and Bob's profile, which opened it, is on top
        // again.
        assertEquals(phone.screen(), ProfileDetailActivity.class, phone.top().getClass());
        assertEquals("Hi Bob\n", MatchJobs.chatWith(jobs.bob));
        State.Match m = server.matchOf(jobs.me.id, jobs.bob.id);
        // The match keeps the two ids as a and b with a chatted flag for each, so Ann's flag is
        // picked by the side that holds her id.
        assertTrue(m.a == jobs.me.id ? m.chattedA : m.chattedB);
    }

    /** Without VIP an emoji is not sent: the chat opens with it in the input. */
    @Test
    public void nonVipEmojiGoesToChatWithIt() {
        Phone phone = matchScreen();
        assertTrue(phone.shows("mVipInterceptIv"));
        phone.tap("mEmoji1Iv");
        assertEquals(phone.screen(), ChatActivity.class, phone.top().getClass());
        assertTrue(phone.screen(), phone.screen().contains("\uD83D\uDE03"));
        // An empty string rather than null: chatWith found a conversation with Bob, but it holds
        // no text message.
        assertEquals("", MatchJobs.chatWith(jobs.bob));
    }

    @Test
    public void nonVipGoesToChat() {
        Phone phone = matchScreen();
        // Tapping the intercept view itself also goes straight to the chat.
        phone.tap("mVipInterceptIv");
        assertEquals(phone.screen(), ChatActivity.class, phone.top().getClass());
    }
}
