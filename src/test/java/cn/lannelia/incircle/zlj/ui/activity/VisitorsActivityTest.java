/*
 * Drives the visitors screen on a simulated phone against an in-memory server state. Each test
 * starts with Bob having visited and liked Ann. Ann then opens the visitors list from the Me tab
 * and swipes Bob's card right. Whether that swipe reaches the server depends on Ann's VIP end
 * time, which a test sets on the account before sign-in.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.ItemTouchHelper;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.fragment.DiscoverTab;
import cn.lannelia.incircle.zlj.ui.fragment.MeTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class VisitorsActivityTest {
    private State server;
    private State.Account me, bob;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        bob = server.addAccount("13800000002", "Bob", 1);
        // The visit and the like are recorded before any phone starts, so both are already on the
        // server when the visitors list first loads.
        server.visit(bob, me);
        server.swipe(bob, me, State.LIKE, "hot");
    }

    /** A VIP sees who visited and likes the visitor back, which makes a match. */
    @Test
    public void vipLikesVisitorBack() throws Exception {
        // Set before sign-in, so the account the app loads already has an end time past
        // State.now().
        me.vipEndTime = State.now() + 30 * 86400L;
        Phone phone = MeTab.signedIn(server, me).tap("mVisitorsCl");
        assertEquals(VisitorsActivity.class, phone.top().getClass());
        assertTrue(phone.screen(), phone.screen().contains("Bob"));
        DiscoverTab.swipe(phone, "mListDataRlv", 0, ItemTouchHelper.RIGHT);
        assertEquals(State.LIKE, server.swipeOf(me.id, bob.id).kind);
        assertNotNull(server.matchOf(me.id, bob.id));
    }

    /** Without VIP a like-back swipe opens the VIP offer and sends nothing. */
    @Test
    public void likeBackIsVipGated() throws Exception {
        Phone phone = MeTab.signedIn(server, me).tap("mVisitorsCl");
        DiscoverTab.swipe(phone, "mListDataRlv", 0, ItemTouchHelper.RIGHT);
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
        // Had the like been sent, the request log would hold "slide/like 1". Its absence shows the
        // gate stopped the swipe before any request.
        assertFalse(server.requests.contains("slide/like 1"));
    }
}
