/*
 * Drives the VIP screen: loading goods, placing an order, launching WeChat or Alipay payment and
 * confirming it with the server, plus the praise-for-free-VIP flow. makeOrder creates the order
 * and hands it to wechatPay or aliPay, which record it in orderInfo. checkPayResult queries that
 * order and, once it is paid, starts the inherited user-detail refresh. The constructor registers
 * this presenter as the UserCallback whose onUserDetail this class implements. The praise flow
 * reads dialog text from the shared CommonInfo config, checks for server comment text and claims
 * free VIP, ending in the same user-detail refresh.
 */
package cn.lannelia.incircle.zlj.presenter;

import android.app.Activity;
import android.text.TextUtils;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.api.Api;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.PraiseDialogConfig;
import cn.lannelia.incircle.zlj.bean.req.ApiBaseParams;
import cn.lannelia.incircle.zlj.bean.req.CheckPurchaseStatusReq;
import cn.lannelia.incircle.zlj.bean.req.FreeVipReq;
import cn.lannelia.incircle.zlj.bean.req.GoodsListReq;
import cn.lannelia.incircle.zlj.bean.req.MakeOrderReq;
import cn.lannelia.incircle.zlj.bean.resp.CommentStatusResp;
import cn.lannelia.incircle.zlj.bean.resp.Goods;
import cn.lannelia.incircle.zlj.bean.resp.OrderSnResp;
import cn.lannelia.incircle.zlj.bean.resp.OrderStatus;
import cn.lannelia.incircle.zlj.bean.resp.PraiseContent;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.presenter.contact.UserContact;
import cn.lannelia.incircle.zlj.presenter.contact.VipContact;
import cn.lannelia.incircle.zlj.utils.CommonInfo;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.library.zldbaselibrary.exception.EmptyDataException;
import com.library.zldbaselibrary.exception.ReqException;
import com.library.zldbaselibrary.net.CallBack;
import com.library.zldbaselibrary.net.Http;
import com.library.zldbaselibrary.net.RetrofitFactory;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.core.Observable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员管理Presenter
 */
public class VipPresenter extends UserPresenter<VipContact.View> implements VipContact.Presenter, UserContact.UserCallback {

    /**
     * Passed as makeOrder's payMethod and sent in MakeOrderReq. makeOrder tests only for
     * PAY_METHOD_ALIPAY, so every other value takes the WeChat path.
     */
    public static final int PAY_METHOD_WECHAT = 1;
    public static final int PAY_METHOD_ALIPAY = 2;

    /**
     * Holds the last order handed to a payment SDK. aliPay sets it before launching and wechatPay
     * sets it after sending. checkPayResult reads it and only closes the dialog while it is null.
     * It is never cleared.
     */
    private OrderSnResp orderInfo;
    /**
     * True only after wechatPay has sent its request. makeOrder resets it on each new order and on
     * a failed WeChat setup.
     */
    public boolean isStartWechatPay = false;
    //服务器上是否有评论文案
    public boolean hasCommentContentInServer;

    /**
     * Registers itself through the inherited setCallback, so user-detail results are reported to
     * the onUserDetail implemented below.
     */
    public VipPresenter() {
        setCallback(this);
    }

    @Override
    public void loadGoodsList() {
        GoodsListReq req = new GoodsListReq(1, "1,2");
        Observable goodsObservable = RetrofitFactory.getInstance().create(Api.class).goodsList(req.encrypt());
        Http.getInstance().request(goodsObservable, new CallBack<Goods>(getView()) {

            @Override
            public void onNext(Goods goods) {
                List<Goods.GoodsDetail> priceArray = goods.getPriceArray();
                // Pulls at most one discounted item out of the list. The first item with price
                // type 2 goes to onSaleGoodsLoadSuccess and is removed, so it is not passed again
                // to onGoodsListLoadSuccess. The loop breaks right after the removal, because
                // continuing a for-each after removing from the list throws
                // ConcurrentModificationException. Example: types [1, 2, 1] leave [1, 1], with the
                // first item checked.
                for (Goods.GoodsDetail goodsDetail : priceArray) {
                    //价格类型 2: 优惠
                    if (goodsDetail.getPriceType() == 2) {
                        getView().onSaleGoodsLoadSuccess(goodsDetail);
                        priceArray.remove(goodsDetail);
                        break;
                    }
                }
                //设置第一个为默认选中
                priceArray.get(0).setChecked(true);
                getView().onGoodsListLoadSuccess(priceArray);
            }
        }, getView().getLifecycleProvider());
    }

