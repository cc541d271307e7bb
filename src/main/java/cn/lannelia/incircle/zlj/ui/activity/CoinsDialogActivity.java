/*
 * Shows a dialog-styled screen where the user picks a coin package and a payment method, then pays
 * through CoinsViewModel. initView wires the goods list, and each change to that list updates both
 * the adapter and the buy button's visibility. When paymentStatus becomes 1, a success dialog
 * opens, and its OK button finishes the screen. WeChat payments come back asynchronously: onResume
 * consumes a sticky WeChatPayEvent and then checks the payment result after a delay, while failure
 * and cancel arrive as UiMessageUtils messages. finish hands any exposure result held by the view
 * model back to the caller, and onDestroy detaches the listeners that initView added.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableList;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.resp.AddExposureResp;
import cn.lannelia.incircle.zlj.bean.resp.CoinGoodsResp;
import cn.lannelia.incircle.zlj.common.QuickAdapterChangedNotifier;
import cn.lannelia.incircle.zlj.event.WeChatPayEvent;
import cn.lannelia.incircle.zlj.repository.impl.InteractiveRepositoryRemoteImpl;
import cn.lannelia.incircle.zlj.repository.impl.PaymentRepositoryImpl;
import cn.lannelia.incircle.zlj.repository.impl.UserRepositoryImpl;
import cn.lannelia.incircle.zlj.ui.adapter.CoinGoodsAdapter;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.viewmodel.CoinsViewModel;
import cn.lannelia.incircle.zlj.viewmodel.factory.PaymentRepositoryVMFactory;
import cn.lannelia.incircle.zlj.widget.DiscoverLikesItemDecoration;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.UiMessageUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * Des 小鸡币弹出对话框
 */
public class CoinsDialogActivity extends BaseMvvmActivity<CoinsViewModel> implements UiMessageUtils.UiMessageCallback {
    /**
     * 支付后的曝光结果，关闭页面时通过 setResult 返回
     */
    public static final String KEY_EXPOSURE_RESULT_AFTER_PAYMENT = "KEY_EXPOSURE_RESULT_AFTER_PAYMENT";

    /**
     * 购买金币后要使用的曝光计划
     */
    public static final String KEY_EXPOSURE_PLAN_AFTER_PAYMENT = "KEY_EXPOSURE_PLAN_AFTER_PAYMENT";
    /**
     * Read only when the buy button is clicked, so the payment method used is whichever button is
     * checked at that moment.
     */
    private RadioGroup mPayTypeRg;
    /**
     * Kept as fields so onDestroy can unregister them from goodsList, which belongs to the view
     * model and can outlive this activity instance.
     */
    private ObservableList.OnListChangedCallback mAdapterNotifier;
    private ObservableList.OnListChangedCallback mBuyVisibilityCallback;

    @Override
    protected int contentView() {
        return R.layout.activity_dialog_coins;
    }

