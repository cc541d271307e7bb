/*
 * Presents the VIP purchase screen as a dialog-styled activity: a looping feature banner, a goods
 * list loaded by VipPresenter, a pay-type choice and a buy button that places an order through the
 * presenter. Closing the screen (close icon or back) does not simply finish; it runs a chain of
 * retention dialogs chosen by values read from CommonInfo: a rate-us guide, a contact-us mail
 * guide, a timed discount offer or a free-VIP offer. Several of these are rate-limited to once per
 * 24 hours through timestamps kept in Hawk, and the discount countdown is driven by a Handler that
 * re-reads its end time from Hawk every second. The rate-us path is settled in onStop/onResume: if
 * the user left for the store and came back after at least 12 seconds, the presenter is asked for
 * the praise reward. finish() reports RESULT_OK only when the user became VIP while this screen
 * was open.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.VipFeature;
import cn.lannelia.incircle.zlj.bean.resp.Goods;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.event.WeChatPayEvent;
import cn.lannelia.incircle.zlj.presenter.VipPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.VipContact;
import cn.lannelia.incircle.zlj.ui.adapter.GoodsAdapter;
import cn.lannelia.incircle.zlj.ui.adapter.VipFeatureAdapter;
import cn.lannelia.incircle.zlj.utils.CommonInfo;
import cn.lannelia.incircle.zlj.utils.CountDownUtil;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.widget.MaskLoadingMsgImpl;

import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UiMessageUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.library.zldbaselibrary.util.L;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zhpan.bannerview.BannerViewPager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VipActivityDialogStyle extends BaseDatingMvpActivity<VipContact.View, VipPresenter> implements VipContact.View, UiMessageUtils.UiMessageCallback {
    public static final String FEATURE_ID = "FEATURE_ID";
    public static final String KEY_COUNT_DOWN_END_TIME = "KEY_COUNT_DOWN_END_TIME";
    private RecyclerView mGoodsRlv;
    private GoodsAdapter mAdapter;
    /**
     * VIP state captured once in initView from the locally stored user; finish() compares the
     * current state against it to decide whether to set RESULT_OK.
     */
    private boolean initVipStatus = false;
    private RadioGroup mPayTypeRg;
    private ImageView mCloseIv;
    private BannerViewPager<VipFeature> mBannerBvp;
    private TextView mTimeTv;
    private long countDownEndTime = -1;
    /**
     * Time the activity was stopped after goMarket opened the store, or -1 when no store trip is
     * being timed; onResume reads it and always resets it to -1.
     */
    private long praiseStartTime = -1;
    /**
     * Set by goMarket just before opening the store and cleared at the end of every onResume, so
     * only the first stop/resume cycle after that call can count toward the praise reward.
     */
    private boolean firstChoice;
    /**
     * Discount item delivered by onSaleGoodsLoadSuccess; stays null until then, in which case sale
     * mode 3 simply finishes on close.
     */
    private Goods.GoodsDetail mSaleGoods;

    @Override
    public VipPresenter initPresenter() {
        return new VipPresenter();
    }

    /**
     * Held so the countdown runnable can dismiss the discount dialog once its end time passes.
     */
    private CustomDialog saleDialog;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Countdown end time handed to the banner adapter; -1 when the launching intent carries no
        // such extra.
        long countDownEndTime = getIntent().getLongExtra(KEY_COUNT_DOWN_END_TIME, -1);


        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        if (userDetail != null) {
            initVipStatus = userDetail.isVip();
        }

        mCloseIv = findViewById(R.id.mCloseIv);
        mBannerBvp = findViewById(R.id.mBannerBvp);
        mGoodsRlv = findViewById(R.id.mGoodsRlv);
        TextView buyTv = findViewById(R.id.mBuyTv);
        LinearLayout pageBgLl = findViewById(R.id.mPageBgLl);
        mPayTypeRg = findViewById(R.id.mPayTypeRg);

        setStatusBarColor(ContextCompat.getColor(this, R.color.C_80000000));

        // Back presses are routed here too, so every exit without a purchase passes through this
        // decision: check mode or closed praise goes straight to the sale check, otherwise
        // praiseMode picks the guide dialog.
        mCloseIv.setOnClickListener(v -> {
            boolean closePraise = CommonInfo.getInstance().isClosePraise();
            int praiseMode = CommonInfo.getInstance().getPraiseMode();
            boolean praise = CommonInfo.getInstance().isPraise();

            if (CommonInfo.getInstance().isCheckMode() || closePraise) {
                checkSaleStatus();
            } else {
                switch (praiseMode) {
                    case 1:
                        checkSaleStatus();
                        break;
                    // Mode 2 offers the rate-us guide until the praise flag is set; after that the
                    // sale check runs instead.
                    case 2:
                        if (!praise) {
                            showPraiseGuideDialog();
                        } else {
                            checkSaleStatus();
                        }
                        break;
                    case 3:
                        long time = System.currentTimeMillis();
                        long latestContactUsGetVipTime = Hawk.get("LONG_LATEST_CONTACT_US_GET_VIP_TIME", 0L);
                        // The contact-us guide shows at most once per 86,400,000 ms (24 h): with a
                        // last show at T, a close at T + 23 h falls through to the sale check, one
                        // at T + 25 h shows the guide and stores the new time. The 0L default lets
                        // the very first close qualify.
                        if (!praise && time >= latestContactUsGetVipTime + 1000 * 60 * 60 * 24) {
                            showContactUsGuideDialog();
                            Hawk.put("LONG_LATEST_CONTACT_US_GET_VIP_TIME", time);
                        } else {
                            checkSaleStatus();
                        }
                        break;
                    default:
                        checkSaleStatus();
                        break;
                }
            }
        });

        // Goods arrive asynchronously in onGoodsListLoadSuccess; until then mAdapter is null and
        // the buy button does nothing.
        mPresenter.loadGoodsList();

        Intent intent = getIntent();
        // A featureId of 0 (the default) only selects a page if some feature has id 0; otherwise
        // the banner starts on its first page.
        int featureId = intent.getIntExtra(FEATURE_ID, 0);

        // Page clicks are deliberately consumed with an empty handler.
        mBannerBvp.setOnPageClickListener((page, position) -> {

        });
        mBannerBvp.setAutoPlay(true);

        mPresenter.checkPraiseCommentCount();

        // The list is built with the current like-me count; the call below reads index 6, so it
        // must hold at least seven entries.
        List<VipFeature> featureList = VipFeature.buildDefFeatureList2(RedDotNotification.getInstance().getLikeMeTotal());

        // Binding to the activity lifecycle lets the banner manage its own loop, alongside the
        // explicit stop/start in onPause and onResume.
        mBannerBvp.setLifecycleRegistry(getLifecycle())
                .setAdapter(new VipFeatureAdapter(countDownEndTime, featureList.get(6)))
                .setPageStyle(0)
                .setInterval(4000)
                .setCanLoop(true)
                .setIndicatorMargin(0, 0, 0, 0)
                .setPageMargin(SizeUtils.dp2px(16))
                .setIndicatorSliderRadius(SizeUtils.dp2px(3))
                .setIndicatorSliderColor(ContextCompat.getColor(this, R.color.C_B2B2B2), ContextCompat.getColor(this, R.color.C_262626))
                .create(featureList);

        // Jumps to the first page whose feature id matches the one requested by the caller.
        for (int i = 0; i < featureList.size(); i++) {
            if (featureList.get(i).getId() == featureId) {
                mBannerBvp.setCurrentItem(i);
                break;
            }
        }

        // Uses the first checked goods item; both a goods choice and a pay type are required, each
        // with its own prompt if missing.
        buyTv.setOnClickListener(v -> {
            if (mAdapter == null) {
                return;
            }

            List<Goods.GoodsDetail> data = mAdapter.getData();
            Goods.GoodsDetail choiceGoods = null;
            for (Goods.GoodsDetail goodsDetail : data) {
                if (goodsDetail.isChecked()) {
                    choiceGoods = goodsDetail;
                    break;
                }
            }

            if (choiceGoods == null) {
                showMsg(getString(R.string.please_choose_vip_type));
                return;
            }
            int checkedId = mPayTypeRg.getCheckedRadioButtonId();
            if (checkedId == -1) {
                showMsg(getString(R.string.please_choose_pay_type));
                return;
            }

            // mWeChatPayRb maps to pay type 1 and any other checked button to 2, the same codes
            // the pay-method dialog sends.
            mPresenter.makeOrder(choiceGoods, checkedId == R.id.mWeChatPayRb ? 1 : 2, this);
        });

        // Posted so it runs after layout, when mCloseIv.getTop() is known; the background then
        // starts 10 dp above the close icon, e.g. a top of 200 px at 3x density gives a 170 px
        // margin.
        pageBgLl.post(() -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) pageBgLl.getLayoutParams();
            layoutParams.topMargin = mCloseIv.getTop() - SizeUtils.dp2px(10);
            pageBgLl.setLayoutParams(layoutParams);

        });

        // Registers for the UI messages handled in handleMessage; removed again in onDestroy.
        UiMessageUtils.getInstance().addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Starts the store-visit timer only when the stop was caused by goMarket.
        if (firstChoice) {
            praiseStartTime = System.currentTimeMillis();
        }
    }

    /**
     * In sale mode 3 (countdown discount) the offer is skipped for VIP users or when no sale goods
     * have loaded; a still-running window is reopened with its remaining time, otherwise a new
     * window starts only if the last one was shown more than 24 h ago.
     */
    private void checkSaleStatus() {
        //销售模式 3倒计时折扣弹窗 4获取会员免费
        int saleMode = CommonInfo.getInstance().getSaleMode();

        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();

        switch (saleMode) {
            case 3:
                if (userDetail.isVip()) {
                    finish();
                    return;
                }

                if (mSaleGoods == null) {
                    finish();
                    return;
                }

                long time = System.currentTimeMillis();
                long endTime = Hawk.get("LONG_SALE_END_TIME", 0L);

                // Window still open when the stored end time is in the future; 0L, the default
                // before any window, always counts as expired.
                long remainTime = endTime - time;
                if (remainTime <= 0) {
                    long latestDialogShowTime = Hawk.get("LONG_SALE_DIALOG_LATEST_SHOW_TIME", 0L);
                    if (time > latestDialogShowTime + 1000 * 60 * 60 * 24) {
                        long saleEndTime = CommonInfo.getInstance().getSaleEndTime();
                        if (saleEndTime > 0) {
                            // CommonInfo's sale end time is used as a duration: with 600000 the
                            // new window ends ten minutes from now, and the show time gates the
                            // next window for 24 h.
                            Hawk.put("LONG_SALE_END_TIME", time + saleEndTime);
                            Hawk.put("LONG_SALE_DIALOG_LATEST_SHOW_TIME", time);
                            showSaleDialog(mSaleGoods);
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    showSaleDialog(mSaleGoods);
                }

                break;
            // Mode 4 delegates to the free-VIP dialog, which finishes on its own when the offer
            // does not apply.
            case 4:
                showGetVipForFreeDialog();
                break;
            // Modes 1 and 2 and any unknown mode close without an offer.
            case 1:
            case 2:
            default:
                finish();
                break;
        }
    }

    /**
     * Without a title from the presenter there is nothing to show, so the screen just closes.
     */
    private void showPraiseGuideDialog() {
        String titleValue = mPresenter.getPraiseDialogTitle();
        if (titleValue == null) {
            finish();
            return;
        }

        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_rate_us_and_get_vip) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView rateUsTv = v.findViewById(R.id.mRateUsTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                TextView mTitleTv = v.findViewById(R.id.mTitleTv);

                mTitleTv.setText(titleValue);

                rateUsTv.setOnClickListener(v1 -> {
                    // With server-side comment text the presenter fetches it and replies through
                    // onCommentRandomLoadSuccess, which also dismisses the loading dialog;
                    // otherwise that callback is called with null, which goes straight to the
                    // store.
                    if (mPresenter.hasCommentContentInServer) {
                        showLoadingDialog(VipActivityDialogStyle.this, null);
                        mPresenter.getPraiseContent();
                    } else {
                        onCommentRandomLoadSuccess(null);
                    }
                    dialog.dismiss();
                });

                // Declining the guide closes the screen; the dialog is not cancelable, so this and
                // the rate button are the only exits.
                cancelTv.setOnClickListener(v12 -> {
                    dialog.dismiss();
                    finish();
                });
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    private void showContactUsGuideDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_mail_us) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mailUsTv = v.findViewById(R.id.mMailUsTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                TextView mSubTitleTv = v.findViewById(R.id.mSubTitleTv);

                mTitleTv.setText(CommonInfo.getInstance().getEmailTitle());
                mSubTitleTv.setText(CommonInfo.getInstance().getEmailSubTitle());

                // The guide is dismissed before the mail attempt, so on success the VIP screen
                // remains open behind the mail app.
                mailUsTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    try {
                        // Subject and body are URI-encoded so spaces, ampersands and non-ASCII
                        // text survive inside the mailto query.
                        Uri uri = Uri.parse("mailto:" + CommonInfo.getInstance().getEmail()
                                + "?subject=" + Uri.encode(CommonInfo.getInstance().getEmailSubject())
                                + "&body=" + Uri.encode(CommonInfo.getInstance().getEmailBaseContent()));
                        Intent send = new Intent(Intent.ACTION_SENDTO, uri);
                        send.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(send);
                    } catch (Exception e) {
                        // Reached when no app can handle the mailto intent; the user is told and
                        // the screen closes.
                        ErrorToast.show(VipActivityDialogStyle.this, getString(R.string.not_installed_email_app));
                        finish();
                    }
                });

                cancelTv.setOnClickListener(v12 -> {
                    dialog.dismiss();
                    finish();
                });
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }


    /**
     * The countdown text is driven by mRunnable, so the dialog closes itself when the stored end
     * time passes even if the user does nothing.
     */
    private void showSaleDialog(Goods.GoodsDetail saleGoods) {
        saleDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_sale) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView timeTv = v.findViewById(R.id.mTimeTv);
                TextView salePriceTv = v.findViewById(R.id.mSalePriceTv);
                TextView getDiscountTv = v.findViewById(R.id.mGetDiscountTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);

                // Shows the sale item's real price behind a yuan sign.
                salePriceTv.setText("￥" + saleGoods.getRealPrice());
                // Opens the pay-method sheet on top; the sale dialog stays open behind it.
                getDiscountTv.setOnClickListener(v1 -> showPayMethodDialog(saleGoods));

                cancelTv.setOnClickListener(v12 -> {
                    dialog.dismiss();
                    finish();
                });

                // Hands the dialog's time view to the runnable, then posts it at once so the first
                // value appears without a one-second wait.
                mTimeTv = timeTv;
                mHandler.post(mRunnable);
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Bottom-aligned, cancelable sheet used only for the discount purchase.
     */
    private void showPayMethodDialog(Goods.GoodsDetail saleGoods) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_pay_method) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView saveTv = v.findViewById(R.id.mSaveTv);
                ImageView closeIv = v.findViewById(R.id.mCloseIv);
                RadioGroup mPayMethodRg = v.findViewById(R.id.mPayMethodRg);


                saveTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        int checkedRadioButtonId = mPayMethodRg.getCheckedRadioButtonId();

                        dialog.dismiss();

                        showLoadingDialog(VipActivityDialogStyle.this, null);

                        // Only mAlipayRb sends pay type 2; any other state, including no checked
                        // button (-1), sends 1.
                        if (checkedRadioButtonId == R.id.mAlipayRb) {
                            //支付宝支付方式
                            mPresenter.makeOrder(saleGoods, 2, VipActivityDialogStyle.this);
                        } else {
                            //微信支付方式
                            mPresenter.makeOrder(saleGoods, 1, VipActivityDialogStyle.this);
                        }
                    }
                });

                // Closing the sheet returns to the sale dialog without ending the activity.
                closeIv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        })
                .setCancelable(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Applies only to users who have never had a VIP end time and for whom the market-status JSON
     * holds a positive day count; every other case closes the screen.
     */
    private void showGetVipForFreeDialog() {
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        long vipEndTime = userDetail.getVipEndTime();
        if (vipEndTime > 0) {
            finish();
            return;
        }

        JSONObject marketStatusJsonObject = CommonInfo.getInstance().getMarketStatusJsonObject();
        if (marketStatusJsonObject == null) {
            finish();
            return;
        }

        int finalFreeVipDayCount;

        try {
            // The key is built from the sale mode, e.g. mode 4 reads "vip_market_status_4"; a
            // missing or non-integer value throws JSONException and ends the screen.
            finalFreeVipDayCount = marketStatusJsonObject.getInt("vip_market_status_" + CommonInfo.getInstance().getSaleMode());
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }

        if (finalFreeVipDayCount <= 0) {
            finish();
            return;
        }

        // The day count is shown in the title, and accepting hands the grant to the presenter
        // behind a loading dialog.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_get_vip_for_free) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView getFreeVipTv = v.findViewById(R.id.mGetFreeVipTv);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                TextView mTitleTv = v.findViewById(R.id.mTitleTv);

                mTitleTv.setText(getString(R.string.get_vip_for_free, finalFreeVipDayCount));

                cancelTv.setOnClickListener(v12 -> {
                    dialog.dismiss();
                    finish();
                });

                getFreeVipTv.setOnClickListener(v1 -> {
                    dialog.dismiss();

                    showLoadingDialog(VipActivityDialogStyle.this, null);
                    mPresenter.getVipForFree();
                });
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }


    /**
     * Presenter callback after a successful upgrade; the 200 ms delay postpones the success
     * dialog, and its OK button calls finish(), which then sees the new VIP state.
     */
    @Override
    public void onUpgradeSuccess() {
        L.d("Debug--3");
        ThreadUtils.runOnUiThreadDelayed(() -> {
            CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_upgradle_success) {
                @Override
                public void onBind(CustomDialog dialog, View v) {

                    TextView okTv = v.findViewById(R.id.mOkTv);

                    okTv.setOnClickListener(v1 -> {
                        dialog.dismiss();
                        finish();
                    });
                }
            })
                    .setCancelable(false)
                    .setMaskColor(getResources().getColor(R.color.C_8C262626))
                    .setEnterAnimDuration(100)
                    .setExitAnimDuration(100);
        }, 200);
    }

    /**
     * Last goods list received from the presenter.
     */
    private List<Goods.GoodsDetail> normalGoods;

    @Override
    public void onGoodsListLoadSuccess(List<Goods.GoodsDetail> goodsList) {
        normalGoods = goodsList;
        mAdapter = new GoodsAdapter(goodsList);
        mGoodsRlv.setAdapter(mAdapter);

        // Checking is by product id, so the adapter decides which single item is marked and read
        // by the buy button.
        mAdapter.setOnItemClickListener((adapter, view1, position) -> mAdapter.checkGoods(mAdapter.getItem(position).getProductId()));

    }

    /**
     * Called both with fetched comment text and directly with null; empty or null text skips the
     * dialog and opens the store immediately.
     */
    @Override
    public void onCommentRandomLoadSuccess(String str) {
        dismissLoadingDialog();
        if (!TextUtils.isEmpty(str)) {
            CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_comment_content) {
                // Per-dialog flag that gates the paste button until the copy button has been used.
                boolean isCopy = false;

                @Override
                public void onBind(CustomDialog dialog, View v) {
                    TextView commentContentTv = v.findViewById(R.id.mCommentContentTv);
                    LinearLayout mCopyLl = v.findViewById(R.id.mCopyLl);
                    TextView pasteTv = v.findViewById(R.id.mPasteTv);
                    TextView cancelTv = v.findViewById(R.id.mCancelTv);
                    TextView mTitleTv = v.findViewById(R.id.mTitleTv);

                    String praiseDialogContent = mPresenter.getPraiseDialogContent();
                    mTitleTv.setText(praiseDialogContent == null ? "" : praiseDialogContent);

                    commentContentTv.setText(str);
                    commentContentTv.setMovementMethod(new ScrollingMovementMethod());
                    commentContentTv.setScrollbarFadingEnabled(true);

                    pasteTv.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v1) {
                            // Before copying, the copy row shakes: a 10 px horizontal translation
                            // with CycleInterpolator(3) oscillates three times within 500 ms, and
                            // a centred toast shows the presenter's text or a default.
                            if (!isCopy) {
                                //未复制时抖动复制按钮提示先复制
                                Animation left = new TranslateAnimation(0, 10, 0, 0);
                                left.setInterpolator(new CycleInterpolator(3));
                                left.setDuration(500);
                                mCopyLl.startAnimation(left);

                                String sureButtonContent = mPresenter.getSureButtonContent();
                                if (TextUtils.isEmpty(sureButtonContent)) {
                                    sureButtonContent = getString(R.string.please_copy_the_content);
                                }

                                ToastUtils.getDefaultMaker()
                                        .setGravity(Gravity.CENTER, 0, 0)
                                        .setBgColor(getColor(R.color.C_FF000000))
                                        .setTextColor(getColor(R.color.C_FFFFFF))
                                        .show(sureButtonContent);

                            } else {
                                // Copies again so the clipboard holds the comment even if it
                                // changed since, then opens the store; that call arms the
                                // store-visit timer.
                                ClipboardUtils.copyText(str);

                                goMarket();
                                dialog.dismiss();
                            }
                        }
                    });

                    mCopyLl.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Enables the paste button and copies the text; the toast uses
                            // presenter text, falling back to a default.
                            isCopy = true;
                            ClipboardUtils.copyText(str);

                            String copyButtonContent = mPresenter.getCopyButtonContent();
                            if (TextUtils.isEmpty(copyButtonContent)) {
                                copyButtonContent = getString(R.string.success);
                            }

                            ToastUtils.getDefaultMaker()
                                    .setGravity(Gravity.CENTER, 0, 0)
                                    .setDurationIsLong(true)
                                    .setBgColor(getColor(R.color.C_FF000000))
                                    .setTextColor(getColor(R.color.C_FFFFFF))
                                    .show(copyButtonContent);
                        }
                    });

                    cancelTv.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v12) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                }
            })
                    .setCancelable(false)
                    .setMaskColor(getResources().getColor(R.color.C_8C262626))
                    .setEnterAnimDuration(100)
                    .setExitAnimDuration(100);
        } else {
            // No text to offer, so go to the store directly.
            goMarket();
        }
    }

    /**
     * Main-thread handler for the discount countdown; it and the runnable are nulled in onDestroy.
     */
    private Handler mHandler = new Handler();
    /**
     * Ticks once per second while the sale window is open; it re-reads the end time from Hawk each
     * time, so a missing window (0) or a passed one dismisses the sale dialog and stops the loop.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            long endTime = Hawk.get("LONG_SALE_END_TIME", 0L);
            long time = System.currentTimeMillis();
            if (endTime <= 0) {
                if (saleDialog != null && saleDialog.isShow()) {
                    saleDialog.dismiss();
                }
                mHandler.removeCallbacks(mRunnable);
                return;
            }

            // E.g. an end time 65,000 ms ahead shows the formatted remainder and is checked again
            // one second later.
            long remainTime = endTime - time;
            //时间到，隐藏倒计时弹窗
            if (remainTime <= 0) {
                if (saleDialog != null && saleDialog.isShow()) {
                    saleDialog.dismiss();
                }
                mHandler.removeCallbacks(mRunnable);
                return;
            }

            // mTimeTv is only set once the sale dialog has bound its view.
            if (mTimeTv != null) {
                mTimeTv.setText(CountDownUtil.getInstance().getTimeStr(remainTime));
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Stores the item that sale mode 3 offers in its countdown dialog.
     */
    @Override
    public void onSaleGoodsLoadSuccess(Goods.GoodsDetail saleGoods) {
        mSaleGoods = saleGoods;
    }

    /**
     * Opens the store page for this app's package; a failure, such as no store app installed, only
     * shows a message.
     */
    private void goMarket() {
        Uri uri2 = Uri.parse("market://details?id=" + getPackageName());
        Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
        try {
            // Set before starting so the onStop triggered by leaving for the store starts the
            // praise timer.
            firstChoice = true;
            startActivity(intent2);
        } catch (Exception e) {
            e.printStackTrace();
            showMsg("请安装应用商店App后再试");
        }
    }

    /**
     * Back behaves exactly like the close icon, including its retention dialogs.
     */
    @Override
    public void onBackPressed() {
        mCloseIv.performClick();
    }

    @Override
    public void finish() {
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        // RESULT_OK only when the locally stored user is VIP now but was not when the screen
        // opened.
        if (userDetail != null &&
                userDetail.isVip() &&
                !initVipStatus) {
            setResult(RESULT_OK);
        }
        ((VipFeatureAdapter) mBannerBvp.getAdapter()).finishCountDown();
        // The pending transition is applied right after finishing so the close uses the bottom
        // enter/exit animations.
        super.finish();
        overridePendingTransition(R.anim.bottom_enter_anim, R.anim.bottom_exit_anim);
    }

    /**
     * Stops banner auto-play while hidden; onResume restarts it.
     */
    @Override
    public void onPause() {
        if (mBannerBvp != null) {
            mBannerBvp.stopLoop();
        }
        super.onPause();
    }

    /**
     * Resume handles three things in order: restarting the banner, settling a pending payment and
     * checking the store-visit reward.
     */
    @Override
    public void onResume() {
        if (mBannerBvp != null) {
            mBannerBvp.startLoop();
        }

        // Removing the sticky pay event consumes it, so the 3 s delayed result check runs once per
        // event; without an event, a pay flow flagged as started just has its loading dialog
        // dismissed.
        if (EventBus.getDefault().removeStickyEvent(WeChatPayEvent.class) != null) {
            ThreadUtils.runOnUiThreadDelayed(() -> mPresenter.checkPayResult(), 3000);
        } else if (mPresenter.isStartWechatPay) {
            dismissLoadingDialog();
        }

        long time = System.currentTimeMillis();
        // A store visit lasting at least 12,000 ms earns the reward: stopped at t and resumed at t
        // + 15 s it qualifies, at t + 5 s it does not; either way the timer resets.
        if (praiseStartTime != -1 && time - praiseStartTime >= 12000 && firstChoice) {
            praiseStartTime = -1;

            showLoadingDialog(this, null);

            // The praise flag is set before the request, so close-button modes 2 and 3 stop
            // offering their guides.
            CommonInfo.getInstance().setIsPraise(true);

            mPresenter.getPraiseFreeVip();
        } else {
            praiseStartTime = -1;
        }

        // Cleared on every resume so a later unrelated stop does not start the timer.
        firstChoice = false;

        super.onResume();
    }

    @Override
    public ILoading initLoading() {
        return new MaskLoadingMsgImpl();
    }

    /**
     * Layout inflated by the base activity for this screen.
     */
    @Override
    public int layoutId() {
        return R.layout.activity_vip_dialog_style;
    }

    /**
     * Teardown: banner loop stopped and UI-message listener removed before the base class runs;
     * the countdown callbacks are removed afterwards, and the handler and runnable are then
     * nulled.
     */
    @Override
    public void onDestroy() {
        if (mBannerBvp != null) {
            mBannerBvp.stopLoop();
        }

        UiMessageUtils.getInstance().removeListener(this);

        super.onDestroy();

        mHandler.removeCallbacks(mRunnable);
        mHandler = null;
        mRunnable = null;
    }

    /**
     * Both handled ids dismiss the loading dialog; 119 carries a BaseResp whose errCode is
     * appended to the failure message, 120 shows a cancellation message.
     */
    @Override
    public void handleMessage(UiMessageUtils.UiMessage uiMessage) {
        if (uiMessage.getId() == 119) {
            BaseResp baseResp = (BaseResp) uiMessage.getObject();
            dismissLoadingDialog();
            showMsg("支付失败: " + baseResp.errCode);
        } else if (uiMessage.getId() == 120) {
            dismissLoadingDialog();
            showMsg("取消支付");
        }
    }
}
