package cn.lannelia.incircle.zlj.repository;

import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.resp.CoinGoodsResp;
import cn.lannelia.incircle.zlj.bean.resp.OrderSnResp;
import cn.lannelia.incircle.zlj.bean.resp.OrderStatus;
import cn.lannelia.incircle.zlj.net.RequestCallback;

/**
 * Coin-goods payment calls. Each method only sends a request; the result and any failure come back
 * through the RequestCallback passed in.
 */
public interface IPaymentRepository {

    /**
     * 获取金币商品列表
     *
     * @param params   通用参数
     * @param callback RequestCallback
     */
    void getCoinGoodsList(ApiBaseParams params, RequestCallback<CoinGoodsResp> callback);

    /**
     * 创建订单——金币商品
     *
     * @param payChannel 支付渠道
     * @param itemId     商品id
     * @param callback   RequestCallback
     */
    void makeOrder(int payChannel, int itemId, RequestCallback<OrderSnResp> callback);

    /**
     * 查询购买状态——金币商品
     *
     * @param outTradeNo 订单号
     * @param callback   RequestCallback
     */
    void checkBuyStateByServer(String outTradeNo, RequestCallback<OrderStatus> callback);
}