    @Override
    public CoinsViewModel initViewModel() {
        // The provider returns the existing view model when the activity is recreated, so the list
        // and payment state survive while the two repositories set below are replaced each time
        // this runs.
        CoinsViewModel coinsViewModel = new ViewModelProvider(this, new PaymentRepositoryVMFactory(new PaymentRepositoryImpl())).get(CoinsViewModel.class);
        coinsViewModel.setUserRepository(new UserRepositoryImpl());
        coinsViewModel.setInteractiveRepository(new InteractiveRepositoryRemoteImpl());
        return coinsViewModel;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initView(Bundle savedInstanceState) {
        // 传递进来的时候才有该变量，否则为null
        mViewModel.mExposurePlan = getIntent().getParcelableExtra(KEY_EXPOSURE_PLAN_AFTER_PAYMENT);
        TextView balanceCoinsTv = findViewById(R.id.mBalanceTv);
        RecyclerView coinRecyclerView = findViewById(R.id.mCoinRlv);
        TextView buyCoinTv = findViewById(R.id.mBuyTv);
        TextView consumeHintTv = findViewById(R.id.mConsumeTv);
        ImageView closeIv = findViewById(R.id.mCloseIv);
        mPayTypeRg = findViewById(R.id.mPayTypeRg);

        // The cast to int drops any fractional part of the balance before it is shown, so a
        // balance of 12.7 would display as 12.
        balanceCoinsTv.setText(((int) FastUserUtil.getInstance().getUserDetail().getCoin()) + "");

        CoinGoodsAdapter mAdapter = new CoinGoodsAdapter(mViewModel.goodsList);
        coinRecyclerView.addItemDecoration(new DiscoverLikesItemDecoration(SizeUtils.dp2px(20), SizeUtils.dp2px(10),
                14));
        coinRecyclerView.setAdapter(mAdapter);
        mAdapter.addChildClickViewIds(R.id.mContentCl);
        // Keeps a single selection: every package is unchecked before the tapped one is checked,
        // and the whole list is redrawn so the previous highlight clears.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.mContentCl) {
                for (CoinGoodsResp.CoinGoods b : mAdapter.getData()) {
                    b.setChecked(false);
                }
                mAdapter.getItem(position).setChecked(true);
                mAdapter.notifyDataSetChanged();
            }
        });

        // Starts loading packages into goodsList; the callbacks registered below react to each
        // change this produces.
        mViewModel.getCoinGoodsList();

        mAdapterNotifier = new QuickAdapterChangedNotifier<>(mAdapter);
        mViewModel.goodsList.addOnListChangedCallback(mAdapterNotifier);
        // Every change event recomputes the same two states: the buy button is shown only while at
        // least one package is listed, and the consume hint stays INVISIBLE, still taking its
        // space, when no exposure plan was passed in.
        mBuyVisibilityCallback = new ObservableList.OnListChangedCallback() {
            @Override
            public void onChanged(ObservableList sender) {
                buyCoinTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
                consumeHintTv.setVisibility(mViewModel.mExposurePlan == null ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {
                buyCoinTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
                consumeHintTv.setVisibility(mViewModel.mExposurePlan == null ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {
                buyCoinTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
                consumeHintTv.setVisibility(mViewModel.mExposurePlan == null ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
                buyCoinTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
                consumeHintTv.setVisibility(mViewModel.mExposurePlan == null ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
                buyCoinTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
                consumeHintTv.setVisibility(mViewModel.mExposurePlan == null ? View.INVISIBLE : View.VISIBLE);
            }
        };
        mViewModel.goodsList.addOnListChangedCallback(mBuyVisibilityCallback);

        buyCoinTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                boolean isWechat;
                // RadioGroup reports -1 when no button is checked, so payment cannot start until a
                // method is chosen.
                int checkedRadioButtonId = mPayTypeRg.getCheckedRadioButtonId();
                if (checkedRadioButtonId == -1) {
                    mLoading.showMsg(getString(R.string.please_choose_pay_type));
                    return;
                } else {
                    // The WeChat button maps to payment type 1; any other checked button maps to
                    // 2.
                    isWechat = checkedRadioButtonId == R.id.mWeChatPayRb;
                    // 根据选择的支付途径，买鸡币
                    mViewModel.payment(isWechat ? 1 : 2, CoinsDialogActivity.this);
                }
            }
        });

        closeIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        // Only the value 1 triggers anything; null and any other value leave the screen unchanged.
        mViewModel.paymentStatus.observe(this, value -> {
            if (value == null) {
                return;
            }

            if (value == 1) {
                showSuccessDialog();
            }
        });

        if (mViewModel.mExposurePlan != null) {
            // The plan price is truncated to an int and joined with the coin suffix before being
            // formatted into an HTML string resource.
            consumeHintTv.setText(Html.fromHtml(getString(R.string.consume_hint, ((int) mViewModel.mExposurePlan.getPrice()) + "金币")));
        }

        // Matched by removeListener in onDestroy; while registered, handleMessage receives the
        // payment failure and cancel messages.
        UiMessageUtils.getInstance().addListener(this);
    }

    private void showSuccessDialog() {
        // The dialog is not cancelable, so its OK button is the only way out; that button
        // dismisses the dialog and calls finish, which goes through the override below and returns
        // any exposure result.
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_buy_coins_success) {

                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        TextView okTv = v.findViewById(R.id.mOkTv);
                        okTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View view) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                }).setAutoUnsafePlacePadding(true).setCancelable(false).setAlign(CustomDialog.ALIGN.CENTER)
                .setMaskColor(ContextCompat.getColor(this, R.color.C_EC262626))
                .setEnterAnimDuration(200).setExitAnimDuration(200).setFullScreen(true)
                .show();
    }

    @Override
    public void finish() {
        // The close icon and the success dialog's OK both arrive here; if the view model holds an
        // exposure result, it is returned with RESULT_OK, and otherwise no result is set here.
        AddExposureResp result = mViewModel.addExposureResult.getValue();
        if (result != null) {
            Intent intent = new Intent();
            intent.putExtra(CoinsDialogActivity.KEY_EXPOSURE_RESULT_AFTER_PAYMENT, result);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    @Override
    public void initObserver() {
        super.initObserver();
        // Removes every observer this activity owns on paymentStatus, including the one initView
        // adds if initView ran first, so only the observer registered here opens the success
        // dialog.
        mViewModel.paymentStatus.removeObservers(this);
        mViewModel.paymentStatus.observe(this, value -> {
            if (value == null) {
                return;
            }

            if (value == 1) {
                showSuccessDialog();
            }
        });
    }

    @Override
    public void onResume() {
        // The sticky WeChatPayEvent is removed as it is read, so each event triggers at most one
        // result check, which is scheduled on the UI thread 3000 ms later.
        if (EventBus.getDefault().removeStickyEvent(WeChatPayEvent.class) != null) {
            ThreadUtils.runOnUiThreadDelayed(() -> mViewModel.checkPayResult(), 3000);
        } else if (mViewModel.isStartWechatPay) {
            mLoading.dismissLoading();
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both callbacks stops goodsList from holding references to this activity's
        // adapter and views after the activity is destroyed.
        UiMessageUtils.getInstance().removeListener(this);
        if (mAdapterNotifier != null) {
            mViewModel.goodsList.removeOnListChangedCallback(mAdapterNotifier);
        }
        if (mBuyVisibilityCallback != null) {
            mViewModel.goodsList.removeOnListChangedCallback(mBuyVisibilityCallback);
        }
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public void handleMessage(@NonNull UiMessageUtils.UiMessage localMessage) {
        // Message ids other than 119 and 120 are ignored.
        switch (localMessage.getId()) {
            // 微信支付失败
            case 119:
                mLoading.dismissLoading();
                // For id 119 the message object must be a BaseResp; its errCode is appended to the
                // failure text.
                BaseResp baseResp = (BaseResp) localMessage.getObject();
                mLoading.showMsg("支付失败: " + baseResp.errCode);
                break;
            // 微信支付取消
            case 120:
                mLoading.dismissLoading();
                mLoading.showMsg("取消支付");
                break;
            default:
                break;
        }
    }
}
