/*
 * Sends the coin-goods requests: listing goods, creating an order for a pay channel and item, and
 * querying an order's purchase status by trade number. Each method builds or takes a request
 * object, encrypts it and creates the Api service from RetrofitFactory. It then hands the
 * resulting Observable and the caller's own callback straight to HttpRequest, so results and
 * errors reach the caller unchanged.
 */
package cn.lannelia.incircle.zlj.repository.impl;

import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.req.CheckPurchaseStatusReq;
import cn.lannelia.incircle.zlj.bean.req.MakeOrderReq;
import cn.lannelia.incircle.zlj.bean.resp.CoinGoodsResp;
import cn.lannelia.incircle.zlj.bean.resp.OrderSnResp;
import cn.lannelia.incircle.zlj.bean.resp.OrderStatus;
import cn.lannelia.incircle.zlj.net.HttpRequest;
import cn.lannelia.incircle.zlj.net.RequestCallback;
import cn.lannelia.incircle.zlj.repository.IPaymentRepository;

import com.library.zldbaselibrary.net.RetrofitFactory;

import io.reactivex.rxjava3.core.Observable;

public class PaymentRepositoryImpl implements IPaymentRepository {

    @Override
    public void getCoinGoodsList(ApiBaseParams params, RequestCallback<CoinGoodsResp> callback) {
        Observable o = RetrofitFactory.getInstance().create(Api.class).coinGoodsList(params.encrypt());
        HttpRequest.getInstance().request(o, callback);
    }

    @Override
    public void makeOrder(int payChannel, int itemId, RequestCallback<OrderSnResp> callback) {
        // The channel and item are wrapped in a MakeOrderReq so they go through the same encrypt
        // step as the other requests.
        MakeOrderReq params = new MakeOrderReq(payChannel, itemId);
        Observable o = RetrofitFactory.getInstance().create(Api.class).makeOrder(params.encrypt());
        HttpRequest.getInstance().request(o, callback);
    }

    @Override
    public void checkBuyStateByServer(String outTradeNo, RequestCallback<OrderStatus> callback) {
        CheckPurchaseStatusReq params = new CheckPurchaseStatusReq(outTradeNo);
        Observable o = RetrofitFactory.getInstance().create(Api.class).checkPurchaseStatus(params.encrypt());
        HttpRequest.getInstance().request(o, callback);
    }
}