    @Override
    public void onUserDetail(UserDetail resp) {
        // Closes the dialog if the view exists and logs the VIP state to file. It reports only a
        // VIP result: with no view left, a long toast is shown instead of onUpgradeSuccess. A
        // non-VIP result shows nothing.
        VipContact.View view = getView();
        if (view != null) {
            view.dismissLoadingDialog();
        }
        LogUtils.file("Check user detail after purchase,isVip=" + resp.isVip() + ", user vipEndTime=" + resp.getVipEndTime());
        if (resp.isVip()) {
            if (view == null) {
                ToastUtils.showLong(Utils.getApp().getString(R.string.upgrade_success_hint));
            } else {
                view.onUpgradeSuccess();
            }
        }
    }

    @Override
    public void detach() {
        super.detach();
    }

    @Override
    public void makeOrder(Goods.GoodsDetail goodsDetail, int payMethod, Activity activity) {
        // The dialog opened here stays up through the SDK hand-off. It is closed by the payment
        // result handling or by an error path.
        getView().showLoadingDialog(activity, null);
        MakeOrderReq req = new MakeOrderReq(payMethod, goodsDetail.getGoodsId());
        Observable observable = RetrofitFactory.getInstance().create(Api.class).makeOrder(req.encrypt());
        Http.getInstance().request(observable, new CallBack<OrderSnResp>(getView()) {
            @Override
            public void onNext(OrderSnResp orderSnResp) {
                // Reset before either path, so a flag left over from an earlier WeChat attempt
                // does not survive into this order.
                isStartWechatPay = false;
                if (payMethod == PAY_METHOD_ALIPAY) {
                    // The try covers only synchronous work. aliPay returns once its background
                    // task is queued, so SDK failures there arrive in that task's onFail.
                    // wechatPay parses and sends entirely inside this catch.
                    try {
                        aliPay(orderSnResp, activity);
                    } catch (Exception e) {
                        getView().dismissLoadingDialog();
                        getView().showMsg(activity.getString(R.string.pay_error));
                    }
                } else {
                    try {
                        wechatPay(orderSnResp);
                    } catch (Exception e) {
                        isStartWechatPay = false;
                        getView().dismissLoadingDialog();
                        getView().showMsg(activity.getString(R.string.pay_error));
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                    String msg = ((ReqException) e).getErrorMsg();
                    ErrorToast.show(App.getInstance(), msg);
                }
            }
        }, getView().getLifecycleProvider());
    }


    private void wechatPay(OrderSnResp resp) {
        // Treats the order's url as a query string of key=value pairs joined by &. Example:
        // "appid=a&prepayid=p" yields {appid=a, prepayid=p}. Pairs with an empty key are skipped,
        // and a key that is missing leaves its PayReq field null.
        String originStr = resp.getUrl();
        String[] params = originStr.split("&");
        Map<String, String> weChatParams = new HashMap<>();
        for (String param : params) {
            String[] info = param.split("=");
            if (!TextUtils.isEmpty(info[0])) {
                weChatParams.put(info[0], info[1]);
            }
        }
        // If no usable pair is found, the method aborts before any SDK call and clears the dialog
        // and the flag.
        if (weChatParams.isEmpty()) {
            getView().showMsg(App.getInstance().getString(R.string.pay_error));
            getView().dismissLoadingDialog();
            isStartWechatPay = false;
            return;
        }
        IWXAPI msgApi = WXAPIFactory.createWXAPI(App.getInstance(), weChatParams.get("appid"));
        PayReq payReq = new PayReq();
        payReq.appId = weChatParams.get("appid");
        payReq.partnerId = weChatParams.get("partnerid");
        payReq.prepayId = weChatParams.get("prepayid");
        payReq.packageValue = weChatParams.get("package");
        payReq.nonceStr = weChatParams.get("noncestr");
        payReq.timeStamp = weChatParams.get("timestamp");
        payReq.sign = weChatParams.get("sign");
        msgApi.sendReq(payReq);
        // Both are set only after sendReq returns. If anything above throws, orderInfo keeps its
        // old value and makeOrder's catch resets the flag.
        orderInfo = resp;
        isStartWechatPay = true;
    }


    private void aliPay(OrderSnResp resp, Activity activity) {
        // orderInfo is stored first so checkPayResult can query this order after Alipay reports
        // success. payV2 is a blocking SDK call, so ThreadUtils runs it on an IO thread. Only its
        // resultStatus entry is returned for onSuccess to switch on.
        orderInfo = resp;
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() throws Throwable {
                PayTask aliPay = new PayTask(activity);
                Map<String, String> pay = aliPay.payV2(resp.getUrl(), true);
                return pay.get("resultStatus");
            }

            @Override
            public void onSuccess(String result) {
                // An empty or missing status counts as a payment error.
                if (TextUtils.isEmpty(result)) {
                    getView().dismissLoadingDialog();
                    getView().showMsg(activity.getString(R.string.pay_error));
                } else {
                    //9000代表支付成功
                    switch (result) {
                        case "9000":
                            //延迟查单
                            ThreadUtils.runOnUiThreadDelayed(() -> {
                                checkPayResult();
                            }, 3000);
                            break;
                        //取消
                        case "6001":
                            getView().showMsg(activity.getString(R.string.cancel_pay));
                            getView().dismissLoadingDialog();
                            break;
                        //网络连接异常
                        case "6002":
                            getView().showMsg(activity.getString(R.string.network_error_hint));
                            getView().dismissLoadingDialog();
                            break;
                        // Any other status, like an exception reaching onFail, shows the generic
                        // payment error.
                        default:
                            getView().showMsg(activity.getString(R.string.pay_error));
                            getView().dismissLoadingDialog();
                            break;
                    }
                }
            }

            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
                getView().dismissLoadingDialog();
                getView().showMsg(activity.getString(R.string.pay_error));
            }
        });

    }

    /**
     * Returns null while the shared CommonInfo praise config is absent. getPraiseDialogContent,
     * getPraiseDialogTitle and getCopyButtonContent follow the same rule.
     */
    public String getSureButtonContent() {
        PraiseDialogConfig praiseDialogConfig = CommonInfo.getInstance().praiseDialogConfig;
        if (praiseDialogConfig != null) {
            return praiseDialogConfig.getSureButtonContent();
        } else {
            return null;
        }
    }

    public String getPraiseDialogContent() {
        PraiseDialogConfig praiseDialogConfig = CommonInfo.getInstance().praiseDialogConfig;
        if (praiseDialogConfig != null) {
            return praiseDialogConfig.getContent();
        } else {
            return null;
        }
    }

    /**
     * Claims free VIP through the same endpoint as getPraiseFreeVip, differing only in the
     * FreeVipReq argument. The outcome is read only in onError. An empty-data error with code 1
     * starts the user-detail refresh and leaves the dialog open. Other codes and request errors
     * toast the server message, and anything else toasts the network hint, each closing the
     * dialog.
     */
    public void getVipForFree() {
        FreeVipReq req = new FreeVipReq(2);
        Observable observable = RetrofitFactory.getInstance().create(Api.class).getPraiseFreeVip(req.encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof EmptyDataException) {
                    int errorCode = ((EmptyDataException) e).getErrorCode();
                    String errorMsg = ((EmptyDataException) e).getErrorMsg();
                    if (errorCode == 1) {
                        getUserDetailByServer();
                    } else {
                        ErrorToast.show(Utils.getApp(), errorMsg);
                        getView().dismissLoadingDialog();
                    }
                } else if (e instanceof ReqException) {
                    String errorMsg = ((ReqException) e).getErrorMsg();
                    ErrorToast.show(Utils.getApp(), errorMsg);
                    getView().dismissLoadingDialog();
                } else {
                    getView().dismissLoadingDialog();
                    ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.network_error_hint));
                }
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Queries the server only in praise mode 2, with the close-praise, praise and check-mode flags
     * all false and the user not VIP. Otherwise hasCommentContentInServer keeps its previous
     * value. A hasComment of 1 sets it true and any other value sets it false.
     */
    public void checkPraiseCommentCount() {
        boolean closePraise = CommonInfo.getInstance().isClosePraise();
        int praiseMode = CommonInfo.getInstance().getPraiseMode();
        boolean praise = CommonInfo.getInstance().isPraise();
        boolean checkMode = CommonInfo.getInstance().isCheckMode();
        if (closePraise || praise || checkMode || praiseMode != 2 || FastUserUtil.getInstance().isVip()) {
            return;
        }
        ApiBaseParams params = new ApiBaseParams();
        Observable observable = RetrofitFactory.getInstance().create(Api.class).hasComment(params.encrypt());
        Http.getInstance().request(observable, new CallBack<CommentStatusResp>(getView()) {
            @Override
            public void onNext(CommentStatusResp resp) {
                hasCommentContentInServer = resp.hasComment == 1;
            }
        }, getView().getLifecycleProvider());
    }

    /**
     * Every error closes the dialog. A request error toasts the server message. An I/O failure
     * still calls onCommentRandomLoadSuccess, with null. Other exception types show nothing.
     */
    @Override
    public void getPraiseContent() {
        ApiBaseParams params = new ApiBaseParams();
        Observable contentObservable = RetrofitFactory.getInstance().create(Api.class).getPraiseContent(params.encrypt());
        Http.getInstance().request(contentObservable, new CallBack<PraiseContent>(getView()) {
            @Override
            public void onNext(PraiseContent resp) {
                getView().onCommentRandomLoadSuccess(resp.content);
            }

            @Override
            public void onError(Throwable e) {
                getView().dismissLoadingDialog();
                if (e instanceof ReqException) {
                    String errorMsg = ((ReqException) e).getErrorMsg();
                    ErrorToast.show(Utils.getApp(), errorMsg);
                } else if (e instanceof IOException) {
                    getView().onCommentRandomLoadSuccess(null);
                }
            }
        }, getView().getLifecycleProvider());
    }

    public String getPraiseDialogTitle() {
        PraiseDialogConfig praiseDialogConfig = CommonInfo.getInstance().praiseDialogConfig;
        if (praiseDialogConfig != null) {
            return praiseDialogConfig.getTitle();
        } else {
            return null;
        }
    }

    /**
     * Confirms orderInfo's order with the server. The view is captured once up front and
     * null-checked in the callbacks. Pay status 2 hands off to the user-detail refresh with the
     * dialog left open. Any other status closes the dialog and shows the payment error.
     */
    public void checkPayResult() {
        VipContact.View view = getView();
        if (orderInfo == null) {
            if (view != null) {
                view.dismissLoadingDialog();
            }
            return;
        }
        CheckPurchaseStatusReq req = new CheckPurchaseStatusReq(orderInfo.getOrderSn());
        Observable orderStatusObservable = RetrofitFactory.getInstance().create(Api.class).checkPurchaseStatus(req.encrypt());
        Http.getInstance().request(orderStatusObservable, new CallBack<OrderStatus>(getView()) {
            @Override
            public void onNext(OrderStatus resp) {
                if (resp.getPayStatus() == 2) {
                    getUserDetailByServer();
                } else {
                    if (view != null) {
                        view.dismissLoadingDialog();
                    }
                    ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.pay_error));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ReqException) {
                    String msg = ((ReqException) e).getErrorMsg();
                    ErrorToast.show(Utils.getApp(), msg);
                }
            }
        }, getView().getLifecycleProvider());
    }


    public String getCopyButtonContent() {
        PraiseDialogConfig praiseDialogConfig = CommonInfo.getInstance().praiseDialogConfig;
        if (praiseDialogConfig != null) {
            return praiseDialogConfig.getCopyButtonContent();
        } else {
            return null;
        }
    }

    /**
     * Same flow as getVipForFree, with FreeVipReq built from 1 instead of 2.
     */
    @Override
    public void getPraiseFreeVip() {
        FreeVipReq req = new FreeVipReq(1);
        Observable observable = RetrofitFactory.getInstance().create(Api.class).getPraiseFreeVip(req.encrypt());
        Http.getInstance().request(observable, new CallBack<String>(getView()) {
            @Override
            public void onNext(String s) {

            }

            @Override
            public void onError(Throwable e) {
                if (e instanceof EmptyDataException) {
                    int errorCode = ((EmptyDataException) e).getErrorCode();
                    String errorMsg = ((EmptyDataException) e).getErrorMsg();
                    if (errorCode == 1) {
                        getUserDetailByServer();
                    } else {
                        ErrorToast.show(Utils.getApp(), errorMsg);
                        getView().dismissLoadingDialog();
                    }
                } else if (e instanceof ReqException) {
                    String errorMsg = ((ReqException) e).getErrorMsg();
                    ErrorToast.show(Utils.getApp(), errorMsg);
                    getView().dismissLoadingDialog();
                } else {
                    getView().dismissLoadingDialog();
                    ErrorToast.show(Utils.getApp(), Utils.getApp().getString(R.string.network_error_hint));
                }
            }
        }, getView().getLifecycleProvider());
    }
}
