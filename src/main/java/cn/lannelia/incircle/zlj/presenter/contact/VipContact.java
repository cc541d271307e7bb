/*
 * The VIP purchase contract. The presenter loads the goods list, places an order for one goods
 * item with an int pay type and an Activity, and fetches praise content and a praise-free VIP. The
 * view receives the goods list, a single sale item, a random comment string, and upgrade success.
 */
package cn.lannelia.incircle.zlj.presenter.contact;

import android.app.Activity;

import cn.lannelia.incircle.zlj.bean.resp.Goods;

import com.library.zldbaselibrary.view.BaseView;

import java.util.List;

public interface VipContact {

    interface Presenter {
        /**
         * 获取vip套餐列表
         */
        void loadGoodsList();

        /**
         * 下单
         */
        void makeOrder(Goods.GoodsDetail goodsDetail, int payType, Activity activity);

        /**
         * 获取评论内容
         **/
        void getPraiseContent();

        /**
         * 获取赞赏的vip
         **/
        void getPraiseFreeVip();
    }

    interface View extends BaseView {

        /**
         * 升级vip成功
         */
        void onUpgradeSuccess();

        /**
         * vip套餐列表加载完成
         */
        void onGoodsListLoadSuccess(List<Goods.GoodsDetail> goodsList);

        /**
         * 限时特惠
         */
        void onSaleGoodsLoadSuccess(Goods.GoodsDetail goodsDetail);

        /**
         * 获取评论
         **/
        void onCommentRandomLoadSuccess(String comment);


    }
}
