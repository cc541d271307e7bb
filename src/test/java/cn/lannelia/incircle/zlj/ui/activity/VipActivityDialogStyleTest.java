package cn.lannelia.incircle.zlj.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import cn.lannelia.incircle.zlj.host.Phone;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.State;

/**
 * Jobs: buy VIP from a VIP gate, and the gate dialog's exit offers (rate us for free VIP, contact
 * us, the timed sale, free VIP). Every gate starts this screen with a FEATURE_ID; here it is
 * started that way over the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VipActivityDialogStyleTest {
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

    private Phone openGate() {
        Phone phone = new Phone().start(SplashActivity.class);
        assertEquals(MainActivity.class, phone.top().getClass());
        Intent gate = new Intent(RuntimeEnvironment.getApplication(), VipActivityDialogStyle.class);
        gate.putExtra(VipActivity.FEATURE_ID, 2);
        phone.start(gate);
        assertEquals(VipActivityDialogStyle.class, phone.top().getClass());
        return phone;
    }

    @Test
    @Config(shadows = PaidWallets.WeChat.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
    public void buyVipFromAGate() {
        Phone phone = openGate();
        phone.tap("mWeChatPayRb").tap("mBuyTv").idle(4000).settle();
        phone.tap("mOkTv");
        assertEquals(MainActivity.class, phone.top().getClass());
        assertTrue(server.isVip(me));
        assertTrue(FastUserUtil.getInstance().isVip());
    }

    /** Rate us: review text from the server, copy, store, back after 12 s: the claim is refused. */
    @Test
    public void rateUsForFreeVipIsClaimedAndRefused() throws InterruptedException {
        server.config.put("praise_status", "2");
        server.config.put("praise_status_json", "{\"praise_status_2\":{\"free_give_day\":3,\"title\":\"Rate us, get 3 VIP days\","
                + "\"content\":\"Copy this review\",\"copy_button_content\":\"Copied\",\"sure_button_content\":\"Copy it first\"}}");
        Phone phone = openGate();
        phone.tap("mCloseIv");
        assertTrue(phone.screen(), phone.screen().contains("Rate us, get 3 VIP days"));
        phone.tap("mRateUsTv");
        assertTrue(phone.screen(), phone.screen().contains("Great app to meet new people"));
        phone.tap("mCopyLl").tap("mPasteTv");
        // The store (any other screen) is in front for 12 s of the wall clock the app reads.
        phone.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        Thread.sleep(12100);
        phone.back();
        assertTrue(server.requests.contains("user/addUserAppNum 0"));
        assertTrue(phone.screen(), phone.screen().contains("Free VIP is not available"));
        assertFalse(server.isVip(me));
        assertFalse(FastUserUtil.getInstance().isVip());
    }

    /** Contact us is offered at most once a day; the next close leaves at once. */
    @Test
    public void contactUsOfferedOncePerDay() {
        server.config.put("praise_status", "3");
        Phone phone = openGate();
        phone.tap("mCloseIv");
        assertTrue(phone.shows("mMailUsTv"));
        phone.tap("mCancelTv");
        assertEquals(MainActivity.class, phone.top().getClass());
        phone.start(new Intent(RuntimeEnvironment.getApplication(), VipActivityDialogStyle.class)).tap("mCloseIv");
        assertEquals(MainActivity.class, phone.top().getClass());
    }

    /** The timed sale offers the sale plan (price_type 2) and orders it; Alipay cancels. */
    @Test
    public void timedSaleOrdersTheSalePlan() {
        server.config.put("vip_market_status", "3");
        server.config.put("sale_end_time", "1800");
        Phone phone = openGate();
        assertFalse(phone.screen(), phone.screen().contains("Limited offer"));
        phone.tap("mCloseIv");
        assertTrue(phone.screen(), phone.screen().contains("￥58.0"));
        assertTrue(phone.screen(), phone.screen().contains("00 : 29 : 5"));
        phone.tap("mGetDiscountTv").tap("mAlipayRb#1").tap("mSaveTv#3").idle(2000).settle();
        assertEquals(4, server.orders.get(0).goodsId);
        assertFalse(server.orders.get(0).paid);
        assertFalse(server.isVip(me));
    }

    @Test
    public void freeVipOfferIsClaimedAndRefused() {
        server.config.put("vip_market_status", "4");
        server.config.put("vip_market_status_json", "{\"vip_market_status_4\":3}");
        Phone phone = openGate();
        phone.tap("mCloseIv");
        assertTrue(phone.screen(), phone.screen().contains("Get 3 days of VIP for free"));
        phone.tap("mGetFreeVipTv");
        assertTrue(server.requests.contains("user/addUserAppNum 0"));
        assertTrue(phone.screen(), phone.screen().contains("Free VIP is not available"));
        assertFalse(server.isVip(me));
    }
}
