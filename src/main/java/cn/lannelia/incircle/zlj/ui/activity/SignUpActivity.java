/*
 * Runs a two-step sign-up flow in a ViewPager2 with swiping disabled, so pages change only through
 * switchPage, which also records mCurrentPageIndex for the back arrow and system back. Both
 * fragments fill the shared SignUpReq obtained through getSignUpReq. finishSignUp then shows
 * loading and asks the presenter to upload the avatar and register. The presenter callbacks chain
 * onward: success fetches user details, and onUserDetail posts SignUpSuccessEvent and opens
 * MainActivity. A nickname error returns to page 0, and a failed avatar check shows a retry
 * dialog.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.req.SignUpReq;
import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.event.SignUpSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.SignUpPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.SignUpContact;
import cn.lannelia.incircle.zlj.ui.adapter.ViewPagerFragmentAdapter;
import cn.lannelia.incircle.zlj.ui.fragment.SignUpFragment1;
import cn.lannelia.incircle.zlj.ui.fragment.SignUpFragment3;
import cn.lannelia.incircle.zlj.widget.MaskLoadingMsgImpl;

import com.bumptech.glide.Glide;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.library.zldbaselibrary.ui.dialog.ILoading;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Describe:注册页
 */
public class SignUpActivity extends BaseTitleBarActivity<SignUpContact.View, SignUpPresenter> implements SignUpContact.View {
    private ViewPager2 mFragmentVp;
    /**
     * Order matters: index 0 is SignUpFragment1 and index 1 is SignUpFragment3, and later code
     * casts by these indexes.
     */
    private List<Fragment> mRegisterFragment = new ArrayList<>();
    /**
     * Single request object shared by both steps and sent in finishSignUp.
     */
    private SignUpReq mSignUpReq = new SignUpReq();
    /**
     * Set only by switchPage; back handling reads this value instead of asking the pager.
     */
    private int mCurrentPageIndex = 0;
    public static final String PHONE_NUMBER = "PHONE_NUMBER";
    /**
     * Phone number passed in PHONE_NUMBER; when non-empty it is copied into mSignUpReq before the
     * fragments are built.
     */
    public String loginAfterPhoneNumber = "";

    @Override
    public int layoutId() {
        return R.layout.activity_sign_up;
    }

    @Override
    public SignUpPresenter initPresenter() {
        return new SignUpPresenter();
    }

    @Override
    public void initView(Bundle saveInstance) {
        super.initView(saveInstance);
        loginAfterPhoneNumber = getIntent().getStringExtra(PHONE_NUMBER);

        if (!TextUtils.isEmpty(loginAfterPhoneNumber)) {
            mSignUpReq.setPhone(loginAfterPhoneNumber);
        }

        initFragment();
        mTitleTv.setText(getString(R.string.sign_up));
        mTitleTv.setTextSize(19F);
        mTitleTv.setTextColor(getColor(R.color.C_262626));
    }

