/*
 * Covers the purchase screen reached when a boost from the deck costs more coins than Ann has, and
 * the refusal to start an order with no payment method chosen. Before every test, Ann's login is
 * stored and the static WeChat shadow settings are reset to a paid result.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.State;

/** Job: buy coins when they are short for a boost from the deck. */
@RunWith(RobolectricTestRunner.class)
public class CoinsDialogActivityTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        Phone.storeLogin(server, me);
        PaidWallets.WeChat.errCode = BaseResp.ErrCode.ERR_OK;
        PaidWallets.WeChat.paysServer = true;
    }

    /** Boost from the deck with 0 coins: short-coins dialog, then this screen; the paid pack is credited. */
    @Test
    @Config(shadows = PaidWallets.WeChat.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
    public void buyCoinsWhenShortForABoost() {
        // Bob is added so there is a second account on the server for the deck.
        server.addAccount("13800000002", "Bob", 1);
        Phone phone = new Phone().start(SplashActivity.class);
        // Boost, then OK in the boost dialog, then the short-coins dialog's second OK, which lands
        // on CoinsDialogActivity.
        phone.tap("mExposureIv").tap("mOkTv").tap("mOkTv#1");
        assertEquals(CoinsDialogActivity.class, phone.top().getClass());
        assertTrue(phone.shows("mConsumeTv"));
        phone.tap("mWeChatPayRb").tap("mBuyTv").idle(4000).settle();
        // The short-coins dialog's second OK is no longer shown after payment.
        assertFalse(phone.screen(), phone.shows("mOkTv#1"));
        phone.tap("mOkTv");
        assertEquals(MainActivity.class, phone.top().getClass());
        // The server and the cached user detail both hold the credited 1150 coins.
        assertEquals(1150f, me.coins, 0f);
        assertEquals(1150f, FastUserUtil.getInstance().getUserDetail().getCoin(), 0f);
    }

    /** Paying with no method chosen starts nothing. */
    @Test
    public void noPayMethodNoOrder() {
        Phone phone = new Phone().start(SplashActivity.class);
        // The purchase screen is started directly, without the boost flow.
        phone.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), CoinsDialogActivity.class));
        phone.tap("mBuyTv");
        assertEquals("Please choose a payment method", CoinsActivityTest.toast());
        // No order was created on the server.
        assertTrue(server.orders.isEmpty());
    }
}
