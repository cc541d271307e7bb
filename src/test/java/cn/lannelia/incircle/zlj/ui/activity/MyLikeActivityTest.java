/*
 * Checks the list of people Ann has liked. The server starts with her likes of Carl and Dan, and
 * the list is opened from the Me tab. Rows are then swiped with the item-touch directions: left
 * writes a nope and right a super like, and a super like goes through only for a VIP.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;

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
public class MyLikeActivityTest {
    private State server;
    private State.Account me, carl, dan;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        carl = server.addAccount("13800000003", "Carl", 1);
        dan = server.addAccount("13800000004", "Dan", 1);
        // Both likes are stored on the server before the app starts, so the list has them when it
        // first loads.
        server.swipe(me, carl, State.LIKE, "hot");
        server.swipe(me, dan, State.LIKE, "hot");
    }

    /** A VIP nopes one person she liked and super-likes the other. */
    @Test
    public void vipNopesAndSuperLikes() throws Exception {
        // Thirty days of VIP counted from State.now(), at 86400 per day.
        me.vipEndTime = State.now() + 30 * 86400L;
        Phone phone = MeTab.signedIn(server, me).tap("mMyLikesCl");
        assertEquals(MyLikeActivity.class, phone.top().getClass());
        // Row 1 is expected to be Dan and row 0 Carl; swiping row 1 first leaves Carl at row 0 for
        // the second swipe.
        DiscoverTab.swipe(phone, "mListDataRlv", 1, ItemTouchHelper.LEFT);
        assertEquals(State.NOPE, server.swipeOf(me.id, dan.id).kind);
        DiscoverTab.swipe(phone, "mListDataRlv", 0, ItemTouchHelper.RIGHT);
        assertEquals(State.SUPER_LIKE, server.swipeOf(me.id, carl.id).kind);
    }

    /** Without VIP a super like (right swipe) opens the VIP offer; the like stays a like. */
    @Test
    public void superLikeIsVipGated() throws Exception {
        Phone phone = MeTab.signedIn(server, me).tap("mMyLikesCl");
        // Without vipEndTime set, the right swipe opens the VIP offer, and Carl's record on the
        // server is still LIKE afterwards.
        DiscoverTab.swipe(phone, "mListDataRlv", 0, ItemTouchHelper.RIGHT);
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
        assertEquals(State.LIKE, server.swipeOf(me.id, carl.id).kind);
    }
}