    //初始化Fragment
    private void initFragment() {
        mFragmentVp = findViewById(R.id.mFragmentVp);
        ImageView mSignup1 = findViewById(R.id.mSignup1);
        ImageView mSignup2 = findViewById(R.id.mSignup2);
        mFragmentVp.setUserInputEnabled(false);
        SignUpFragment1 signUpFragment1 = new SignUpFragment1();
        SignUpFragment3 signUpFragment3 = new SignUpFragment3();
        mRegisterFragment.add(signUpFragment1);
        mRegisterFragment.add(signUpFragment3);
        mFragmentVp.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), getLifecycle(), mRegisterFragment));
        // Updates the two step bars: page 0 colors only the first bar, page 1 colors both. The
        // back arrow is hidden on the first step.
        mFragmentVp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    mBackIv.setVisibility(View.INVISIBLE);
                    mSignup1.setImageResource(R.color.C_974DFF);
                    mSignup2.setImageResource(R.color.C_C8C8C8);
                } else if (position == 1) {
                    mBackIv.setVisibility(View.VISIBLE);
                    mSignup1.setImageResource(R.color.C_974DFF);
                    mSignup2.setImageResource(R.color.C_974DFF);
                }
            }
        });
        // On step 2 the back arrow returns to step 1; on step 1 it closes the page.
        mBackIv.setOnClickListener((v) -> {
            switch (mCurrentPageIndex) {
                case 0:
                    finish();
                    break;
                case 1:
                    switchPage(0);
                    break;
            }
        });
        // Hidden at start because the pager opens on page 0.
        mBackIv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Follows the same rule as the back arrow: system back leaves the page only from the first
        // step.
        switch (mCurrentPageIndex) {
            case 0:
                super.onBackPressed();
                break;
            case 1:
                switchPage(0);
                break;
        }
    }


    /**
     * Bottom edge of the step header in pixels, relative to its parent; before layout this is 0.
     */
    public int getHeadHeight() {
        View mSignupLl = findViewById(R.id.mSignupLl);
        return mSignupLl.getBottom();
    }

    @Override
    public ILoading initLoading() {
        // Routes loading-layer messages to the error toast of the fragment on screen, using the
        // pager's current item rather than mCurrentPageIndex.
        return new MaskLoadingMsgImpl() {
            @Override
            public void showMsg(String msg) {
                switch (mFragmentVp.getCurrentItem()) {
                    case 0:
                        SignUpFragment1 fragment1 = (SignUpFragment1) mRegisterFragment.get(0);
                        fragment1.showErrorToast(msg);
                        break;
                    case 1:
                        SignUpFragment3 fragment3 = (SignUpFragment3) mRegisterFragment.get(1);
                        fragment3.showErrorToast(msg);
                        break;
                }
            }
        };
    }

    /**
     * Animates the pager and records the index. Only 0 and 1 match a page and a back-handling
     * case.
     */
    public void switchPage(int pageIndex) {
        mFragmentVp.setCurrentItem(pageIndex, true);
        mCurrentPageIndex = pageIndex;
    }

    public SignUpReq getSignUpReq() {
        return mSignUpReq;
    }

    /**
     * The loading dialog stays up through upload, registration and the user detail fetch;
     * onUserDetail dismisses it.
     */
    public void finishSignUp() {
        showLoadingDialog(this, null);
        mPresenter.uploadHeadAndSignUp(mSignUpReq);
    }

    @Override
    public void onRegisterNickNameError() {
        switchPage(0);
    }

    /**
     * The returned LoginInfo is not used here; the flow continues by fetching user details from
     * the server.
     */
    @Override
    public void onSignUpSuccess(LoginInfo loginInfo) {
        mPresenter.getUserDetailByServer();
    }


    @Override
    public void onUserDetail(UserDetail userDetail) {
        // The event is posted before MainActivity starts and before this page finishes.
        EventBus.getDefault().post(new SignUpSuccessEvent());
        dismissLoadingDialog();
        startActivity(new Intent(SignUpActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onAvatarCheckFailed(String message, String avatarLocationPath) {
        // Shows a non-cancelable dialog with the rejected local avatar and the server message.
        // Retry reopens the avatar flow on step 2 through SignUpFragment3 and dismisses the
        // dialog.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_avatar_check_failed) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                CircleImageView civAvatar = v.findViewById(R.id.mAvatarCiv);
                TextView tvFailedDesc = v.findViewById(R.id.mFailedDescTv);
                TextView tvRetry = v.findViewById(R.id.mRetryTv);
                Glide.with(SignUpActivity.this).load(avatarLocationPath).into(civAvatar);

                tvRetry.setOnClickListener(rt -> {
                    SignUpFragment3 fragment3 = (SignUpFragment3) mRegisterFragment.get(1);
                    fragment3.toggleAvatarCheckFailedView(true);
                    fragment3.showPhotoFormatHintDialog();
                    dialog.dismiss();
                });
                tvFailedDesc.setText(message);
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.C_8C262626, null));
    }
}
