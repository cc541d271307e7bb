package cn.lannelia.incircle.zlj.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.activity.NewMatchSuccessActivity;
import cn.lannelia.incircle.zlj.ui.activity.SplashActivity;
import cn.lannelia.incircle.zlj.ui.activity.VipActivityDialogStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Request;
import server.State;

/** Top Picks: the second page of the Discover tab. A tall screen fits the plain stacked layouts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class TopPicksFragmentTest {
    private State server;
    private State.Account me, bob, carl;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        bob = server.addAccount("13800000002", "Bob", 1);
        bob.verifyStatus = 2;
        carl = server.addAccount("13800000003", "Carl", 1);
        carl.lastActive = State.now() - 10 * 86400;
    }

    private Phone topPicks(boolean vip) {
        if (vip) me.vipEndTime = State.now() + 86400;
        DiscoverTab.signIn(server, me);
        return new Phone().start(SplashActivity.class).tap("mSearchRb").tap("mTopPicksRb");
    }

    private State.Swipe mine() {
        for (State.Swipe s : server.swipes) {
            if (s.from == me.id) return s;
        }
        return null;
    }

    /**
     * Recently active (Bob), new (Bob, Carl) and verified (Bob); a left swipe from a card's root
     * (the whole card, which hands the drag to the row) nopes that person, a right swipe likes.
     */
    @Test
    public void vipSwipesTheRows() {
        Phone phone = topPicks(true);
        assertEquals(1, DiscoverTab.cards(phone, "mRecentlyRlv"));
        assertEquals(2, DiscoverTab.cards(phone, "mNewRlv"));
        assertEquals(1, DiscoverTab.cards(phone, "mVerifiedRlv"));
        phone.swipe(DiscoverTab.card(phone, "mNewRlv", 1, R.id.mRootCl), "left");
        assertEquals(carl.id, mine().to);
        assertEquals(State.NOPE, mine().kind);
        assertEquals(1, DiscoverTab.cards(phone, "mNewRlv"));
        server.swipes.clear();
        DiscoverTab.swipe(phone, "mVerifiedRlv", 0, ItemTouchHelper.RIGHT);
        assertEquals(bob.id, mine().to);
        assertEquals(State.LIKE, mine().kind);
    }

    @Test
    public void vipSuperLikesFromARow() {
        Phone phone = topPicks(true);
        DiscoverTab.tapCard(phone, "mVerifiedRlv", 0, R.id.mSuperLikeIv);
        assertEquals(State.SUPER_LIKE, server.swipeOf(me.id, bob.id).kind);
        assertTrue(phone.shows("mGotItTv"));
    }

    /** A like back on someone who liked me is a real match: the match screen opens. */
    @Test
    public void likeBackMatches() {
        server.swipe(bob, me, State.LIKE, "hot");
        Phone phone = topPicks(true);
        DiscoverTab.swipe(phone, "mVerifiedRlv", 0, ItemTouchHelper.RIGHT);
        assertNotNull(server.matchOf(me.id, bob.id));
        assertEquals(NewMatchSuccessActivity.class, phone.top().getClass());
    }

    /** A non-member's cards are masked; swiping or super-liking one opens the VIP screen and sends nothing. */
    @Test
    public void nonVipMaskedCardsGoToVip() {
        Phone phone = topPicks(false);
        assertEquals(View.VISIBLE, DiscoverTab.card(phone, "mVerifiedRlv", 0, R.id.mMaskIv).getVisibility());
        DiscoverTab.swipe(phone, "mVerifiedRlv", 0, ItemTouchHelper.RIGHT);
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
        assertTrue(server.swipes.isEmpty());
    }

    @Test
    public void nobodyToPickShowsTheEmptyPage() {
        server.accounts.remove(bob);
        server.accounts.remove(carl);
        Phone phone = topPicks(true);
        assertTrue(phone.shows("mEmptySrl"));
    }

    /** All three rows failing show the error page; retry loads them. */
    @Test
    public void allRowsFailingOffersRetry() {
        for (String path : new String[]{"discover/getRecentlyActive", "discover/getNewComing", "discover/getVerifiedUsers"}) {
            server.failNext.put(path, new Request.Fail(0, "Server busy"));
        }
        Phone phone = topPicks(true);
        phone.tap("mRetryTv");
        assertEquals(1, DiscoverTab.cards(phone, "mVerifiedRlv"));
    }
}
