/*
 * Starts the app at SplashActivity against a fresh test server and checks where it routes. A first
 * start shows the agreement, a stored login reaches MainActivity with four tabs, and a refused
 * user-detail call reaches GetStarted. signedIn must run before start, because startup reads the
 * stored login.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import cn.lannelia.incircle.zlj.host.Phone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Request;
import server.State;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private State server;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
    }

    private void signedIn() {
        State.Account me = server.addAccount("13800000001", "Ann", 2);
        Phone.storeLogin(server, me);
    }

    @Test
    public void firstStartAgreedReachesGetStarted() {
        Phone phone = new Phone().start(SplashActivity.class);
        assertTrue(phone.shows("mAgreeTv"));
        phone.tap("mAgreeTv");
        assertEquals(GetStartedActivity.class, phone.top().getClass());
        // server.requests records each call as its path followed by the returned code, so this
        // entry shows the app-open call was made after agreeing.
        assertTrue(server.requests.contains("common/openApp 1"));
    }

    @Test
    public void storedLoginReachesMainWithItsFourTabs() {
        signedIn();
        Phone phone = new Phone().start(SplashActivity.class);
        assertEquals(MainActivity.class, phone.top().getClass());
        for (String tab : new String[]{"mHotRb", "mSearchRb", "mMsgRb", "mMeRb"}) {
            assertTrue(tab, phone.shows(tab));
        }
        assertTrue(server.requests.contains("user/userDetail 1"));
    }

    /** A reply that says the session is gone sends the user back to sign in. */
    @Test
    public void rejectedSessionReturnsToGetStarted() {
        signedIn();
        // failNext makes only the next userDetail call fail with this code and message.
        server.failNext.put("user/userDetail", new Request.Fail(-10021, "Please log in again"));
        Phone phone = new Phone().start(SplashActivity.class);
        assertEquals(GetStartedActivity.class, phone.top().getClass());
    }
}
