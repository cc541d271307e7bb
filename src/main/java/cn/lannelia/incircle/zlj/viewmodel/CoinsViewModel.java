/*
 * Handles buying coin goods. getCoinGoodsList fills goodsList with one item preselected, and
 * payment takes the first checked item, creates an order through the payment repository and hands
 * the order to Alipay or WeChat Pay. The Alipay path runs the SDK off the main thread; on success
 * it waits three seconds, then checkPayResult asks the repository for the status of lastOrderSn
 * and posts 1 to paymentStatus once the order is paid. The WeChat path ends after the request is
 * sent and isStartWechatPay is set. Failures are reported through the inherited errorMsg, toastMsg
 * and isLoading LiveData.
 */
package cn.lannelia.incircle.zlj.viewmodel;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.lifecycle.MutableLiveData;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.req.GoodsListReq;
import cn.lannelia.incircle.zlj.bean.resp.AddExposureResp;
import cn.lannelia.incircle.zlj.bean.resp.CoinGoodsResp;
import cn.lannelia.incircle.zlj.bean.resp.ExposureResp;
import cn.lannelia.incircle.zlj.bean.resp.OrderSnResp;
import cn.lannelia.incircle.zlj.bean.resp.OrderStatus;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.net.RequestCallback;
import cn.lannelia.incircle.zlj.repository.IPaymentRepository;
import cn.lannelia.incircle.zlj.repository.InteractiveRepository;
import cn.lannelia.incircle.zlj.repository.UserRepository;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.exception.ReqException;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinsViewModel extends BaseViewModel {

    public ExposureResp.ExposurePlan mExposurePlan;

    /**
     * True only from a WeChat PayReq being sent until the next order response or failure; it is
     * cleared at the start of each order response and on every WeChat error path.
     */
    public boolean isStartWechatPay = false;

    public ObservableList<CoinGoodsResp.CoinGoods> goodsList = new ObservableArrayList<>();
    public MutableLiveData<AddExposureResp> addExposureResult = new MutableLiveData<>();
    public MutableLiveData<Integer> paymentStatus = new MutableLiveData<>();

    private IPaymentRepository mRepository;
    private UserRepository mUserRepository;
    private InteractiveRepository mInteractiveRepository;

    /**
     * Order number of the most recent order, read by checkPayResult; it stays null until an order
     * response arrives and is replaced by each new order.
     */
    private String lastOrderSn;

    public CoinsViewModel(IPaymentRepository mRepository) {
        this.mRepository = mRepository;
    }

    /**
     * checkPayResult calls this repository once an order is paid, so it must be set before a
     * payment can be confirmed.
     */
    public void setUserRepository(UserRepository userRepository){
        this.mUserRepository = userRepository;
    }

    public void setInteractiveRepository(InteractiveRepository interactiveRepository){
        this.mInteractiveRepository = interactiveRepository;
    }

    /**
     * Uses the first checked item in goodsList; if none is checked it posts please_choose_item and
     * sends no request. payChannel goes to makeOrder and also selects the client SDK.
     */
    public void payment(int payChannel, Activity activity) {
        CoinGoodsResp.CoinGoods coinGoods = null;
        for (CoinGoodsResp.CoinGoods coins : goodsList){
            if (coins.isChecked()) {
                coinGoods = coins;
                break;
            }
        }

        if (coinGoods == null) {
            errorMsg.postValue(App.getInstance().getString(R.string.please_choose_item));
            return;
        }

        isLoading.postValue(true);

        mRepository.makeOrder(payChannel, coinGoods.getGoodsId(), new RequestCallback<OrderSnResp>(this) {
            @Override
            public void onNext(OrderSnResp orderSnResp) {
                isStartWechatPay = false;
                lastOrderSn = orderSnResp.getOrderSn();
                // channel 2 is Alipay, anything else goes to WeChat Pay
                if (payChannel == 2){
                    // Any exception while starting the Alipay flow is caught here, reported as
                    // pay_error, and loading is stopped.
                    try {
                        aliPay(orderSnResp, activity);
                    }catch (Exception e){
                        isLoading.postValue(false);
                        errorMsg.postValue(App.getInstance().getString(R.string.pay_error));
                    }
                }else {
                    // Parsing failures inside wechatPay, such as a pair with no '=', surface here
                    // as pay_error.
                    try {
                        wechatPay(orderSnResp);
                    }catch (Exception e){
                        isStartWechatPay = false;
                        isLoading.postValue(false);
                        errorMsg.postValue(App.getInstance().getString(R.string.pay_error));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Every error is posted to requestException; only a ReqException also produces a
                // readable errorMsg.
                requestException.postValue(e);
                if (e instanceof ReqException) {
                    String errorMessage = ((ReqException) e).getErrorMsg();
                    errorMsg.postValue(errorMessage);
                }
            }
        });
    }



    /**
     * Builds the PayReq fields by splitting the order's url on '&' and then '='; for example
     * "appid=a&sign=s" gives appid→a and sign→s. Only the text between the first and second '='
     * becomes the value, and parts with an empty key are skipped.
     */
    private void wechatPay(OrderSnResp orderSnResp) {
        String orderInfo = orderSnResp.getUrl();
        String[] split = orderInfo.split("&");
        Map<String, String> stringStringMap = new HashMap<>();
        for (String s : split) {
            String[] keyValue = s.split("=");
            if (!TextUtils.isEmpty(keyValue[0])) {
                stringStringMap.put(keyValue[0], keyValue[1]);
            }
        }
        // With no usable pair no request can be built, so the error is posted and the WeChat flag
        // is cleared.
        if (stringStringMap.isEmpty()) {
            errorMsg.postValue(App.getInstance().getString(R.string.pay_error));
            isLoading.postValue(false);
            isStartWechatPay = false;
            return;
        }
        IWXAPI msgApi = WXAPIFactory.createWXAPI(App.getInstance(), stringStringMap.get("appid"));
        PayReq request = new PayReq();
        request.appId = stringStringMap.get("appid");
        request.partnerId = stringStringMap.get("partnerid");
        request.prepayId = stringStringMap.get("prepayid");
        request.packageValue = stringStringMap.get("package");
        request.nonceStr = stringStringMap.get("noncestr");
        request.timeStamp = stringStringMap.get("timestamp");
        request.sign= stringStringMap.get("sign");
        msgApi.sendReq(request);
        // Set only after sendReq returns; the payment outcome is not observed in this class.
        isStartWechatPay = true;
    }

    /**
     * Runs PayTask.payV2 through ThreadUtils.executeByIo, off the main thread; onSuccess receives
     * its resultStatus and onFail receives anything it throws.
     */
    private void aliPay(OrderSnResp orderSnResp, Activity activity){
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Nullable
            @Override
            public String doInBackground() throws Throwable {
                Map<String, String> result = new PayTask(activity).payV2(orderSnResp.getUrl(), true);
                return result.get("resultStatus");
            }

            @Override
            public void onSuccess(@Nullable String result) {
                // An empty or missing resultStatus cannot be classified, so it is treated as a
                // payment error.
                if (TextUtils.isEmpty(result)){
                    isLoading.postValue(false);
                    errorMsg.postValue(App.getInstance().getString(R.string.pay_error));
                    return;
                }

                // Alipay result codes: 6001 cancelled, 6002 network error, 9000 success
                switch (result){
                    case "6001":
                        errorMsg.postValue(App.getInstance().getString(R.string.cancel_pay));
                        isLoading.postValue(false);
                        break;
                    case "6002":
                        errorMsg.postValue(App.getInstance().getString(R.string.network_error_hint));
                        isLoading.postValue(false);
                        break;
                    case "9000":
                        // Loading stays on for success: after 3000 ms on the UI thread, the status
                        // of the order reported by the repository decides the outcome.
                        ThreadUtils.runOnUiThreadDelayed(() -> checkPayResult(), 3000);
                        break;
                    default:
                        errorMsg.postValue(App.getInstance().getString(R.string.pay_error));
                        isLoading.postValue(false);
                        break;
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                isLoading.postValue(false);
                errorMsg.postValue(App.getInstance().getString(R.string.pay_error));
            }
        });

    }

    /**
     * Confirms lastOrderSn through the repository. payStatus 2 triggers a user detail refresh, and
     * that refresh's success posts 1 to paymentStatus. Any other status toasts pay_error and stops
     * loading, and with no order number the method only stops loading.
     */
    public void checkPayResult(){

        if(lastOrderSn == null){
            isLoading.postValue(false);
            return;
        }

        mRepository.checkBuyStateByServer(lastOrderSn, new RequestCallback<OrderStatus>() {
            @Override
            public void onNext(OrderStatus resp) {
                if (resp.getPayStatus() == 2){
                    mUserRepository.getUserDetail(new RequestCallback<UserDetail>(){
                        @Override
                        public void onNext(UserDetail userDetail) {
                            super.onNext(userDetail);
                            paymentStatus.postValue(1);
                        }
                    });
                }else {
                    isLoading.postValue(false);
                    toastMsg.postValue(Utils.getApp().getString(R.string.pay_error));
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only ReqException messages are toasted; other errors get no message here.
                if (e instanceof ReqException) {
                    String errorMessage = ((ReqException) e).getErrorMsg();
                    toastMsg.postValue(errorMessage);
                }
            }
        });
    }


    /**
     * Marks the last entry of the returned list as checked so a later payment call finds it
     * selected, then appends the list to goodsList. The list is not cleared first, so repeated
     * calls add the items again.
     */
    public void getCoinGoodsList() {

        GoodsListReq goodsListReq = new GoodsListReq(2, "1");
        mRepository.getCoinGoodsList(goodsListReq, new RequestCallback<CoinGoodsResp>(this) {
            @Override
            public void onNext(CoinGoodsResp resp) {
                super.onNext(resp);

                List<CoinGoodsResp.CoinGoods> goodsList = resp.getGoodsList();
                if (goodsList != null && !goodsList.isEmpty()){
                        goodsList.get(goodsList.size() - 1).setChecked(true);
                }

                if (goodsList != null) {
                    CoinsViewModel.this.goodsList.addAll(goodsList);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                    String errorMessage = ((ReqException) e).getErrorMsg();
                    errorMsg.postValue(errorMessage);
                }
            }
        });
    }
}
