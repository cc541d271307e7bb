/*
 * Shows another user's profile. The header is filled at once from placeholder data in the
 * launching Intent, then the presenter is asked for full details and getFriendDetailSuccess fills
 * photos, location, attributes and the like, nope and super-like buttons. Taps on those buttons,
 * on report, on block and on send are handed to the presenter, whose View callbacks update the
 * buttons or open follow-up screens and dialogs. The presenter's mInteractiveRecord gathers what
 * happened, and the overridden finish() always returns it to the caller with RESULT_OK. Several
 * ActivityResultLaunchers cover the VIP, chat, photo and verify screens, and the page stays
 * registered on EventBus from initView until onDestroy.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.bean.FakeMatchStatus;
import cn.lannelia.incircle.zlj.bean.InteractiveBean;
import cn.lannelia.incircle.zlj.bean.InteractiveRecord;
import cn.lannelia.incircle.zlj.bean.ProfilePlaceholderData;
import cn.lannelia.incircle.zlj.bean.resp.FriendDetailResp;
import cn.lannelia.incircle.zlj.bean.resp.RecommendChatResp;
import cn.lannelia.incircle.zlj.chat.callback.SimpleMsgStatusCallback;
import cn.lannelia.incircle.zlj.constant.FinishAction;
import cn.lannelia.incircle.zlj.event.NewMatchCheckEvent;
import cn.lannelia.incircle.zlj.event.PublicPhotoUploadSuccessEvent;
import cn.lannelia.incircle.zlj.event.RefreshConversationListEvent;
import cn.lannelia.incircle.zlj.event.UserDetailUpdateSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.ProfileDetailPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.ProfileDetailContact;
import cn.lannelia.incircle.zlj.ui.adapter.ProfileDetailPhotoAdapter;
import cn.lannelia.incircle.zlj.ui.adapter.RecommendChatSuperLikeAdapter;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.LocationJsonUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.exception.ReqException;
import com.noober.background.drawable.DrawableCreator;
import com.orhanobut.hawk.Hawk;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.zhpan.bannerview.BannerViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 资料详情页面
 */
public class ProfileDetailActivity extends BaseDatingMvpActivity<ProfileDetailContact.View, ProfileDetailPresenter> implements ProfileDetailContact.View {

    //用户ID
    public static final String KEY_USER_ID = "KEY_USER_ID";
    /**
     * Intent extra holding the ProfilePlaceholderData; initView closes the page at once when this
     * extra is missing or its user id is not positive.
     */
    public static final String KEY_PLACEHOLDER_DATA = "KEY_PLACEHOLDER_DATA";
    /**
     * Boolean extra read into isHotJoin with a default of false; the presenter reads it back
     * through isHotJoin().
     */
    public static final String KEY_IS_HOT_JOIN = "KEY_IS_HOT_JOIN";
    /**
     * Time in milliseconds of the last banner click that was accepted; any click within 700 ms of
     * it is dropped.
     */
    private long lastClickTime = 0L;
    private BannerViewPager<String> mBannerBvp;
    private TextView mNameAndAgeTv;
    private TextView mAgeTv;
    private ImageView mVerifyIv;
    private ImageView mVipIv;
    private ImageView mMoreIv;
    private TextView mGenderAndStatusTv;
    private TextView mLocationTv;
    private TextView mAboutMeTv;
    private TextView mIntroductionTv;
    private TextView mInterestedInTv;
    private TextView mInterestedGenderTv;
    private TextView mProfileTv;
    /**
     * Backs the banner. It starts with the placeholder head URL, the public photo URLs are
     * appended after it when details arrive, and then it is handed to refreshData.
     */
    private final ArrayList<String> realPublicPhotoUrl = new ArrayList<>();
    private LinearLayout mProfileLl;
    /**
     * The three interaction buttons. setInteractiveEvent sets their icons, enabled state and
     * listeners from the detail flags, and the failure callbacks also change their icons.
     */
    private ImageView mSuperLikeIv;
    private ImageView mNopeIv;
    private ImageView mLikeIv;
    private ConstraintLayout mInputAreaCl;
    private EditText mMsgEt;
    private MultiStateView mMultiStateView;
    private ImageView mVipGuideIv;
    private String mQuickMsgContent;
    private ProfilePlaceholderData mProfilePlaceholderData;
    /**
     * Null until getFriendDetailSuccess assigns it at its very end. The send handler and the
     * quick-reply result return early while it is null, and finish() falls back to the
     * placeholder's hx id.
     */
    FriendDetailResp detail;
    private ProfileDetailPhotoAdapter profileDetailPhotoAdapter;
    /**
     * The default is replaced in initView by the placeholder's own suffix before the photo adapter
     * is built with it.
     */
    private String ossSuffix = "?x-oss-process=image/resize,m_fill,h_450,w_375";
    /**
     * Kept so that showAddPublicPhotoDialog does not stack a second dialog while one is showing;
     * onCompleteProfilePhotoEvent dismisses it and clears the field.
     */
    private CustomDialog mCompeteProfileDialog;

    private boolean isHotJoin;

    /**
     * Result extra carrying the presenter's InteractiveRecord. finish() writes it on every exit.
     */
    public static final String KEY_INTERACTIVE_RECORD = "KEY_INTERACTIVE_RECORD";
    /**
     * Result extra holding the presenter's like total. finish() adds it only when
     * currentLikeTotal() is not -1.
     */
    public static final String KEY_FAKE_LIKED_TOTAL = "KEY_FAKE_LIKED_TOTAL";
    /**
     * Incoming extra that initView passes to the presenter's initFakeMatchStatus before any detail
     * request is made.
     */
    public static final String KEY_FAKE_MATCH_STATUS = "KEY_FAKE_MATCH_STATUS";
    private FakeMatchStatus mFakeMatchStatus;

    @Override
    public int layoutId() {
        return R.layout.activity_profile_detail;
    }

