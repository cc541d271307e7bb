package cn.lannelia.incircle.zlj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.lannelia.incircle.zlj.constant.AppKey;
import cn.lannelia.incircle.zlj.constant.UIMessageKey;
import cn.lannelia.incircle.zlj.event.WeChatPayEvent;

import com.blankj.utilcode.util.UiMessageUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat opens this activity with the result of a payment the app started (VipPresenter,
 * CoinsViewModel). A paid result leaves a sticky WeChatPayEvent: the pay screen takes it in
 * onResume and asks the server for the order status, which alone decides what was bought. A
 * failure is UI message 119 carrying the BaseResp, a cancel is 120. Without a WeChat result in
 * the intent it closes at once.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, AppKey.WECHAT_APP_KEY);
        if (!mApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!mApi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    EventBus.getDefault().postSticky(new WeChatPayEvent());
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    UiMessageUtils.getInstance().send(UIMessageKey.WECHAT_PAY_CANCEL);
                    break;
                default:
                    UiMessageUtils.getInstance().send(UIMessageKey.WECHAT_PAY_FAILED, baseResp);
                    break;
            }
        }
        finish();
    }
}
