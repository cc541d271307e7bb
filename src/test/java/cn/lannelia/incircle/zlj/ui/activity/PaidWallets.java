package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import cn.lannelia.incircle.zlj.wxapi.WXPayEntryActivity;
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
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("sendReq")) return sendReq((PayReq) args[0]);
                        if (method.getName().equals("handleIntent")) return handleIntent((Intent) args[0], (IWXAPIEventHandler) args[1]);
                        return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                    });
        }

        private static boolean sendReq(PayReq payReq) {
            if (errCode == BaseResp.ErrCode.ERR_OK && paysServer) pay(payReq.prepayId);
            PayResp resp = new PayResp();
            resp.errCode = errCode;
            resp.prepayId = payReq.prepayId;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class);
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            RuntimeEnvironment.getApplication().startActivity(intent);
            return true;
        }

        private static boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent.getExtras() == null || !intent.hasExtra("_wxapi_baseresp_errcode")) return false;
            handler.onResp(new PayResp(intent.getExtras()));
            return true;
        }
    }
}
