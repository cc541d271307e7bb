/*
 * Buys coin packs from the Me tab, with the payment apps replaced by PaidWallets shadows chosen
 * per test through Config. It checks the coins on the server account and in the app's cached user
 * detail. The toast helper here is also called from CoinsDialogActivityTest.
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

/** Job: buy coins from the Me tab's coin row. */
@RunWith(RobolectricTestRunner.class)
public class CoinsActivityTest {
    private State server;
    private State.Account me;

    @Before
    public void freshInstall() {
        server = Phone.freshServer();
        me = server.addAccount("13800000001", "Ann", 2);
        Phone.storeLogin(server, me);
        // PaidWallets.WeChat keeps its settings in static fields that outlive a test. Each test
        // therefore starts from ERR_OK with paysServer true, and a test can override them
        // afterwards.
        PaidWallets.WeChat.errCode = BaseResp.ErrCode.ERR_OK;
        PaidWallets.WeChat.paysServer = true;
    }

    private Phone openCoinsFromMeTab() {
        Phone phone = new Phone().start(SplashActivity.class);
        phone.tap("mMeRb").tap("mCoinLl");
        assertEquals(CoinsActivity.class, phone.top().getClass());
        return phone;
    }

    /** The person pays in Alipay; the server credits the pack once the order is paid. */
    @Test
    @Config(shadows = PaidWallets.Alipay.class, instrumentedPackages = "com.alipay.sdk")
    public void buyCoinsWithAlipayFromMeTab() {
        Phone phone = openCoinsFromMeTab();
        // The pack list on screen includes 1000; the screen dump is the failure message.
        assertTrue(phone.screen(), phone.screen().contains("1000"));
        phone.tap("mContentCl#0").tap("mAlipayRb").tap("mBuyTv").idle(4000).settle();
        // The request log holds this entry only if the app asked the server about the order after
        // the wallet returned.
        assertTrue(server.requests.contains("order/getOrderDetail 1"));
        phone.tap("mOkTv");
        assertEquals(MainActivity.class, phone.top().getClass());
        // The 100 coins must appear both on the server and in FastUserUtil's cached detail, so the
        // app refreshed its copy after payment.
        assertEquals(100f, me.coins, 0f);
        assertEquals(100f, FastUserUtil.getInstance().getUserDetail().getCoin(), 0f);
    }

    /** WeChat cancelled: a cancel message, no order check, no coins. */
    @Test
    @Config(shadows = PaidWallets.WeChat.class, instrumentedPackages = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
    public void cancelledWeChatGrantsNoCoins() {
        // Set after the reset in freshInstall, so the WeChat shadow answers this test's payment
        // with a user cancel.
        PaidWallets.WeChat.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Phone phone = openCoinsFromMeTab();
        phone.tap("mWeChatPayRb").tap("mBuyTv").idle(4000).settle();
        // The toast is compared with the app's own cancel text.
        assertEquals("取消支付", toast());
        assertFalse(server.requests.contains("order/getOrderDetail 1"));
        assertEquals(0f, me.coins, 0f);
        assertEquals(CoinsActivity.class, phone.top().getClass());
    }

    /** The latest toast's text, also from a toast drawn with its own view (ToastUtils). */
    static String toast() {
        // Returns an empty string when no toast has been shown, and otherwise the plain text
        // Robolectric recorded. For a toast drawn with its own view, it returns the text of every
        // TextView in that view, joined with no separator.
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return "";
        if (org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        StringBuilder out = new StringBuilder();
        // The queue is read from its head, so the texts come in breadth-first order, outer views
        // before nested ones.
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        if (t.getView() != null) views.add(t.getView());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof android.widget.TextView) out.append(((android.widget.TextView) v).getText());
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return out.toString();
    }
}
