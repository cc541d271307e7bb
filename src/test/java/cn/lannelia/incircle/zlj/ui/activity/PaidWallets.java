package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

import server.Server;
import server.State;

/**
 * Tests only: wallets whose user pays. A test that lists these shadows (with the pay SDKs'
 * packages instrumented) plays the person paying in Alipay or WeChat: the server stand-in's
 * order is marked paid, as the payment provider would tell the real server, and the wallet
 * answers as after a payment. Nothing outside the tests pays an order.
 */
public class PaidWallets {

    static void pay(String orderSn) {
        State s = Server.state();
        synchronized (s) {
            for (State.Order o : s.orders) {
                if (o.sn.equals(orderSn)) o.paid = true;
            }
        }
    }

    /** Alipay: the person pays; payV2 answers 9000. */
    @Implements(className = "com.alipay.sdk.app.PayTask")
    public static class Alipay {
        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            for (String pair : orderInfo.split("&")) {
                if (pair.startsWith("out_trade_no=")) pay(pair.substring("out_trade_no=".length()));
            }
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    /**
     * WeChat (the factory's api): the pay request opens "WeChat", which answers the app's
     * WXPayEntryActivity with errCode (ERR_OK pays the order; a test may set ERR_USER_CANCEL).
     * Instrument only the factory: "com.tencent.mm.opensdk.openapi.WXAPIFactory".
     */
    @Implements(className = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
    public static class WeChat {
        static int errCode = BaseResp.ErrCode.ERR_OK;
        /** False: WeChat says paid but the money never reaches the server (its order stays unpaid). */
        static boolean paysServer = true;

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId) {
            return cn.lannelia.incircle.zlj.host.WeChat.api(payReq -> {
                if (errCode == BaseResp.ErrCode.ERR_OK && paysServer) pay(payReq.prepayId);
                return errCode;
            });
        }
    }
}