    @Override
    public ProfileDetailPresenter initPresenter() {
        return new ProfileDetailPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        BarUtils.setStatusBarColor(this, getColor(R.color.transparent));
        // Registration happens before the placeholder check, so even when the page closes at once
        // the unregister in onDestroy still has a matching registration.
        EventBus.getDefault().register(this);
        mProfilePlaceholderData = getIntent().getParcelableExtra(KEY_PLACEHOLDER_DATA);
        // Without a positive user id there is nothing to load, so the page finishes and initView
        // stops before any view is looked up. This is why the lifecycle methods null-check
        // mBannerBvp.
        if (mProfilePlaceholderData == null || mProfilePlaceholderData.getUserId() <= 0) {
            finish();
            return;
        }

        int userId = mProfilePlaceholderData.getUserId();
        ossSuffix = mProfilePlaceholderData.getOssSuffix();
        isHotJoin = getIntent().getBooleanExtra(KEY_IS_HOT_JOIN, false);
        mFakeMatchStatus = getIntent().getParcelableExtra(KEY_FAKE_MATCH_STATUS);
        // The presenter gets the fake match status before getUserDetailToShow is called below, so
        // the request can use it.
        mPresenter.initFakeMatchStatus(mFakeMatchStatus);
        mBannerBvp = findViewById(R.id.mBannerBvp);
        // Posted so that it runs after layout, when the banner width is known. The height becomes
        // 1.2 times the width; a 1080 px wide banner becomes 1296 px tall.
        mBannerBvp.post(() -> {
            int width = mBannerBvp.getWidth();
            mBannerBvp.setLayoutParams(new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * 1.2f)));
        });
        mNameAndAgeTv = findViewById(R.id.mNameAndAgeTv);
        mAgeTv = findViewById(R.id.mAgeTv);
        mVerifyIv = findViewById(R.id.mVerifyIv);
        mVipIv = findViewById(R.id.mVipIv);
        mMoreIv = findViewById(R.id.mMoreIv);
        mGenderAndStatusTv = findViewById(R.id.mGenderAndStatusTv);
        mLocationTv = findViewById(R.id.mLocationTv);
        ImageView mCloseIv = findViewById(R.id.mCloseIv);
        mAboutMeTv = findViewById(R.id.mAboutMeTv);
        mIntroductionTv = findViewById(R.id.mIntroductionTv);
        mInterestedInTv = findViewById(R.id.mInterestedInTv);
        mInterestedGenderTv = findViewById(R.id.mInterestedGenderTv);
        mProfileTv = findViewById(R.id.mProfileTv);
        mSuperLikeIv = findViewById(R.id.mSuperLikeIv);
        mNopeIv = findViewById(R.id.mNopeIv);
        mLikeIv = findViewById(R.id.mLikeIv);
        mInputAreaCl = findViewById(R.id.mInputAreaCl);
        mMsgEt = findViewById(R.id.mMsgEt);
        TextView mSendTv = findViewById(R.id.mSendTv);
        mMultiStateView = findViewById(R.id.mMultiStateView);
        mVipGuideIv = findViewById(R.id.mVipGuideIv);
        mProfileLl = findViewById(R.id.mProfileLl);
        TextView mRetryTv = findViewById(R.id.mRetryTv);
        ImageView mMaskIv = findViewById(R.id.mMaskIv);

        ConstraintLayout mBottomCl = findViewById(R.id.mBottomCl);
        // Runs after layout. Bottom padding is screen height minus the mask image's top minus the
        // nav bar height, with 0 used when the nav bar is hidden. Example: 2400 − 1900 − 120 gives
        // 380 px.
        mBottomCl.post(() -> {
            int navBarHeight = BarUtils.isNavBarVisible(this) ? BarUtils.getNavBarHeight() : 0;
            mBottomCl.setPadding(mBottomCl.getPaddingLeft(), mBottomCl.getPaddingTop(), mBottomCl.getPaddingRight(),
                    ScreenUtils.getScreenHeight() - mMaskIv.getTop() - navBarHeight);
        });

        // A tap on the bottom area closes the soft keyboard.
        mBottomCl.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(this);
        });
        mCloseIv.setOnClickListener(v -> finish());

        // Starts the detail request. The placeholder data below is shown while it runs, and the
        // retry button repeats the same request for the same user id.
        mPresenter.getUserDetailToShow(userId);

        mRetryTv.setOnClickListener(v -> mPresenter.getUserDetailToShow(userId));
        // Besides filling the header, this creates profileDetailPhotoAdapter and the banner, which
        // getFriendDetailSuccess then uses.
        showPlaceholderData(mProfilePlaceholderData);

        // The VIP guide is shown only to users who are not VIP; the mVipLauncher result re-runs
        // this same check.
        if (FastUserUtil.getInstance().isVip()) {
            mVipGuideIv.setVisibility(View.GONE);
        } else {
            mVipGuideIv.setVisibility(View.VISIBLE);
        }
        mVipGuideIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Opens the VIP screen with feature id 3; the launcher's callback refreshes the
                // guide's visibility.
                mVipLauncher.launch(3);
            }
        });

        // A non-VIP tap does nothing. Empty text shows a toast. Nothing is sent, and the input is
        // not cleared, until details have loaded, because the receiver's hx user name comes from
        // detail.
        mSendTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (!FastUserUtil.getInstance().isVip()) {
                    return;
                }

                String msgToSend = mMsgEt.getText().toString();
                if (TextUtils.isEmpty(msgToSend)) {
                    ErrorToast.show(ProfileDetailActivity.this, getString(R.string.enter_content));
                    return;
                }

                if (detail == null) {
                    return;
                }
                // The input is cleared before the message is built from msgToSend, which already
                // holds a copy of the text.
                mMsgEt.setText("");
                EMMessage emMessage = EMMessage.createTxtSendMessage(msgToSend, detail.getHxImUserName());
                KeyboardUtils.hideSoftInput(ProfileDetailActivity.this);
                // The success callback posts the match-check and conversation-refresh events and
                // then tells the presenter this user was chatted with.
                mPresenter.sendMsg(emMessage, detail.getAvatar(), new SimpleMsgStatusCallback() {
                    @Override
                    public void onSuccess() {
                        EventBus.getDefault().post(new NewMatchCheckEvent(detail.getId()));
                        EventBus.getDefault().post(new RefreshConversationListEvent());

                        mPresenter.chatByMatched(detail.getId());
                    }
                });

                // The chat screen opens right after sendMsg is called, without waiting for the
                // send callback.
                mQuickReplyLauncher.launch(detail.buildInteractiveReq());
            }
        });

        // Runs on every layout pass. The keyboard overlap is decor height − visible bottom −
        // (decor height − input area bottom), which is the input area bottom minus the visible
        // bottom. Example: 2400 − 1500 − (2400 − 2300) = 800, so the view scrolls by 860. With no
        // keyboard the result is zero or less, and the scroll resets to 0.
        mMultiStateView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // 获得屏幕整体的高度
            int hight = getWindow().getDecorView().getHeight();
            // 获得键盘高度
            int keyboardHeight = hight - rect.bottom - (hight - mInputAreaCl.getBottom());
            if (keyboardHeight > 0) {
                mMultiStateView.scrollTo(0, keyboardHeight + 60);
            } else {
                mMultiStateView.scrollTo(0, 0);
            }

        });
    }

    /**
     * Fills the header from the Intent's placeholder data and builds the banner showing only the
     * head photo, so the page has content before the detail request returns.
     */
    private void showPlaceholderData(ProfilePlaceholderData data) {

        int age = data.getAge();

        try {
            // Each id is cast to int and looked up. The Pair's second value is the display name. "
            // • " goes before city and district even when the province is missing. Any exception
            // leaves the location text as it was in the layout.
            Pair provinceObj = LocationJsonUtil.getInstance().getProvinceObj((int) data.getProvince());
            Pair cityObj = LocationJsonUtil.getInstance().getCity((int) data.getCity());
            Pair districtObj = LocationJsonUtil.getInstance().getDistrict((int) data.getDistrict());
            StringBuffer locationBuffer = new StringBuffer();

            if (provinceObj != null) {
                locationBuffer.append((String) provinceObj.second);
            }

            if (cityObj != null) {
                locationBuffer.append(" • ");
                locationBuffer.append((String) cityObj.second);
            }

            if (districtObj != null) {
                locationBuffer.append(" • ");
                locationBuffer.append((String) districtObj.second);
            }

            mLocationTv.setText(locationBuffer);
        } catch (Exception e) {

        }

        String genderAndStatus = data.getGenderAndStatus();
        String head = data.getHead();
        String nickname = data.getNickName();

        if (!TextUtils.isEmpty(nickname)) {
            // Names longer than 15 characters keep the first 15 plus "...", so a 20-character name
            // shows 18 characters. An empty name leaves the layout text.
            mNameAndAgeTv.setText(nickname.length() > 15 ? nickname.substring(0, 15) + "..." : nickname);
        }
        // Age 0 is treated as unknown and left unset.
        if (age != 0) {
            mAgeTv.setText(age + "");
        }

        if (!TextUtils.isEmpty(genderAndStatus)) {
            mGenderAndStatusTv.setText(genderAndStatus);
        }

        // The first argument is true while the current user has fewer than 3 public photos. The
        // same test is reused for the preview's LOCK extra and in getFriendDetailSuccess.
        profileDetailPhotoAdapter = new ProfileDetailPhotoAdapter(FastUserUtil
                .getInstance().getUserDetail().getPublicPicUrl().size() < 3, ossSuffix);
        // The head photo comes first, so the banner has one page before details arrive; the public
        // photos are appended behind it later.
        realPublicPhotoUrl.add(head);
        // The banner does not loop or autoplay and keeps up to 7 pages off screen.
        mBannerBvp.setLifecycleRegistry(getLifecycle())
                .setAdapter(profileDetailPhotoAdapter)
                .setCanLoop(false)
                .setOffScreenPageLimit(7)
                .setAutoPlay(false)
                .setOnPageClickListener((view, position) -> {
                    // Click debounce: after a click accepted at 1000 ms, a click at 1500 ms is
                    // dropped and one at 1800 ms is accepted.
                    long curTime = System.currentTimeMillis();
                    if (curTime - lastClickTime < 700) {
                        return;
                    }

                    lastClickTime = curTime;

                    // The preview gets its own copy of the banner data, and PAGE_LIMIT equals its
                    // size; with the head and 3 photos that is 4.
                    ArrayList<String> imgList = new ArrayList<>(mBannerBvp.getData());
                    Intent intent = new Intent(this, FriendPublicPhotoPreviewActivity.class);
                    intent.putStringArrayListExtra("MULTI_BIG_IMAGE_KEY", imgList);
                    intent.putExtra("PREVIEW_INDEX", position);
                    intent.putExtra("PAGE_LIMIT", imgList.size());
                    intent.putExtra("LOCK", FastUserUtil.getInstance().getUserDetail().getPublicPicUrl().size() < 3);
                    intent.putExtra("KEY_OSS_SUFFIX", mProfilePlaceholderData.getOssSuffix());
                    // Launched through mShowBigImageCompletePhotoLauncher, whose OK result turns
                    // off the adapter's complete-profile guide.
                    mShowBigImageCompletePhotoLauncher.launch(intent);
                })
                .setIndicatorSliderColor(getColor(R.color.C_59FFFFFF), getColor(R.color.C_FFFFFF))
                .setIndicatorSliderRadius(SizeUtils.dp2px(2))
                .setIndicatorMargin(0, 0, 0, SizeUtils.dp2px(20))
                .create(realPublicPhotoUrl);
    }

    /**
     * Lays the attribute views into rows of three. A 1 dp divider goes between neighbours in a
     * row, but not after the third item or the last item. statisticsInfoCount returns at most nine
     * views, so the three branches cover every non-empty list.
     */
    private void showMyProfile(final List<TextView> tv) {
        LinearLayout mLineLayout0;
        LinearLayout mLineLayout1;
        LinearLayout mLineLayout2;
        // One row for up to three items. With two items the row is A, divider, B.
        if (tv.size() <= 3) {
            mLineLayout0 = new LinearLayout(this);
            // weightSum 3 is set only on the last row, so a short final row keeps each item at one
            // third of the width instead of stretching it. Full rows sum to 3 through the items'
            // own weights.
            mLineLayout0.setWeightSum(3);
            //设置布局 高度 宽度
            mLineLayout0.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mLineLayout0.setPadding(0, SizeUtils.dp2px(15), 0, SizeUtils.dp2px(15));
            for (int i = 1; i <= tv.size(); i++) {
                mLineLayout0.addView(tv.get(i - 1));
                // i % 3 != 0 skips the divider after a third item, and i != size skips it after
                // the last item.
                if (i % 3 != 0 && i != tv.size()) {
                    mLineLayout0.addView(buildLineView());
                }
            }
            mProfileLl.addView(mLineLayout0);
        } else if (tv.size() <= 6) {
            mLineLayout0 = new LinearLayout(this);
            mLineLayout1 = new LinearLayout(this);
            mLineLayout1.setWeightSum(3);
            //设置布局 高度 宽度
            mLineLayout0.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mLineLayout0.setPadding(0, SizeUtils.dp2px(15), 0, SizeUtils.dp2px(15));
            mLineLayout1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mLineLayout1.setPadding(0, SizeUtils.dp2px(15), 0, SizeUtils.dp2px(15));
            for (int i = 1; i <= tv.size(); i++) {
                TextView mTextView = tv.get(i - 1);
                if (i <= 3) {
                    mLineLayout0.addView(mTextView);
                    if (i % 3 != 0) {
                        mLineLayout0.addView(buildLineView());
                    }
                } else {
                    mLineLayout1.addView(mTextView);
                    if (i % 3 != 0 && i != tv.size()) {
                        mLineLayout1.addView(buildLineView());
                    }
                }
            }
            mProfileLl.addView(mLineLayout0);
            mProfileLl.addView(mLineLayout1);
        } else if (tv.size() <= 9) {
            mLineLayout0 = new LinearLayout(this);
            mLineLayout1 = new LinearLayout(this);
            mLineLayout2 = new LinearLayout(this);
            mLineLayout2.setWeightSum(3);
            //设置布局 高度 宽度
            mLineLayout0.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mLineLayout0.setPadding(0, SizeUtils.dp2px(15), 0, SizeUtils.dp2px(15));
            mLineLayout1.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mLineLayout1.setPadding(0, SizeUtils.dp2px(15), 0, SizeUtils.dp2px(15));
            mLineLayout2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mLineLayout2.setPadding(0, SizeUtils.dp2px(15), 0, SizeUtils.dp2px(15));
            for (int i = 1; i <= tv.size(); i++) {
                TextView mTextView = tv.get(i - 1);
                if (i <= 3) {
                    mLineLayout0.addView(mTextView);
                    if (i % 3 != 0) {
                        mLineLayout0.addView(buildLineView());
                    }
                } else if (i <= 6) {
                    mLineLayout1.addView(mTextView);
                    if (i % 3 != 0) {
                        mLineLayout1.addView(buildLineView());
                    }
                } else {
                    mLineLayout2.addView(mTextView);
                    if (i % 3 != 0 && i != tv.size()) {
                        mLineLayout2.addView(buildLineView());
                    }
                }
            }
            mProfileLl.addView(mLineLayout0);
            mProfileLl.addView(mLineLayout1);
            mProfileLl.addView(mLineLayout2);
        }

    }

    /**
     * The text is capped at 16 characters by the LengthFilter and ellipsized on one line, with the
     * icon drawn above it. A width of 0 with weight 1 gives each view an equal share of its row.
     */
    private TextView buildTextView(String ids, int img) {
        TextView tv = new TextView(this);
        tv.setText(ids);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv.setMaxLines(1);
        tv.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, img, 0, 0);
        tv.setTextColor(ContextCompat.getColor(this, R.color.C_262626));
        tv.setCompoundDrawablePadding(SizeUtils.dp2px(10));
        LinearLayout.LayoutParams mTvLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvLp.weight = 1;
        tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        tv.setLayoutParams(mTvLp);
        return tv;
    }

    /**
     * The new Intent's extras are not read, so the page keeps showing the user it was opened for.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Divider 1 dp wide that fills the row height minus 8 dp at the top and bottom.
     */
    private ImageView buildLineView() {
        ImageView view = new ImageView(this);

        // 设置背景颜色
        view.setBackgroundColor(ContextCompat
                .getColor(this, R.color.C_F2F2F2));

        // 设置参数
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                SizeUtils.dp2px(1),
                ViewGroup.LayoutParams.MATCH_PARENT);
        lineParams.bottomMargin = SizeUtils.dp2px(8);
        lineParams.topMargin = SizeUtils.dp2px(8);
        view.setLayoutParams(lineParams);
        return view;
    }

    @Override
    protected void onPause() {
        // mBannerBvp is still null when initView finished early because of invalid placeholder
        // data.
        if (mBannerBvp != null) {
            mBannerBvp.stopLoop();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mBannerBvp != null) {
            mBannerBvp.startLoop();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mBannerBvp != null) {
            mBannerBvp.stopLoop();
        }
        super.onDestroy();
        // Unregistered after super.onDestroy; registration happened at the start of initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fills the page from the loaded details, replaces the placeholder values, appends the photos
     * to the banner, and saves detail last.
     */
    @Override
    public void getFriendDetailSuccess(FriendDetailResp detail) {

        // The adapter's guide button opens PublicPicActivity through mCompletePublicPicLauncher.
        profileDetailPhotoAdapter.setOnGuideBtnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mCompletePublicPicLauncher.launch(0);
            }
        });

        // Appended after the head URL. With three public photos the banner shows four pages once
        // refreshData runs at the end of this method.
        realPublicPhotoUrl.addAll(detail.getPublicPhotoUrlStr());
        // Recomputed from the current user's photo count, which may have changed since the adapter
        // was built.
        profileDetailPhotoAdapter.setCompleteProfileGuide(FastUserUtil.getInstance().getUserDetail().getPublicPicUrl().size() < 3);
        mMoreIv.setOnClickListener(v -> showMoreDialog(detail));
        mNameAndAgeTv.setText(detail.getNickname().length() > 15 ? detail.getNickname().substring(0, 15) + "..." : detail.getNickname());
        mAgeTv.setText(detail.getAge() + "");
        // The verify badge shows only when isVerify equals 2.
        mVerifyIv.setVisibility(detail.getIsVerify() == 2 ? View.VISIBLE : View.GONE);

        // Uses the server time stored under "L_SERVER_TIME" and falls back to the device clock.
        // vipEndTime is multiplied by 1000 to compare in milliseconds, so an end time of 5000
        // becomes 5,000,000.
        long currentTimeMillis = Hawk.get("L_SERVER_TIME", System.currentTimeMillis());
        mVipIv.setVisibility(detail.getVipEndTime() * 1000L > currentTimeMillis ? View.VISIBLE : View.GONE);
        // Gender 1 maps to the boy string; every other value maps to girl.
        String genderAndStatus = getString(detail.getGender() == 1 ? R.string.boy : R.string.girl);

        // relationship is a 1-based index into the array: 2 picks element 1. Values of 0 or less
        // add no status.
        if (detail.getRelationship() > 0) {
            String statusStr = getResources().getStringArray(R.array.relationship)[detail.getRelationship() - 1];
            genderAndStatus = genderAndStatus + " • " + statusStr;
        }

        mGenderAndStatusTv.setText(genderAndStatus);
        // Same location lookup as in showPlaceholderData, now using the loaded detail's ids.
        try {
            Pair provinceObj = LocationJsonUtil.getInstance().getProvinceObj((int) detail.getProvince());
            Pair cityObj = LocationJsonUtil.getInstance().getCity((int) detail.getCity());
            Pair districtObj = LocationJsonUtil.getInstance().getDistrict((int) detail.getDistrict());
            StringBuffer locationBuffer = new StringBuffer();
            if (provinceObj != null) {
                locationBuffer.append((String) provinceObj.second);
            }
            if (cityObj != null) {
                locationBuffer.append(" • ");
                locationBuffer.append((String) cityObj.second);
            }
            if (districtObj != null) {
                locationBuffer.append(" • ");
                locationBuffer.append((String) districtObj.second);
            }
            mLocationTv.setText(locationBuffer);
        } catch (Exception e) {
        }

        String personalInfo = detail.getPersonalInfo();
        // The about-me title and text are hidden together when the introduction is empty.
        if (!TextUtils.isEmpty(personalInfo)) {
            mIntroductionTv.setText(personalInfo);
            mAboutMeTv.setVisibility(View.VISIBLE);
            mIntroductionTv.setVisibility(View.VISIBLE);
        } else {
            mAboutMeTv.setVisibility(View.GONE);
            mIntroductionTv.setVisibility(View.GONE);
        }

        // Only the first comma-separated value counts: "1" shows boy, anything else shows girl, so
        // "2,1" shows girl.
        String g = detail.getInterestGender().split(",")[0];

        mInterestedGenderTv.setText(getString(g.equals("1") ? R.string.boy : R.string.girl));
        mInterestedGenderTv.setVisibility(View.VISIBLE);
        mInterestedInTv.setVisibility(View.VISIBLE);

        // Sets button icons and listeners from the like flags before detail is saved below. The
        // listeners use the object passed in.
        setInteractiveEvent(detail);

        List<TextView> tvList = statisticsInfoCount(detail);
        // With no attributes set, both the attribute rows and their title are hidden.
        if (tvList.isEmpty()) {
            mProfileLl.setVisibility(View.GONE);
            mProfileTv.setVisibility(View.GONE);
        } else {
            showMyProfile(tvList);
        }

        // Switches from loading to content, and only then stores detail, which enables the send
        // and quick-reply paths.
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        this.detail = detail;
        mBannerBvp.refreshData(realPublicPhotoUrl);
    }

    /**
     * Precedence is super like, then like, then nope. Super like disables all three buttons, like
     * leaves only super like enabled, and nope leaves like and super like enabled. When no flag is
     * 1 the icons and enabled states stay as they are. The listeners are set again on every call.
     */
    private void setInteractiveEvent(FriendDetailResp detail) {
        if (detail.getIsSuperLike() == 1) {
            mSuperLikeIv.setImageResource(R.drawable.icon_profile_superlike_unenabled);
            mLikeIv.setImageResource(R.drawable.icon_profile_like_unenabled);
            mNopeIv.setImageResource(R.drawable.icon_profile_nope_unenabled);
            mLikeIv.setEnabled(false);
            mNopeIv.setEnabled(false);
            mSuperLikeIv.setEnabled(false);
        } else if (detail.getIsLike() == 1) {
            mSuperLikeIv.setImageResource(R.drawable.icon_profile_card_superlike_checked);
            mLikeIv.setImageResource(R.drawable.icon_profile_like_unenabled);
            mNopeIv.setImageResource(R.drawable.icon_profile_nope_unenabled);
            mLikeIv.setEnabled(false);
            mNopeIv.setEnabled(false);
            mSuperLikeIv.setEnabled(true);

        } else if (detail.getIsNope() == 1) {
            mSuperLikeIv.setImageResource(R.drawable.icon_profile_card_superlike_checked);
            mLikeIv.setImageResource(R.drawable.icon_profile_card_like_checked);
            mNopeIv.setImageResource(R.drawable.icon_profile_nope_unenabled);
            mLikeIv.setEnabled(true);
            mSuperLikeIv.setEnabled(true);
            mNopeIv.setEnabled(false);
        }

        mLikeIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mPresenter.like(detail.getId(), detail.getHxImUserName());
            }
        });
        mNopeIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mPresenter.nope(detail.getId());
            }
        });
        // Not debounced, unlike the other two buttons. Non-VIP users are sent to the VIP screen
        // with feature id 9 instead.
        mSuperLikeIv.setOnClickListener(v -> {
            if (FastUserUtil.getInstance().isVip()) {
                mPresenter.superLike(detail.getId(), detail.getHxImUserName());
            } else {
                mVipLauncher.launch(9);
            }
        });

        // The buttons become visible only once details have loaded.
        mLikeIv.setVisibility(View.VISIBLE);
        mNopeIv.setVisibility(View.VISIBLE);
        mSuperLikeIv.setVisibility(View.VISIBLE);
    }

    /**
     * Bottom sheet with report, block and cancel. Report and block close the sheet first, then
     * open their own dialog for the same user.
     */
    private void showMoreDialog(FriendDetailResp detail) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_block_report)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.mReportTv, v -> {
                            dialog.dismiss();
                            showReportReasonDialog(detail);
                        });
                        holder.setOnClickListener(R.id.mBlockTv, v -> {
                            dialog.dismiss();
                            showConfirmBlackDialog(detail);
                        });
                        holder.setOnClickListener(R.id.mCancelTv, v -> dialog.dismiss());
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .show(getSupportFragmentManager());
    }

    /**
     * Centred block confirmation. OK shows a loading dialog and then asks the presenter to block
     * by user id and hx name; blockSuccess later closes the page.
     */
    private void showConfirmBlackDialog(FriendDetailResp detail) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_block_confirm)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.mCancelTv, v -> dialog.dismiss());
                        holder.setOnClickListener(R.id.mOkTv, v -> {
                            dialog.dismiss();
                            showLoadingDialog(ProfileDetailActivity.this, null);
                            mPresenter.block(detail.getId(), detail.getHxImUserName());
                        });
                    }
                })
                .setMargin(50)
                .setGravity(Gravity.CENTER)
                .show(getSupportFragmentManager());
    }

    /**
     * Each reason view sends its own code: stolen photo 1, scam 2, content 3, abusive 4, sensitive
     * 5. reportSuccess then shows the success dialog.
     */
    private void showReportReasonDialog(FriendDetailResp detail) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_report_reason)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.mStolenPhtoTv, v -> {
                            dialog.dismiss();
                            mPresenter.report(detail.getId(), 1);
                        });
                        holder.setOnClickListener(R.id.mScamTv, v -> {
                            dialog.dismiss();
                            mPresenter.report(detail.getId(), 2);
                        });
                        holder.setOnClickListener(R.id.mContentTv, v -> {
                            dialog.dismiss();
                            mPresenter.report(detail.getId(), 3);
                        });
                        holder.setOnClickListener(R.id.mAbusiveTv, v -> {
                            dialog.dismiss();
                            mPresenter.report(detail.getId(), 4);
                        });
                        holder.setOnClickListener(R.id.mSensitiveTv, v -> {
                            dialog.dismiss();
                            mPresenter.report(detail.getId(), 5);
                        });
                        holder.setOnClickListener(R.id.mCancelTv, v -> dialog.dismiss());
                    }
                })
                .setGravity(Gravity.BOTTOM)
                .show(getSupportFragmentManager());
    }

    /**
     * Builds one icon-and-text view for each attribute that is set, in a fixed order, with at most
     * nine views. Each value is 0 when unset and otherwise a 1-based index into its string array;
     * height 3 shows the height array's element 2.
     */
    private List<TextView> statisticsInfoCount(FriendDetailResp detail) {
        int height = detail.getHeight();
        int bodyType = detail.getBodyType();
        int eyeColor = detail.getEyeColor();
        int hairColor = detail.getHairColor();
        int occupation = detail.getOccupation();
        int education = detail.getEducation();
        int ethnicity = detail.getEthnicity();
        int drinking = detail.getDrinking();
        int smoking = detail.getSmoking();

        List<TextView> tvList = new ArrayList<>();
        if (height != 0) {
            String[] mHeightArray = getResources().getStringArray(R.array.height);
            tvList.add(buildTextView(mHeightArray[height - 1], R.drawable.icon_profile_height));
        }
        if (bodyType != 0) {
            String[] mBodyTypeArray = getResources().getStringArray(R.array.body_type);
            tvList.add(buildTextView(mBodyTypeArray[bodyType - 1], R.drawable.icon_profile_body_type));
        }
        if (eyeColor != 0) {
            String[] mEyeColorArray = getResources().getStringArray(R.array.eye_color);
            tvList.add(buildTextView(mEyeColorArray[eyeColor - 1], R.drawable.icon_profile_eye_color));
        }
        if (hairColor != 0) {
            String[] mHairColorArray = getResources().getStringArray(R.array.hair_color);
            tvList.add(buildTextView(mHairColorArray[hairColor - 1], R.drawable.icon_profile_hair_color));
        }
        if (occupation != 0) {

            String[] mOccupationArray = getResources().getStringArray(R.array.occ);
            tvList.add(buildTextView(mOccupationArray[occupation - 1], R.drawable.icon_profile_profession));
        }
        if (education != 0) {
            String[] mEducationArray = getResources().getStringArray(R.array.education);
            tvList.add(buildTextView(mEducationArray[education - 1], R.drawable.icon_profile_education));
        }
        if (ethnicity != 0) {
            String[] mEthnicityArray = getResources().getStringArray(R.array.ethnicity);
            tvList.add(buildTextView(mEthnicityArray[ethnicity - 1], R.drawable.icon_profile_ethnicty));
        }
        if (drinking != 0) {
            String[] mDrinkingArray = getResources().getStringArray(R.array.drinking);
            tvList.add(buildTextView(mDrinkingArray[drinking - 1], R.drawable.icon_profile_drinking));
        }
        if (smoking != 0) {
            String[] mSmokingArray = getResources().getStringArray(R.array.smoking);
            tvList.add(buildTextView(mSmokingArray[smoking - 1], R.drawable.icon_profile_smoking));
        }
        return tvList;
    }

    /**
     * For a ReqException with code -91 or -92, shows a non-cancelable dialog and locks the page.
     * Other ReqException codes change nothing. Any other error switches to the error state, where
     * retry repeats the request.
     */
    @Override
    public void getFriendDetailFailed(Throwable e, int userId) {
        if (e instanceof ReqException) {
            int errorCode = ((ReqException) e).getErrorCode();
            if (errorCode == -91 || errorCode == -92) {
                CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_has_been_locked) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        TextView mDeleteTv = v.findViewById(R.id.mDeleteTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                        TextView mDescTv = v.findViewById(R.id.mDescTv);
                        // Code -91 shows the locked text; -92 shows the applied-to-delete text.
                        mDescTv.setText(errorCode == -91 ? getString(R.string.user_has_been_locked) : getString(R.string.has_applied_delete));
                        mDeleteTv.setText(getString(R.string.delete));
                        mDeleteTv.setOnClickListener(v1 -> {
                            dialog.dismiss();
                            // Uses the placeholder's hx id because detail was never loaded. The
                            // record is marked as blocked so the caller learns about it through
                            // finish().
                            mPresenter.deleteConversation(mProfilePlaceholderData.getHxUserId());
                            mPresenter.mInteractiveRecord.block = true;

                            finish();
                        });
                        mCancelTv.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                        .setCancelable(false)
                        .setMaskColor(getResources().getColor(R.color.C_8C262626, null));

                // Only the icons change here; the buttons' enabled states and listeners are left
                // as they are.
                mSuperLikeIv.setImageResource(R.drawable.icon_profile_superlike_unenabled);
                mLikeIv.setImageResource(R.drawable.icon_profile_like_unenabled);
                mNopeIv.setImageResource(R.drawable.icon_profile_nope_unenabled);
                mMsgEt.setEnabled(false);
                mMoreIv.setVisibility(View.INVISIBLE);
                hideViewWhenUserSuspend();
            }
        } else {
            // Non-request errors show the error view, which holds the retry button.
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    private void hideViewWhenUserSuspend() {
        mProfileTv.setVisibility(View.GONE);
        mInputAreaCl.setVisibility(View.GONE);
    }

    @Override
    public void superLikeFailed() {

    }

    /**
     * Post code 100 also opens the add-photo dialog. In every case the super-like button gets back
     * its active icon and is enabled.
     */
    @Override
    public void superLikeFailed(InteractiveBean interactiveBean, int postCode) {
        if (postCode == 100) {
            showAddPublicPhotoDialog();
        }
        mSuperLikeIv.setImageResource(R.drawable.icon_profile_card_superlike_checked);
        mSuperLikeIv.setEnabled(true);
    }

    /**
     * Registered as a field initializer, so registration happens during construction, before the
     * activity starts, as registerForActivityResult requires. Opens the chat screen for the user
     * in the InteractiveBean.
     */
    private final ActivityResultLauncher<InteractiveBean> mQuickReplyLauncher =
            registerForActivityResult(new ActivityResultContract<InteractiveBean, FinishAction>() {

                @Override
                public Intent createIntent(@NonNull Context context, InteractiveBean interactiveBean) {
                    ChatObjInfo chatObjInfo = new ChatObjInfo();
                    chatObjInfo.setSysUserId(interactiveBean.getUserId());
                    chatObjInfo.setGender(interactiveBean.getGender());
                    chatObjInfo.setNickName(interactiveBean.getNickName());
                    chatObjInfo.setAvatar(interactiveBean.getAvatar());
                    chatObjInfo.setProvince(interactiveBean.getProvince());
                    chatObjInfo.setDistrict(interactiveBean.getDistrict());
                    chatObjInfo.setCity(interactiveBean.getCity());
                    chatObjInfo.setAge(interactiveBean.getAge());
                    chatObjInfo.setHxUserId(interactiveBean.getHxUserId());
                    Intent intent = new Intent(ProfileDetailActivity.this, ChatActivity.class);
                    // CLEAR_TOP makes an existing chat activity in the task come to the front
                    // instead of stacking a new one on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
                    return intent;
                }

                @Override
                public FinishAction parseResult(int resultCode, @Nullable Intent intent) {
                    // A FinishAction is read only from an OK result that carries an Intent;
                    // otherwise the callback gets null and does nothing.
                    if (resultCode == RESULT_OK && intent != null) {
                        return intent.getParcelableExtra("KEY_FINISH_ACTION");
                    }

                    return null;
                }
            }, finishAction -> {
                if (finishAction == null) {
                    return;
                }

                if (detail == null) {
                    return;
                }

                String hxUserId = finishAction.blockHxUserId();
                if (TextUtils.isEmpty(hxUserId)) {
                    return;
                }

                // When the chat screen blocked this same user, the record is marked as blocked and
                // the page closes.
                if (hxUserId.equals(detail.getHxImUserName())) {
                    mPresenter.mInteractiveRecord.block = true;
                    finish();
                }
            });

    /**
     * Opens the VIP screen with the given feature id. Only an OK result, mapped to 1, re-checks
     * VIP status to show or hide the guide.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher =
            registerForActivityResult(new ActivityResultContract<Integer, Integer>() {

                @Override
                public Intent createIntent(@NonNull Context context, Integer featureId) {
                    Intent intent = new Intent(ProfileDetailActivity.this, VipActivityDialogStyle.class);
                    intent.putExtra("FEATURE_ID", featureId);
                    return intent;
                }

                @Override
                public Integer parseResult(int resultCode, @Nullable Intent intent) {
                    if (resultCode != RESULT_OK) {
                        return 0;
                    }

                    return 1;
                }
            }, result -> {
                if (result != 1) {
                    return;
                }

                if (FastUserUtil.getInstance().isVip()) {
                    mVipGuideIv.setVisibility(View.GONE);
                } else {
                    mVipGuideIv.setVisibility(View.VISIBLE);
                }
            });

    /**
     * Refreshes the buttons from detail, marks the record as matched and opens the match screen.
     * ORIGIN_PAGE is this class's simple name, "ProfileDetailActivity".
     */
    @Override
    public void matchedSuccess(InteractiveBean interactiveBean) {
        setInteractiveEvent(detail);
        ChatObjInfo chatObjInfo = new ChatObjInfo();
        chatObjInfo.setSysUserId(interactiveBean.getUserId());
        chatObjInfo.setGender(interactiveBean.getGender());
        chatObjInfo.setNickName(interactiveBean.getNickName());
        chatObjInfo.setAvatar(interactiveBean.getAvatar());
        chatObjInfo.setProvince(interactiveBean.getProvince());
        chatObjInfo.setDistrict(interactiveBean.getDistrict());
        chatObjInfo.setCity(interactiveBean.getCity());
        chatObjInfo.setAge(interactiveBean.getAge());
        chatObjInfo.setHxUserId(interactiveBean.getHxUserId());
        Intent intent = new Intent(this, NewMatchSuccessActivity.class);
        intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
        intent.putExtra("ORIGIN_PAGE", this.getClass().getSimpleName());
        mPresenter.mInteractiveRecord.matched = true;
        startActivity(intent);
    }

    /**
     * The reported user id is not used; the success dialog's Done button closes the page.
     */
    @Override
    public void reportSuccess(String msg, int userId) {
        showReportSuccessDialog();
    }


    /**
     * Its single Done button dismisses the dialog and closes the page.
     */
    private void showReportSuccessDialog() {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_report_success)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.mDoneTv, v -> {
                            dialog.dismiss();
                            finish();
                        });
                    }
                })
                .setMargin(40)
                .show(getSupportFragmentManager());
    }

    /**
     * Every exit path passes through here: close, nope, block, delete, report done, and a block
     * coming back from chat. Each returns RESULT_OK with the interaction record.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();

        InteractiveRecord interactiveRecord = mPresenter.mInteractiveRecord;
        // The hx id comes from the loaded detail, otherwise from the placeholder, and is "" when
        // neither exists.
        interactiveRecord.hxUserId = detail == null
                ? mProfilePlaceholderData == null ? "" : mProfilePlaceholderData.getHxUserId()
                : detail.getHxImUserName();
        intent.putExtra(KEY_INTERACTIVE_RECORD, mPresenter.mInteractiveRecord);

        // -1 means the presenter has no like total, and the extra is then left out.
        int likeTotal = mPresenter.currentLikeTotal();
        if (likeTotal != -1) {
            intent.putExtra(KEY_FAKE_LIKED_TOTAL, likeTotal);
        }

        setResult(RESULT_OK, intent);
        super.finish();
    }


    /**
     * Shows the server message, marks the record as blocked and closes the page.
     */
    @Override
    public void blockSuccess(String msg, int userId) {
        ToastUtils.showShort(msg);
        mPresenter.mInteractiveRecord.block = true;
        finish();
    }

    /**
     * Does nothing while a dialog is already showing. Within this class the dialog is dismissed
     * only by onCompleteProfilePhotoEvent, because it cannot be cancelled and its cancel button is
     * hidden.
     */
    @Override
    public void showAddPublicPhotoDialog() {
        if (mCompeteProfileDialog != null && mCompeteProfileDialog.isShow()) {
            return;
        }


        mCompeteProfileDialog = CustomDialog.build(new OnBindView<CustomDialog>(R.layout.dialog_complete_profile) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mCompleteTv = v.findViewById(R.id.mCompleteTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                // Opens the edit screen but leaves the dialog up behind it.
                mCompleteTv.setOnClickListener(v12 -> startActivity(new Intent(ProfileDetailActivity.this, EditMeActivity.class)));
                mCancelTv.setVisibility(View.GONE);
            }
        })
                .setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
        mCompeteProfileDialog.show();
    }

    /**
     * Opens PublicPicActivity. On an OK result, provided the placeholder extra still has a
     * positive user id, the banner's complete-profile guide is turned off and the adapter is
     * redrawn.
     */
    private final ActivityResultLauncher<Integer> mCompletePublicPicLauncher =
            registerForActivityResult(new ActivityResultContract<Integer, Integer>() {

                @Override
                public Intent createIntent(@NonNull Context context, Integer featureId) {
                    return new Intent(ProfileDetailActivity.this, PublicPicActivity.class);
                }

                @Override
                public Integer parseResult(int resultCode, @Nullable Intent intent) {
                    if (resultCode != RESULT_OK) {
                        return 0;
                    }

                    return 1;
                }
            }, result -> {
                if (result != 1) {
                    return;
                }

                ProfilePlaceholderData parcelableExtra = getIntent().getParcelableExtra(KEY_PLACEHOLDER_DATA);
                if (parcelableExtra == null || parcelableExtra.getUserId() <= 0 || parcelableExtra.getUserId() == -1) {
                    return;
                }

                profileDetailPhotoAdapter.setCompleteProfileGuide(false);
                profileDetailPhotoAdapter.notifyDataSetChanged();
            });

    /**
     * Passes the prepared preview Intent through unchanged. An OK result from the preview turns
     * off the complete-profile guide, just like the photo launcher above.
     */
    private final ActivityResultLauncher<Intent> mShowBigImageCompletePhotoLauncher =
            registerForActivityResult(new ActivityResultContract<Intent, Integer>() {

                @Override
                public Intent createIntent(@NonNull Context context, Intent input) {
                    return input;
                }

                @Override
                public Integer parseResult(int resultCode, @Nullable Intent intent) {
                    if (resultCode != RESULT_OK) {
                        return 0;
                    }

                    return 1;
                }
            }, result -> {
                if (result != 1) {
                    return;
                }

                ProfilePlaceholderData parcelableExtra = getIntent().getParcelableExtra(KEY_PLACEHOLDER_DATA);
                if (parcelableExtra == null || parcelableExtra.getUserId() <= 0 || parcelableExtra.getUserId() == -1) {
                    return;
                }

                profileDetailPhotoAdapter.setCompleteProfileGuide(false);
                profileDetailPhotoAdapter.notifyDataSetChanged();
            });


    /**
     * Runs only when at least one new photo was uploaded and the dialog exists. The field is then
     * cleared so the next call builds a fresh dialog.
     */
    @Subscribe
    public void onCompleteProfilePhotoEvent(PublicPhotoUploadSuccessEvent publicPhotoUploadSuccessEvent) {
        if (publicPhotoUploadSuccessEvent.getNewPhotoSize() <= 0) {
            return;
        }

        if (mCompeteProfileDialog == null) {
            return;
        }

        mCompeteProfileDialog.dismiss();
        mCompeteProfileDialog = null;
    }

    /**
     * Marks the detail as liked, then uses the InteractiveBean form with
     * detail.buildInteractiveReq(), so details must already be loaded.
     */
    @Override
    public void matchedSuccess() {
        detail.setIsLike(1);
        matchedSuccess(detail.buildInteractiveReq());
    }

    /**
     * The nope is recorded on detail and the buttons are refreshed before the page closes and
     * returns its result.
     */
    @Override
    public void nopeSuccess() {
        detail.setIsNope(1);
        setInteractiveEvent(detail);

        finish();
    }

    /**
     * Marks the detail as liked so setInteractiveEvent disables like and nope and leaves super
     * like available.
     */
    @Override
    public void onLikeSuccess() {
        detail.setIsLike(1);
        setInteractiveEvent(detail);
    }

    /**
     * Does not open the VIP screen when it is already the current activity, comparing by simple
     * class name. Otherwise opens it with feature id 7 and the countdown end time.
     */
    @Override
    public void countDown(long countDownEndTime) {
        if (App.getInstance().getCurrentActivity().getClass().getSimpleName().equals(VipActivityDialogStyle.class.getSimpleName())) {
            return;
        }
        Intent intent = new Intent(ProfileDetailActivity.this, VipActivityDialogStyle.class);
        intent.putExtra("FEATURE_ID", 7);
        intent.putExtra("KEY_COUNT_DOWN_END_TIME", countDownEndTime);
        startActivity(intent);
    }

    @Override
    public boolean isHotJoin() {
        return isHotJoin;
    }

    /**
     * Records the super like and disables all three buttons, then shows a bottom dialog for
     * sending a first message. When matched is true, closing the dialog in any way opens the match
     * screen.
     */
    @Override
    public void superLikeSuccess(boolean matched) {
        // Closes the loading dialog that the presenter's super-like flow had shown.
        dismissLoadingDialog();

        mPresenter.mInteractiveRecord.superLike = true;
        detail.setIsSuperLike(1);
        setInteractiveEvent(detail);

        CustomDialog.build()
                .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
                    @Override
                    public void onBind(CustomDialog dialog, View v) {
                        CircleImageView mFriendCiv = v.findViewById(R.id.mFriendCiv);
                        RecyclerView mRecommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);
                        EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
                        TextView mSendTv = v.findViewById(R.id.mSendTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                        ConstraintLayout mSuperLikeCl = v.findViewById(R.id.mSuperLikeCl);

                        // The other user's avatar, with the default profile image used as
                        // placeholder and on error.
                        Glide.with(ProfileDetailActivity.this)
                                .load(detail.getAvatar())
                                .error(R.drawable.icon_def_profile)
                                .placeholder(R.drawable.icon_def_profile)
                                .into(mFriendCiv);

                        // Reads the stored list under "LIST_RECOMMEND_CHAT" and keeps only entries
                        // whose level is "matched". A null or empty store leaves the list empty.
                        List<RecommendChatResp> stored = Hawk.get("LIST_RECOMMEND_CHAT", null);
                        List<RecommendChatResp> recommendChats = new ArrayList<>();
                        boolean noWrapNotAvailable = stored == null || stored.isEmpty();
                        if (!noWrapNotAvailable) {
                            for (RecommendChatResp recommendChatResp : stored) {
                                if (recommendChatResp.getLevel().equals("matched")) {
                                    recommendChats.add(recommendChatResp);
                                }
                            }
                        }

                        // The suggestion list is shown only when at least one "matched" entry
                        // exists.
                        if (!recommendChats.isEmpty()) {
                            RecommendChatSuperLikeAdapter recommendChatSuperLikeAdapter = new RecommendChatSuperLikeAdapter(
                                    recommendChats,
                                    detail.getNickname()
                            );
                            mRecommendContentRlv.setAdapter(recommendChatSuperLikeAdapter);
                            // Tapping a suggestion puts its text, filled with the nickname, into
                            // the input. The cursor moves to the end only while the input has
                            // focus.
                            recommendChatSuperLikeAdapter.setOnItemClickListener((adapter, view, position) -> {
                                String content = recommendChatSuperLikeAdapter.getItem(position).getContent(detail.getNickname());
                                mChatContentEt.setText(content);
                                if (mChatContentEt.hasFocus()) {
                                    mChatContentEt.setSelection(mChatContentEt.getText().toString().length());
                                }
                            });
                            mRecommendContentRlv.setVisibility(View.VISIBLE);
                        } else {
                            mRecommendContentRlv.setVisibility(View.GONE);
                        }

                        // Both backgrounds are built once per dialog, and the text watcher
                        // switches between them as the input goes empty or non-empty.
                        Drawable sendEnbaledDrawable = new DrawableCreator.Builder()
                                .setRipple(true, getColor(R.color.C_FFFFFF))
                                .setCornersRadius(SizeUtils.dp2px(30))
                                .setSolidColor(getColor(R.color.C_974DFF))
                                .setGradientColor(getColor(R.color.C_D559FF), getColor(R.color.C_974DFF))
                                .build();

                        Drawable sendDisabledDrawable = new DrawableCreator.Builder()
                                .setRipple(true, getColor(R.color.C_FFFFFF))
                                .setSolidColor(getColor(R.color.C_C2C2C2))
                                .setCornersRadius(SizeUtils.dp2px(30))
                                .build();

                        // Empty input does nothing. Otherwise the hidden conversation with this
                        // user is deleted, the message is sent, a refresh event is posted at once
                        // and again on success, and the dialog closes without waiting.
                        mSendTv.setOnClickListener(v1 -> {
                            String sendMsg = mChatContentEt.getText().toString();
                            if (TextUtils.isEmpty(sendMsg)) {
                                return;
                            }

                            EMMessage message = EMMessage.createTxtSendMessage(sendMsg, detail.getHxImUserName());
                            mPresenter.deleteNoShowHxConversation(detail.getHxImUserName());
                            mPresenter.sendMsg(message, detail.getAvatar(), new SimpleMsgStatusCallback() {
                                @Override
                                public void onSuccess() {
                                    EventBus.getDefault().post(new NewMatchCheckEvent(detail.getId()));
                                    EventBus.getDefault().post(new RefreshConversationListEvent());
                                    mPresenter.chatByMatched(detail.getId());
                                }
                            });

                            EventBus.getDefault().post(new RefreshConversationListEvent());

                            // Dismissing here also fires onDismiss, which opens the match screen
                            // when matched is true.
                            dialog.dismiss();
                        });
                        mChatContentEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // The background stays as set in the layout until the first edit;
                                // after that it follows whether the input is empty.
                                if (TextUtils.isEmpty(mChatContentEt.getText().toString())) {
                                    mSendTv.setBackground(sendDisabledDrawable);
                                } else {
                                    mSendTv.setBackground(sendEnbaledDrawable);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        // Cancel only closes the dialog, so the match screen still opens when
                        // matched is true.
                        mCancelTv.setOnClickListener(v1 -> dialog.dismiss());

                        // Taps on the dialog body or on the surrounding box hide the keyboard
                        // instead of closing the dialog.
                        mSuperLikeCl.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                KeyboardUtils.hideSoftInput(ProfileDetailActivity.this);
                            }
                        });
                        dialog.getDialogImpl().boxCustom.setOnClickListener(new SingleClickListener() {
                            @Override
                            public void onSingleClick(View v) {
                                KeyboardUtils.hideSoftInput(ProfileDetailActivity.this);
                            }
                        });
                    }
                })
                .setAutoUnsafePlacePadding(true)
                .setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.C_EC262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100)
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                        super.onDismiss(dialog);
                        // Runs for every dismiss, whether from send or cancel. Unlike
                        // matchedSuccess, no ORIGIN_PAGE extra is added.
                        if (!matched) {
                            return;
                        }

                        // Match data is built from detail rather than from an InteractiveBean.
                        ChatObjInfo chatObjInfo = new ChatObjInfo();
                        chatObjInfo.setSysUserId(detail.getId());
                        chatObjInfo.setGender(detail.getGender());
                        chatObjInfo.setNickName(detail.getNickname());
                        chatObjInfo.setAvatar(detail.getAvatar());
                        chatObjInfo.setProvince(detail.getProvince());
                        chatObjInfo.setDistrict(detail.getDistrict());
                        chatObjInfo.setCity(detail.getCity());
                        chatObjInfo.setAge(detail.getAge());
                        chatObjInfo.setHxUserId(detail.getHxImUserName());

                        Intent intent = new Intent(ProfileDetailActivity.this, NewMatchSuccessActivity.class);
                        intent.putExtra("CHAT_OBJ_KEY", chatObjInfo);
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * Non-cancelable prompt showing the current user's avatar, loaded at 250 by 250. "Maybe later"
     * only closes it; the verify button closes it and opens VerifyActivity.
     */
    @Override
    public void showVerifyDialog() {

        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_verify_first_hint) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mGoToVerifyTv = v.findViewById(R.id.mGoToVerifyTv);
                TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                CircleImageView mVerifyHeadCiv = v.findViewById(R.id.mVerifyHeadCiv);
                Glide.with(Utils.getApp())
                        .load(FastUserUtil.getInstance().getUserDetail().getAvatar()
                                + "?x-oss-process=image/resize,m_fill,h_250,w_250")
                        .error(R.drawable.icon_head_def)
                        .placeholder(R.drawable.icon_head_def)
                        .into(mVerifyHeadCiv);
                mMaybeLaterTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });

                mGoToVerifyTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        mVerifyLauncher.launch(1);
                    }
                });
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100)
                .setExitAnimDuration(100);
    }

    /**
     * Opens VerifyActivity. Only an OK result, mapped to 1, posts UserDetailUpdateSuccessEvent
     * with false.
     */
    private final ActivityResultLauncher<Integer> mVerifyLauncher =
            registerForActivityResult(new ActivityResultContract<Integer, Integer>() {

                @Override
                public Intent createIntent(@NonNull Context context, Integer input) {
                    return new Intent(ProfileDetailActivity.this, VerifyActivity.class);
                }

                @Override
                public Integer parseResult(int resultCode, @Nullable Intent intent) {
                    if (resultCode == RESULT_OK) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }, t -> {
                if (t == 1) {
                    EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
                }
            });
}
