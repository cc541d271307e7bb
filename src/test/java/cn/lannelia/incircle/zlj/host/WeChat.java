package cn.lannelia.incircle.zlj.host;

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
import java.util.function.ToIntFunction;

import cn.lannelia.incircle.zlj.wxapi.WXPayEntryActivity;

/**
 * The phone's WeChat, as the host has it (the factory's api; instrument only
 * "com.tencent.mm.opensdk.openapi.WXAPIFactory"): a pay request opens "WeChat", where the person
 * does not pay; it answers the app's WXPayEntryActivity with a user cancel. Never pays.
 */
@Implements(className = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
public class WeChat {

    @Implementation
    protected static IWXAPI createWXAPI(Context context, String appId) {
        return api(payReq -> BaseResp.ErrCode.ERR_USER_CANCEL);
    }

    /** An api whose pay requests WeChat answers with the error code that the person's payment gives. */
    public static IWXAPI api(ToIntFunction<PayReq> payment) {
        return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) return sendReq((PayReq) args[0], payment.applyAsInt((PayReq) args[0]));
                    if (method.getName().equals("handleIntent")) return handleIntent((Intent) args[0], (IWXAPIEventHandler) args[1]);
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
    }

    private static boolean sendReq(PayReq payReq, int errCode) {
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
