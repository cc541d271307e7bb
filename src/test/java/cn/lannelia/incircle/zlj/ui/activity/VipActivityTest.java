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

/** Job: buy VIP from the Me tab (plans, order, WeChat or Alipay, the server's order check). */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {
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

    private Phone openVipFromMeTab() {
        Phone phone = new Phone().start(SplashActivity.class);
        phone.tap("mMeRb").tap("mVipGuideCl");
        assertEquals(VipActivity.class, phone.top().getClass());
        return phone;
    }

    /** The person pays in Alipay; the server confirms the order; the Me tab shows the VIP badge. */
    @Test
    @Config(shadows = PaidWallets.Alipay.class, instrumentedPackages = "com.alipay.sdk")
    public void buyVipWithAlipayFromMeTab() {
        Phone phone = openVipFromMeTab();
        assertTrue(phone.screen(), phone.screen().contains("12 months"));
        phone.tap("mGoodsCl#1").tap("mAlipayRb").tap("mBuyTv").idle(4000).settle();
        assertTrue(server.requests.contains("order/getOrderDetail 1"));
        phone.tap("mOkTv");
        assertEquals(MainActivity.class, phone.top().getClass());
        assertTrue(server.isVip(me));
        assertTrue(FastUserUtil.getInstance().isVip());
        assertTrue(phone.shows("mVipIv"));
        assertEquals(2, server.orders.get(0).goodsId);
    }

    /** WeChat answers paid through WXPayEntryActivity; the screen checks the order when it is back. */
    @Test
    @Config(shadows = PaidWallets.WeChat.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
    public void buyVipWithWeChat() {
        Phone phone = openVipFromMeTab();
        phone.tap("mWeChatPayRb").tap("mBuyTv").idle(4000).settle();
        assertTrue(phone.shows("mOkTv"));
        assertTrue(server.isVip(me));
    }

    /** The Alipay stand-in answers cancelled: nothing is checked or granted. */
    @Test
    public void cancelledAlipayGrantsNothing() {
        Phone phone = openVipFromMeTab();
        phone.tap("mAlipayRb").tap("mBuyTv").idle(4000).settle();
        assertTrue(phone.screen(), phone.screen().contains("toast: Payment cancelled"));
        assertEquals(1, server.orders.size());
        assertFalse(server.orders.get(0).paid);
        assertFalse(server.requests.contains("order/getOrderDetail 1"));
        assertFalse(server.isVip(me));
        assertEquals(VipActivity.class, phone.top().getClass());
    }

    /** A wallet that says paid is not enough: the server's unpaid order keeps the user non-VIP. */
    @Test
    @Config(shadows = PaidWallets.WeChat.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
    public void walletSaysPaidButServerOrderUnpaid() {
        PaidWallets.WeChat.paysServer = false;
        Phone phone = openVipFromMeTab();
        phone.tap("mWeChatPayRb").tap("mBuyTv").idle(4000).settle();
        assertTrue(server.requests.contains("order/getOrderDetail 1"));
        assertTrue(phone.screen(), phone.screen().contains("toast: Payment failed"));
        assertFalse(server.isVip(me));
        assertFalse(FastUserUtil.getInstance().isVip());
    }

    /** Cancelling in WeChat comes back as a cancel message, and no order check. */
    @Test
    @Config(shadows = PaidWallets.WeChat.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
    public void cancelledWeChat() {
        PaidWallets.WeChat.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Phone phone = openVipFromMeTab();
        phone.tap("mWeChatPayRb").tap("mBuyTv").idle(4000).settle();
        assertTrue(phone.screen(), phone.screen().contains("取消支付"));
        assertFalse(server.requests.contains("order/getOrderDetail 1"));
        assertFalse(server.isVip(me));
    }
}
