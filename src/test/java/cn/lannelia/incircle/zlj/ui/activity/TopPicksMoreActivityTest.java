package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.ItemTouchHelper;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.fragment.DiscoverTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Request;
import server.State;

/** Top Picks "more": the full list of a row, from the row's more link. A tall screen fits the plain stacked layouts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class TopPicksMoreActivityTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        for (String name : new String[]{"Bob", "Carl", "Dan"}) {
            server.addAccount("1380000010" + name.length(), name, 1);
        }
    }

    private Phone topPicks(boolean vip) {
        if (vip) me.vipEndTime = State.now() + 86400;
        DiscoverTab.signIn(server, me);
        return new Phone().start(SplashActivity.class).tap("mSearchRb").tap("mTopPicksRb");
    }

    /** A member opens the new row's full list, nopes one by a left swipe; back on Top Picks the row has lost that card. */
    @Test
    public void vipSwipesTheFullListAndTheRowFollows() {
        Phone phone = topPicks(true).tap("mNewMoreTv");
        assertEquals(TopPicksMoreActivity.class, phone.top().getClass());
        assertEquals(3, DiscoverTab.cards(phone, "mLikeRlv"));
        DiscoverTab.swipe(phone, "mLikeRlv", 0, ItemTouchHelper.LEFT);
        assertEquals(1, server.swipes.size());
        assertEquals(State.NOPE, server.swipes.get(0).kind);
        phone.tap("mBackIv");
        assertEquals(MainActivity.class, phone.top().getClass());
        assertEquals(2, DiscoverTab.cards(phone, "mNewRlv"));
    }

    @Test
    public void nonVipMoreGoesToVip() {
        Phone phone = topPicks(false).tap("mRecentlyMoreTv");
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
    }

    /** A failed load shows the error page; retry loads the list. */
    @Test
    public void failedLoadOffersRetry() {
        server.accounts.get(1).verifyStatus = 2;
        Phone phone = topPicks(true);
        server.failNext.put("discover/getVerifiedUsers", new Request.Fail(0, "Server busy"));
        phone.tap("mVerifiedMoreTv");
        assertTrue(phone.shows("mRetryTv"));
        phone.tap("mRetryTv");
        assertEquals(1, DiscoverTab.cards(phone, "mLikeRlv"));
    }
}
