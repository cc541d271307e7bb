package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.ui.fragment.DiscoverTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.State;

/** The exposure wall, from Top Picks' "view all". A tall screen fits the plain stacked layouts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ExposureActivityTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        State.Account bob = server.addAccount("13800000002", "Bob", 1);
        boost(bob);
    }

    private void boost(State.Account a) {
        State.Exposure e = new State.Exposure();
        e.user = a.id;
        e.addTime = State.now();
        e.expireTime = e.addTime + 1800;
        server.exposures.add(e);
    }

    private Phone wall() {
        DiscoverTab.signIn(server, me);
        Phone phone = new Phone().start(SplashActivity.class);
        if (me.privateMode == 2) phone.tap("mNoThanksTv"); // the start's reminder that private mode is on
        phone.tap("mSearchRb").tap("mTopPicksRb").tap("mViewAllTv");
        assertEquals(ExposureActivity.class, phone.top().getClass());
        return phone;
    }

    /** The wall lists Bob; buying a boost takes 10 coins and shows the time left. */
    @Test
    public void boostWithCoins() {
        me.coins = 25;
        Phone phone = wall();
        assertTrue(phone.screen().contains("\"Bob\""));
        phone.tap("mAddExposureLav").tap("mOkTv");
        assertEquals(15f, me.coins, 0f);
        assertNotNull(server.activeExposure(me.id));
        assertTrue(phone.shows("mTimeCpb"));
    }

    /** Too few coins: the coins dialog leads to buying coins, and nothing is boosted. */
    @Test
    public void tooFewCoinsGoesToBuyCoins() {
        Phone phone = wall();
        phone.tap("mAddExposureLav").tap("mOkTv");
        phone.tap("mOkTv#1");
        assertEquals(CoinsDialogActivity.class, phone.top().getClass());
        assertNull(server.activeExposure(me.id));
    }

    /** In private mode the wall offers to turn it off; after that the boost can be bought. */
    @Test
    public void privateModeIsTurnedOffFirst() {
        me.privateMode = 2;
        me.coins = 10;
        Phone phone = wall();
        phone.tap("mAddExposureLav").tap("mTurnOffTv");
        assertEquals(1, me.privateMode);
        phone.tap("mAddExposureLav").tap("mOkTv");
        assertNotNull(server.activeExposure(me.id));
    }

    /** Already boosted: the time left shows and nothing is bought. */
    @Test
    public void alreadyBoostedShowsTheTimeLeft() {
        me.coins = 10;
        boost(me);
        Phone phone = wall();
        phone.tap("mAddExposureLav");
        assertTrue(phone.shows("mTimeCpb"));
        assertEquals(10f, me.coins, 0f);
        assertTrue(!server.requests.contains("exposure_wall/addExposureWall 1"));
    }
}
