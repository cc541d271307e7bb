/*
 * Coin purchase screen in MVVM form. The ViewModel's observable goods list feeds the adapter
 * directly. Two listeners follow that list: one forwards changes to the adapter and one shows the
 * buy button only while goods exist. Both are added in initView and removed in onDestroy. Buying
 * passes a pay type to the ViewModel. The outcome comes back by several routes: paymentStatus
 * LiveData, where 1 opens a success dialog; a sticky WeChatPayEvent checked in onResume, which
 * triggers a delayed result check; and UiMessageUtils messages for failure or cancel.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.ObservableList;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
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

public class CoinsActivity extends BaseMvvmActivity<CoinsViewModel> implements UiMessageUtils.UiMessageCallback {
    private RadioGroup mPayTypeRg;
    /**
     * Raw type; kept in a field so onDestroy can detach it from the list.
     */
    private ObservableList.OnListChangedCallback mAdapterNotifier;
    /**
     * Kept in a field for removal in onDestroy, just like mAdapterNotifier.
     */
    private ObservableList.OnListChangedCallback<ObservableList<CoinGoodsResp.CoinGoods>> mBuyVisibilityCallback;


    @Override
    protected int contentView() {
        return R.layout.activity_coins;
    }

    @Override
    public CoinsViewModel initViewModel() {
        // The ViewModel is scoped to this activity, and the factory supplies the payment
        // repository. The user and interactive repositories are set after creation, so each
        // initViewModel call replaces them on the retained instance.
        CoinsViewModel viewModel = new ViewModelProvider(this,
                new PaymentRepositoryVMFactory(new PaymentRepositoryImpl()))
                .get(CoinsViewModel.class);
        viewModel.setUserRepository(new UserRepositoryImpl());
        viewModel.setInteractiveRepository(new InteractiveRepositoryRemoteImpl());
        return viewModel;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        TextView mBalanceTv = findViewById(R.id.mBalanceTv);
        RecyclerView mCoinRlv = findViewById(R.id.mCoinRlv);
        TextView mBuyTv = findViewById(R.id.mBuyTv);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        mPayTypeRg = findViewById(R.id.mPayTypeRg);

        // The balance is read once, cast to int and concatenated into text; nothing in this class
        // refreshes it later.
        mBalanceTv.setText(((int) FastUserUtil.getInstance().getUserDetail().getCoin()) + "");

        // The adapter works on the ViewModel's list itself, so list changes show up through
        // mAdapterNotifier.
        CoinGoodsAdapter mCoinGoodsAdapter = new CoinGoodsAdapter(mViewModel.goodsList);

        // Spacing is given in dp and converted to pixels for the screen density.
        mCoinRlv.addItemDecoration(new DiscoverLikesItemDecoration(
                SizeUtils.dp2px(20),
                SizeUtils.dp2px(10),
                4 * 6)
        );
        mCoinRlv.setAdapter(mCoinGoodsAdapter);
        //item 的点击事件
        mCoinGoodsAdapter.addChildClickViewIds(R.id.mContentCl);
        // Single selection: all items are unchecked, then the tapped one is checked, followed by a
        // full refresh. For example, tapping item 2 while item 0 is checked leaves only item 2
        // checked.
        mCoinGoodsAdapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            if (view.getId() == R.id.mContentCl) {
                for (CoinGoodsResp.CoinGoods coinGoods : mCoinGoodsAdapter.getData()) {
                    coinGoods.setChecked(false);
                }
                mCoinGoodsAdapter.getItem(i).setChecked(true);
                mCoinGoodsAdapter.notifyDataSetChanged();
            }
        });
        mAdapterNotifier = new QuickAdapterChangedNotifier<>(mCoinGoodsAdapter);
        mViewModel.goodsList.addOnListChangedCallback(mAdapterNotifier);
        // Every change type recomputes visibility from the list size, so an empty list hides the
        // buy button and one item or more shows it.
        mBuyVisibilityCallback = new ObservableList.OnListChangedCallback<ObservableList<CoinGoodsResp.CoinGoods>>() {
            @Override
            public void onChanged(ObservableList<CoinGoodsResp.CoinGoods> sender) {
                mBuyTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemRangeChanged(ObservableList<CoinGoodsResp.CoinGoods> sender, int positionStart, int itemCount) {
                mBuyTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemRangeInserted(ObservableList<CoinGoodsResp.CoinGoods> sender, int positionStart, int itemCount) {
                mBuyTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemRangeMoved(ObservableList<CoinGoodsResp.CoinGoods> sender, int fromPosition, int toPosition, int itemCount) {
                mBuyTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onItemRangeRemoved(ObservableList<CoinGoodsResp.CoinGoods> sender, int positionStart, int itemCount) {
                mBuyTv.setVisibility(mViewModel.goodsList.size() > 0 ? View.VISIBLE : View.GONE);
            }
        };
        mViewModel.goodsList.addOnListChangedCallback(mBuyVisibilityCallback);

        // Requested after both listeners are attached, so the loaded goods reach the adapter and
        // the button.
        mViewModel.getCoinGoodsList();

        mBackIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        mBuyTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // RadioGroup returns -1 when no button is checked; in that case the user is
                // prompted and nothing is paid.
                int checkedRadioButtonId = mPayTypeRg.getCheckedRadioButtonId();
                if (checkedRadioButtonId == -1) {
                    mLoading.showMsg(getString(R.string.please_choose_pay_type));
                    return;
                }
                // The WeChat button maps to 1, and any other checked button maps to 2.
                int payType = checkedRadioButtonId == R.id.mWeChatPayRb ? 1 : 2;

                mViewModel.payment(payType, CoinsActivity.this);
            }
        });

        // Null is ignored and only status 1 is acted on; other values do nothing here.
        mViewModel.paymentStatus.observe(this, status -> {
            if (status == null)
                return;

            if (status == 1) {
                showSuccessDialog();
            }
        });

        UiMessageUtils.getInstance().addListener(this);
    }

    /**
     * Full screen, non-cancelable dialog; its OK button both dismisses it and closes this screen.
     */
    private void showSuccessDialog() {
        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_buy_coins_success) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView mOkTv = v.findViewById(R.id.mOkTv);
                        mOkTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                })
                .setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setMaskColor(ContextCompat.getColor(this, R.color.C_EC262626))
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200)
                .setFullScreen(true)
                .show();
    }

    @Override
    public void onResume() {
        // Removing the sticky event also returns it, so each event triggers a single result check,
        // 3000 ms later. Without an event, a started WeChat payment only has its loading hidden.
        WeChatPayEvent weChatPayEvent =
                EventBus.getDefault().removeStickyEvent(WeChatPayEvent.class);
        if (weChatPayEvent != null) {
            ThreadUtils.runOnUiThreadDelayed(() -> mViewModel.checkPayResult(), 3000);
        } else if (mViewModel.isStartWechatPay) {
            mLoading.dismissLoading();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Null checks let cleanup run even if initView never attached the listeners.
        super.onDestroy();
        UiMessageUtils.getInstance().removeListener(this);
        if (mAdapterNotifier != null) {
            mViewModel.goodsList.removeOnListChangedCallback(mAdapterNotifier);
        }
        if (mBuyVisibilityCallback != null) {
            mViewModel.goodsList.removeOnListChangedCallback(mBuyVisibilityCallback);
        }
    }

    @Override
    public void handleMessage(UiMessageUtils.UiMessage localMessage) {
        // Message 119 carries a BaseResp whose errCode is shown in a failure text. Message 120
        // shows a cancel text. Other ids are ignored.
        if (localMessage.getId() == 119) {
            mLoading.dismissLoading();
            BaseResp baseResp = (BaseResp) localMessage.getObject();
            mLoading.showMsg("支付失败: " + baseResp.errCode);
        } else if (localMessage.getId() == 120) {
            mLoading.dismissLoading();
            mLoading.showMsg("取消支付");
        }
    }
}
