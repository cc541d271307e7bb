/*
 * Checks the Me tab dashboard against account state written to the server before MeTab.signedIn
 * starts the app: name, coins, VIP, verification, and visitor and like counts. It also checks that
 * the verify row does nothing but show a toast while verification is under review.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
    }

    /**
     * Reads the visible text of the view found by its id name. The cast fails if that view is not
     * a TextView.
     */
    private String text(Phone phone, String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    /** The dashboard shows the account's name, VIP state, coins, verify state and counts. */
    @Test
    public void dashboardShowsAccountState() {
        // 12.9 coins show as "12", so the fraction is cut off rather than rounded.
        me.coins = 12.9f;
        // VIP runs 30 days past now, so the button reads "Renew" and the VIP badge shows.
        me.vipEndTime = State.now() + 30 * 86400L;
        me.verifyStatus = 2;
        State.Account bob = server.addAccount("13800000002", "Bob", 1);
        State.Account carl = server.addAccount("13800000003", "Carl", 1);
        // One visit and one swipe are on the server, and each count line then reads 1.
        server.visit(bob, me);
        server.swipe(me, carl, State.LIKE, "hot");
        Phone phone = MeTab.signedIn(server, me);
        assertEquals("Ann", text(phone, "mUserNameTv"));
        assertEquals("12", text(phone, "mCoinTv"));
        assertEquals("Renew", text(phone, "mConfirmTv"));
        assertTrue(phone.shows("mVipIv"));
        assertEquals("Verified", text(phone, "mVerifyStateTv"));
        assertEquals("1 people visited you", text(phone, "mTotalVisitorsTv"));
        assertEquals("1 people liked you", text(phone, "mTotalLikesTv"));
    }

    /** The verify row under review only says so; it does not open verification again. */
    @Test
    public void verifyRowUnderReviewOnlyTells() {
        // verifyStatus 1 shows "Processing", where 2 showed "Verified".
        me.verifyStatus = 1;
        Phone phone = MeTab.signedIn(server, me);
        assertEquals("Processing", text(phone, "mVerifyStateTv"));
        phone.tap("mVerifyLl");
        // MainActivity is still on top, so the tap opened no new screen and only showed the toast.
        assertEquals(MainActivity.class, phone.top().getClass());
        assertEquals("Waiting for verification", Phone.toast());
    }
}
