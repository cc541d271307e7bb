/*
 * Screen for buying membership. It shows a looping banner of feature pages, a goods list loaded by
 * the presenter and a pay-type choice, and sends the checked goods and pay type to the presenter's
 * makeOrder. Leaving the screen by the back arrow or back key runs a chain of dialogs chosen from
 * CommonInfo flags: a rate prompt or a mail prompt, then a timed sale offer or a free VIP offer,
 * each ending in finish() when declined or not applicable. Sale end times and last-show times are
 * stored in Hawk, so they persist across restarts. onStop and onResume measure how long the user
 * stayed away after the store was opened, in order to grant a praise reward.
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

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UiMessageUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.orhanobut.hawk.Hawk;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.zhpan.bannerview.BannerViewPager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends BaseDatingMvpActivity<VipContact.View, VipPresenter>
                         implements VipContact.View, UiMessageUtils.UiMessageCallback
{
    
    /**
     * Intent extra key holding a VipFeature id; initView moves the banner to the first feature
     * with that id.
     */
    public static final String FEATURE_ID = "FEATURE_ID";
    
    /**
     * Countdown label inside the sale dialog, assigned in showSaleDialog's onBind and rewritten
     * every second by mRunnable.
     */
    private TextView mTimeTv;
    private BannerViewPager<VipFeature>   mBannerBvp;
    private RecyclerView                  mGoodsRlv;
    private ConstraintLayout              mTitleBarCl;
    private ImageView                     mBackIv;
    /**
     * Kept so mRunnable can dismiss the sale dialog once the sale window has ended.
     */
    private CustomDialog                  saleDialog;
    /**
     * Stays -1 when the intent carries no such extra; passed as-is to VipFeatureAdapter.
     */
    private long countDownEndTime = -1; // 跳转过来的限时优惠结束时间
    private GoodsAdapter                  mAdapter;
    private RadioGroup                    mPayTypeRg;
    /**
     * VIP state from the local user detail at screen start; finish() compares the current state
     * against it.
     */
    private boolean                       initVipStatus = false;
    /**
     * Filled by onSaleGoodsLoadSuccess; while it is null, checkSaleStatus finishes instead of
     * showing the sale dialog.
     */
    private Goods.GoodsDetail             mSaleGoods;  // 限时优惠商品信息
    
    /**
     * Set in onStop after goMarket has launched the store, then read and reset to -1 in onResume.
     */
    private long praiseStartTime = -1;    // 评论开始时间
    /**
     * Set true by goMarket just before launching the store and cleared at the end of every
     * onResume, so only a stop that follows a store launch starts the away timer.
     */
    private boolean firstChoice;
    
    /**
     * Used only to schedule the countdown ticks of mRunnable.
     */
    private Handler mHandler = new Handler();
    
    /**
     * Countdown tick: reads the stored sale end time and, while it lies in the future, writes the
     * remaining time to mTimeTv and reschedules itself one second later. Once the end time is
     * unset (0) or past, it dismisses the sale dialog and stops. Example: an end time 10 000 ms
     * ahead gives about ten ticks before l <= 0.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTimeMillis = System.currentTimeMillis();
            long saleEndTime = Hawk.get("LONG_SALE_END_TIME", 0L);
            if (saleEndTime <= 0) {
                if (saleDialog != null && saleDialog.isShow()) {
                    saleDialog.dismiss();
                }
                // Also drops any other pending tick, such as one posted again by showSaleDialog,
                // so every tick chain stops.
                mHandler.removeCallbacks(mRunnable);
                return;
            }
            long l = saleEndTime - currentTimeMillis;
            if (l <= 0) {
                if (saleDialog != null && saleDialog.isShow()) {
                    saleDialog.dismiss();
                }
                mHandler.removeCallbacks(mRunnable);
                return;
            }
            if (mTimeTv != null) {
                mTimeTv.setText(CountDownUtil.getInstance().getTimeStr(l));
            }
            // Next tick in 1000 ms; the chain ends only through one of the returns above.
            mHandler.postDelayed(this, 1000);
        }
    };
    
    @Override
    public VipPresenter initPresenter() {
        return new VipPresenter();
    }
    
    @Override
    public int layoutId() {
        return R.layout.activity_vip;
    }
    
    @Override
    public void initView(Bundle savedInstanceState) {
    
        // 跳转过来的限时优惠结束时间
        countDownEndTime = getIntent().getLongExtra("KEY_COUNT_DOWN_END_TIME", -1);
    
        // Snapshot taken before anything on this screen can change the VIP state, so finish() can
        // detect an upgrade made here.
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        if(userDetail != null)initVipStatus = userDetail.isVip();
    
        mBannerBvp = findViewById(R.id.mBannerBvp);
        mGoodsRlv = findViewById(R.id.mGoodsRlv);
        TextView mBuyTv = findViewById(R.id.mBuyTv);
        mTitleBarCl = findViewById(R.id.mTitleBarCl);
        mBackIv = findViewById(R.id.mBackIv);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        mPayTypeRg =  findViewById(R.id.mPayTypeRg);
    
        // Posted so it runs after layout. The top padding becomes the status bar height plus half
        // the current top padding; example: a 72 px status bar and 20 px padding give 82 px.
        mTitleBarCl.post(() -> mTitleBarCl.setPadding(0, BarUtils.getStatusBarHeight() + mTitleBarCl.getPaddingTop() / 2, 0, mTitleBarCl.getPaddingBottom()));
        setStatusBarColor(ContextCompat.getColor(this, R.color.C_FFFFFF));
        setStatusBarLightMode(true);
        mTitleTv.setText(getString(R.string.upgrade_membership));
        // Back arrow exit flow. Check mode or closed praise goes straight to the sale check.
        // Praise mode 2 shows the rate prompt until praise is set. Praise mode 3 shows the mail
        // prompt at most once per 24 hours (86 400 000 ms) while praise is unset. Any other mode
        // goes to the sale check.
        mBackIv.setOnClickListener(v -> {
            boolean closePraise = CommonInfo.getInstance().isClosePraise();
            int praiseMode = CommonInfo.getInstance().getPraiseMode();
            boolean praise = CommonInfo.getInstance().isPraise();
            boolean checkMode = CommonInfo.getInstance().isCheckMode();
            boolean vip = FastUserUtil.getInstance().isVip();
            if(checkMode || closePraise) {
                checkSaleStatus();
            }else {
                if(praiseMode == 2)     {
                    if(praise) checkSaleStatus();
                    else       showPraiseGuideDialog();
                } else if(praiseMode == 3) {
                    long nowTime = System.currentTimeMillis();
                    long lastSuccessTime = Hawk.get("LONG_LATEST_CONTACT_US_GET_VIP_TIME", 0L);
                    if (praise)  checkSaleStatus();
                    else {
                        // Example: prompt last shown at time T. A tap at T + 23 h falls through to
                        // checkSaleStatus, while a tap at T + 24 h or later shows the prompt
                        // again. The timestamp is stored only when the prompt is shown.
                        if (nowTime >= lastSuccessTime + 86400000L) {
                            showContactUsGuideDialog();
                            Hawk.put("LONG_LATEST_CONTACT_US_GET_VIP_TIME", nowTime);
                        } else checkSaleStatus();
                    }
                }else checkSaleStatus();
            }
        } );
    
        // Both requests answer later through the VipContact.View callbacks; for example,
        // onGoodsListLoadSuccess sets mAdapter.
        mPresenter.checkPraiseCommentCount();
        mPresenter.loadGoodsList();
    
        Intent intent = getIntent();
        // 0 when the extra is absent; the banner then stays on its first page unless some feature
        // has id 0.
        int featureId = intent.getIntExtra(FEATURE_ID, 0);
        
        mBannerBvp.setOnPageClickListener((clickedView, position) -> {
        });
        mBannerBvp.setAutoPlay(true);
        
        // The list must hold at least seven items, because index 6 is handed to the adapter.
        List<VipFeature> vipFeatures = VipFeature.buildDefFeatureList2(RedDotNotification.getInstance().getLikeMeTotal());
        mBannerBvp.setLifecycleRegistry(getLifecycle())
                  .setAdapter(new VipFeatureAdapter(countDownEndTime, vipFeatures.get(6)))
                  .setPageStyle(0)
                  .setInterval(4000)
                  .setCanLoop(true)
                  .setIndicatorMargin(0, 0, 0, 0)
                  .setPageMargin(SizeUtils.dp2px(16))
                  .setIndicatorSliderRadius(SizeUtils.dp2px(3))
                  .setIndicatorSliderColor(ContextCompat.getColor(this, R.color.C_B2B2B2), ContextCompat.getColor(this, R.color.C_262626))
                  .create(vipFeatures);
        // Linear search for the first feature whose id matches featureId; with no match, the
        // banner stays on its first page.
        for (int i = 0; i < vipFeatures.size(); i++) {
            VipFeature vipFeature = vipFeatures.get(i);
            if (vipFeature.getId() == featureId) {
                mBannerBvp.setCurrentItem(i);
                break;
            }
        }
    
        // Buy button. It needs the goods list to have loaded, a checked goods item and a checked
        // pay radio button, otherwise it returns or shows a hint. The WeChat button maps to pay
        // type 1, any other checked button to 2.
        mBuyTv.setOnClickListener(v -> {
            if(mAdapter == null) return;
            Goods.GoodsDetail checkedGoods = null;
            List<Goods.GoodsDetail> data = mAdapter.getData();
            for (Goods.GoodsDetail item : data) {
                if (item.isChecked()) {
                    checkedGoods = item;
                    break;
                }
            }
            if(checkedGoods == null) {
                showMsg(getString(R.string.please_choose_vip_type));
                return;
            }
            int checkedRadioButtonId = mPayTypeRg.getCheckedRadioButtonId();
            // getCheckedRadioButtonId returns -1 when no button in the group is checked.
            if(checkedRadioButtonId == -1) {
                showMsg(getString(R.string.please_choose_pay_type));
                return;
            }
            mPresenter.makeOrder(checkedGoods, R.id.mWeChatPayRb == checkedRadioButtonId ? 1 : 2, this);
        });

        // Registers for UiMessageUtils messages, which are handled in handleMessage and
        // unregistered in onDestroy.
        UiMessageUtils.getInstance().addListener(this);
    }

    /**
     * Mail prompt, not dismissable without a choice. The mail button opens a mailto: intent whose
     * address, subject and body come from CommonInfo. If no app handles the intent, startActivity
     * throws, an error toast is shown and the screen finishes. Cancel also finishes.
     */
    private void showContactUsGuideDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_mail_us) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mMailUsTv = v.findViewById(R.id.mMailUsTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                TextView mSubTitleTv = v.findViewById(R.id.mSubTitleTv);
                mTitleTv.setText(CommonInfo.getInstance().getEmailTitle());
                mSubTitleTv.setText(CommonInfo.getInstance().getEmailSubTitle());

                mMailUsTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    try {
                        // Uri.encode escapes spaces, ampersands and question marks, so subject and
                        // body cannot break the mailto query.
                        Uri data = Uri.parse("mailto:" + CommonInfo.getInstance().getEmail() + "?subject="
                                + Uri.encode(CommonInfo.getInstance().getEmailSubject()) + "&body=" + Uri.encode(CommonInfo.getInstance().getEmailBaseContent()));
                        Intent intent = new Intent(Intent.ACTION_SENDTO, data);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } catch (Exception e) {
                        ErrorToast.show(VipActivity.this, getString(R.string.not_installed_email_app));
                        finish();
                    }
                });
                mCancelTv.setOnClickListener(v12 -> {
                    dialog.dismiss();
                    finish();
                });
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Called by the presenter with praise content, and directly with null by
     * showPraiseGuideDialog. Null or empty content goes straight to goMarket. Otherwise a dialog
     * shows the text, and the content must be copied before the paste button opens the store.
     */
    @Override
    public void onCommentRandomLoadSuccess(String praiseContent) {
        dismissLoadingDialog();
        if(!TextUtils.isEmpty(praiseContent)) {
            CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_comment_content) {
                // Flag for this dialog instance. Until the copy area sets it, the paste button
                // only shakes the copy area and shows a hint toast.
                boolean isCopy;
                @Override
                public void onBind(final CustomDialog dialog, View v) {
                    TextView mCommentContentTv = v.findViewById(R.id.mCommentContentTv);
                    LinearLayout mCopyLl = v.findViewById(R.id.mCopyLl);
                    TextView mPasteTv = v.findViewById(R.id.mPasteTv);
                    TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                    TextView mTitleTv = v.findViewById(R.id.mTitleTv);

                    String praiseDialogContent = mPresenter.getPraiseDialogContent();
                    mTitleTv.setText(praiseDialogContent == null ? "" : praiseDialogContent);
                    mCommentContentTv.setText(praiseContent);
                    mCommentContentTv.setMovementMethod(new ScrollingMovementMethod());
                    mCommentContentTv.setScrollbarFadingEnabled(true);

                    mPasteTv.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            if(!isCopy) {
                                // Horizontal shake: a 10 px translation run through 3 cycles
                                // within 500 ms.
                                Animation mAnimation = new TranslateAnimation(0, 10, 0, 0);
                                mAnimation.setInterpolator(new CycleInterpolator(3));
                                mAnimation.setDuration(500);
                                mCopyLl.startAnimation(mAnimation);
                                String sureButtonContent = mPresenter.getSureButtonContent();
                                // Falls back to a local string when the presenter returns null or
                                // empty text.
                                if(TextUtils.isEmpty(sureButtonContent)) sureButtonContent = getString(R.string.please_copy_the_content);
                                ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0).setBgColor(getColor(R.color.C_FF000000)).setTextColor(getColor(R.color.C_FFFFFF)).show(sureButtonContent);
                            }
                            else {
                                // Copies again right before opening the store, so the clipboard
                                // holds praiseContent at that moment.
                                ClipboardUtils.copyText(praiseContent);
                                goMarket();
                                dialog.dismiss();
                            }
                        }
                    });

                    mCopyLl.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v) {
                            // Unlocks the paste button for this dialog instance only.
                            isCopy = true;
                            ClipboardUtils.copyText(praiseContent);
                            String copyButtonContent = mPresenter.getCopyButtonContent();
                            if(TextUtils.isEmpty(copyButtonContent)) copyButtonContent = getString(R.string.success);
                            ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0)
                                    .setDurationIsLong(true)
                                    .setBgColor(getColor(R.color.C_FF000000))
                                    .setTextColor(getColor(R.color.C_FFFFFF)).show(copyButtonContent);
                        }
                    });

                    mCancelTv.setOnClickListener(new SingleClickListener() {
                        @Override
                        public void onSingleClick(View v1) {

                            dialog.dismiss();
                            // Cancel ends the whole screen, not only the dialog.
                            finish();
                        }
                    });
                }
            }).setCancelable(false)
                    .setMaskColor(getResources().getColor(R.color.C_8C262626))
                    .setEnterAnimDuration(100)
                    .setExitAnimDuration(100);
        } else goMarket();
    }

    /**
     * Stored until replaced; read by checkSaleStatus when the user leaves.
     */
    @Override
    public void onSaleGoodsLoadSuccess(Goods.GoodsDetail goodsDetail) {
       this.mSaleGoods = goodsDetail;
    }

    /**
     * Opens this app's store page through a market: URI built from the package name. firstChoice
     * is set before startActivity, so the following onStop starts the away timer. If no app
     * handles the URI, the exception is caught and a message is shown; firstChoice then stays true
     * until the next onResume clears it.
     */
    private void goMarket() {
        String packageName = getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            firstChoice = true;
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            showMsg("请安装应用商店App后再试");
        }
    }

    /**
     * Records the stop time only when it follows goMarket; onResume uses it to measure the time
     * spent away.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(firstChoice) praiseStartTime = System.currentTimeMillis();
    }

    /**
     * Rate prompt. A null title from the presenter ends the screen without any dialog. The rate
     * button either requests praise content from the server behind a loading dialog, answered
     * through onCommentRandomLoadSuccess, or takes the no-content path, which opens the store.
     * Cancel finishes.
     */
    private void showPraiseGuideDialog() {
        String titleValue = mPresenter.getPraiseDialogTitle();
        if(titleValue == null) {
            finish();
            return;
        }
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_rate_us_and_get_vip) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mRateUsTv = v.findViewById(R.id.mRateUsTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mTitleTv = v.findViewById(R.id.mTitleTv);

                mTitleTv.setText(titleValue);
                mRateUsTv.setOnClickListener(v1 -> {
                    // Presenter field read directly.
                    if(mPresenter.hasCommentContentInServer) {
                        showLoadingDialog(VipActivity.this, null);
                        mPresenter.getPraiseContent();
                    }
                    else onCommentRandomLoadSuccess(null);
                    dialog.dismiss();
                });

                mCancelTv.setOnClickListener(v12 -> {
                    dialog.dismiss();
                    finish();
                });

            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Exit-time offer chooser. Sale mode 3: VIP users and a missing sale goods finish; a stored
     * sale that is still running reopens the sale dialog; otherwise, at most once per 24 hours, a
     * new window starts at now plus CommonInfo's relative end time and is stored. Mode 4 goes to
     * the free VIP offer; any other mode finishes.
     */
    private void checkSaleStatus() {
        int saleMode = CommonInfo.getInstance().getSaleMode();
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        switch (saleMode) {
            case 3:
                if(userDetail.isVip()) { finish(); break; }
                if(mSaleGoods == null) { finish(); break; }
                long currentTime = System.currentTimeMillis();
                long saleEndTime = Hawk.get("LONG_SALE_END_TIME", 0L);   // 优惠结束时间
                // Example: an end time stored ten minutes ago as now + 30 min leaves 20 min, so
                // the same offer reopens with that remaining time.
                if(saleEndTime - currentTime > 0) { showSaleDialog(mSaleGoods); break; }

                // 判断是否显示当前优惠弹窗
                long saleDialogLatestShowTime = Hawk.get("LONG_SALE_DIALOG_LATEST_SHOW_TIME", 0L);
                // Example: the dialog was last shown at time T; at T + 20 h the screen just
                // finishes, while at T + 25 h a new window is created.
                if(currentTime <= saleDialogLatestShowTime + 86400000L) { finish(); break; }

                // 设置限时优惠结束时间
                long relativeSaleEndTime = CommonInfo.getInstance().getSaleEndTime();
                if(relativeSaleEndTime <= 0) { finish(); break; }
                // Both keys are written before the dialog is shown, so the first mRunnable tick
                // already reads the new end time.
                Hawk.put("LONG_SALE_END_TIME", currentTime + relativeSaleEndTime);
                Hawk.put("LONG_SALE_DIALOG_LATEST_SHOW_TIME", currentTime);
                showSaleDialog(mSaleGoods);

                break;
            case 4:
                showGetVipForFreeDialog();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Free VIP offer. It finishes when the user already has a VIP end time, when CommonInfo has no
     * market status JSON, when the key for the current sale mode is missing or not an int, or when
     * the day count is zero or less. Otherwise the title shows the day count, and the accept
     * button shows loading and calls getVipForFree.
     */
    private void showGetVipForFreeDialog() {
        UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
        long vipEndTime = userDetail.getVipEndTime();
        if(vipEndTime > 0) {
            finish();
            return;
        }
        JSONObject marketStatusJsonObject = CommonInfo.getInstance().getMarketStatusJsonObject();
        if(marketStatusJsonObject == null) {
            finish();
            return;
        }

        int finalFreeVipDayCount;
        try {
            // The key is built from the sale mode, so mode 4 reads "vip_market_status_4"; getInt
            // throws JSONException when the key is absent or cannot be read as an int.
            finalFreeVipDayCount = marketStatusJsonObject.getInt("vip_market_status_" + CommonInfo.getInstance().getSaleMode());
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }

        if(finalFreeVipDayCount <= 0) {
            finish();
            return;
        }

        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_get_vip_for_free) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                        TextView mGetFreeVipTv = v.findViewById(R.id.mGetFreeVipTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                        TextView mTitleTv = v.findViewById(R.id.mTitleTv);

                        mTitleTv.setText(getString(R.string.get_vip_for_free, finalFreeVipDayCount));

                        mCancelTv.setOnClickListener(v12 -> {
                            dialog.dismiss();
                            finish();
                        });
                        mGetFreeVipTv.setOnClickListener(v1 -> {
                            dialog.dismiss();
                            showLoadingDialog(VipActivity.this, null);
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
     * Sale dialog showing the real price. The discount button opens the pay method sheet on top of
     * it, and cancel finishes the screen. onBind hands the dialog's countdown view to the activity
     * field and posts mRunnable, starting the one-second ticks.
     */
    private void showSaleDialog(Goods.GoodsDetail saleGoods) {
        saleDialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_sale) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mTimeTv = v.findViewById(R.id.mTimeTv);
                TextView mSalePriceTv = v.findViewById(R.id.mSalePriceTv);
                TextView mGetDiscountTv = v.findViewById(R.id.mGetDiscountTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                mSalePriceTv.setText("￥" + saleGoods.getRealPrice());

                mGetDiscountTv.setOnClickListener(v12 -> showPayMethodDialog(saleGoods));
                mCancelTv.setOnClickListener(v13 -> {
                    dialog.dismiss();
                    finish();
                });

                // Qualified with VipActivity.this because the local mTimeTv shadows the field.
                VipActivity.this.mTimeTv = mTimeTv;
                mHandler.post(mRunnable);
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Bottom sheet that closes on an outside tap. Save dismisses it, shows loading and places the
     * order: the Alipay button maps to 2, anything else, including no selection, maps to 1. The
     * sale dialog stays open underneath.
     */
    private void showPayMethodDialog(Goods.GoodsDetail saleGoods) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_pay_method) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        TextView  mSaveTv = v.findViewById(R.id.mSaveTv);
                        ImageView mCloseIv = v.findViewById(R.id.mCloseIv);
                        RadioGroup mPayMethodRg = v.findViewById(R.id.mPayMethodRg);

                        mSaveTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                int checkedRadioButtonId = mPayMethodRg.getCheckedRadioButtonId();
                                dialog.dismiss();
                                showLoadingDialog(VipActivity.this, null);
                                if (R.id.mAlipayRb == checkedRadioButtonId) mPresenter.makeOrder(saleGoods, 2, VipActivity.this);
                                else mPresenter.makeOrder(saleGoods, 1, VipActivity.this);
                            }
                        });
                        mCloseIv.setOnClickListener(new SingleClickListener() {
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
     * A new adapter is built on each load. Tapping an item checks that goods by product id, and
     * the buy button later finds it through isChecked.
     */
    @Override
    public void onGoodsListLoadSuccess(List<Goods.GoodsDetail> goodsList) {
        mAdapter = new GoodsAdapter(goodsList);
        mGoodsRlv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            mAdapter.checkGoods(mAdapter.getItem(position).getProductId());
        });
    }
    
    @Override
    public void onUpgradeSuccess() {
        // Shows the success dialog 200 ms later on the UI thread; OK closes the screen, and
        // finish() then reports the upgrade.
        ThreadUtils.runOnUiThreadDelayed(() -> {
            CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_upgradle_success) {
                @Override
                public void onBind(final CustomDialog dialog, View v) {
                            TextView mOkTv = v.findViewById(R.id.mOkTv);
                            mOkTv.setOnClickListener(v1 -> {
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
     * Sets RESULT_OK only for a change from non-VIP to VIP during this visit; a user who was
     * already VIP on entry gets no result set here.
     */
    @Override
    public void finish() {
        UserDetail userDetailByLocal = mPresenter.getUserDetailByLocal();
    
        //把VIP升级状态带回
        if (userDetailByLocal != null && userDetailByLocal.isVip() && !initVipStatus) setResult(RESULT_OK);
        super.finish();
    }
    
    /**
     * The back key runs the same exit flow as the back arrow instead of closing the screen
     * directly.
     */
    @Override
    public void onBackPressed() {
        mBackIv.performClick();
    }
    
    @Override
    public void onPause() {
        // Banner auto-play stops while the screen is paused; onResume restarts it.
        if(mBannerBvp != null) mBannerBvp.stopLoop();
        super.onPause();
    }
    
    @Override
    public void onResume() {
        if(mBannerBvp != null) mBannerBvp.startLoop();
        // Removing the sticky event consumes it, so a later resume will not check again. When an
        // event was found, the presenter checks the pay result after 3000 ms; otherwise a loading
        // dialog left by a started WeChat payment is dismissed.
        boolean hasWeChatPayEvent = EventBus.getDefault().removeStickyEvent(WeChatPayEvent.class) != null;
        if (hasWeChatPayEvent) ThreadUtils.runOnUiThreadDelayed(() -> mPresenter.checkPayResult(), 3000);
        else {
            if(mPresenter.isStartWechatPay) dismissLoadingDialog();
        }
        // 处理评论成功状态逻辑
        if(praiseStartTime != -1) {
            long currentTimeMillis = System.currentTimeMillis();
            // 离开是否超过12s
            if(currentTimeMillis - praiseStartTime >= 12 * 1000 &&firstChoice) {
                praiseStartTime = -1;
                showLoadingDialog(this, null);
                CommonInfo.getInstance().setIsPraise(true);
                mPresenter.getPraiseFreeVip();
            } else praiseStartTime = -1;
        }
        // Cleared on every resume, so only the next goMarket call re-arms the timer.
        firstChoice = false;
        super.onResume();
    }
    
    @Override
    public ILoading initLoading() {
        return new MaskLoadingMsgImpl();
    }
    
    @Override
    public void onDestroy() {
        if(mBannerBvp != null) mBannerBvp.stopLoop();
        UiMessageUtils.getInstance().removeListener(this);
        super.onDestroy();
        // Pending ticks are removed before the handler and runnable fields are nulled; nothing may
        // post mRunnable after this point.
        mHandler.removeCallbacks(mRunnable);
        mHandler = null;
        mRunnable = null;
    }
    
    /**
     * Messages from UiMessageUtils. Id 119 carries a BaseResp whose errCode is shown in a message.
     * Id 120 shows a cancel message. Both dismiss the loading dialog; other ids are ignored.
     */
    @Override
    public void handleMessage(UiMessageUtils.UiMessage localMessage) {
        if(localMessage.getId() == 119) {
            dismissLoadingDialog();
            BaseResp baseResp = (BaseResp) localMessage.getObject();
            showMsg("支付失败: " + baseResp.errCode);
        } else if(localMessage.getId() == 120) {
            dismissLoadingDialog();
            showMsg("取消支付");
        }
    }
}
