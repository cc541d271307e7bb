/*
 * Three-step password reset hosted in a ViewPager2 whose swiping is disabled. Page 0 takes the
 * email, page 1 the emailed code and page 2 the new password. The public methods
 * sendEmailVerifyCode, resendEmailVerifyCode, verifyUserCode and resetPwd each show a loading
 * dialog and call the presenter; its callbacks dismiss the dialog and move the pager forward.
 * mEmail and mVerifiedUserCode carry state between steps. A successful reset posts a
 * ResetPwdSuccessEvent with the new password and email, then closes the screen.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.req.ResetPwdReq;
import cn.lannelia.incircle.zlj.event.ResetPwdSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.ForgotPwdPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.ForgotPwdContact;
import cn.lannelia.incircle.zlj.ui.adapter.ViewPagerFragmentAdapter;
import cn.lannelia.incircle.zlj.ui.fragment.ForgotFragment1;
import cn.lannelia.incircle.zlj.ui.fragment.ForgotFragment2;
import cn.lannelia.incircle.zlj.ui.fragment.ForgotFragment3;
import cn.lannelia.incircle.zlj.utils.ErrorToast;

import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 忘记密码页面
 */
public class ForgotPwdActivity extends BaseDatingMvpActivity<ForgotPwdContact.View, ForgotPwdPresenter> implements  ForgotPwdContact.View  {

    private TextView mRightTv;
    private ImageView mBackIv;
    private ViewPager2 mFragmentVp;
    /**
     * Set when a code is first requested and overwritten by the email the presenter reports back;
     * getEmail exposes it to other classes.
     */
    private String mEmail;

    public String getEmail() {
        return mEmail;
    }

    /**
     * Code returned by a successful verification; resetPwd requires it and parses it to an int.
     */
    private String mVerifiedUserCode;

    private final List<Fragment> mForgotPwdFragment = new ArrayList<>();

    @Override
    public void showMsg(String msg) {

    }

    @Override
    public int layoutId() {
        return R.layout.activity_forgot_pwd;
    }

    @Override
    public ForgotPwdPresenter initPresenter() {
        return new ForgotPwdPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        mRightTv = findViewById(R.id.mRightTv);
        mBackIv = findViewById(R.id.mBackIv);

        setStatusBarLightMode(true);

        initFragment();
    }

    private void initFragment() {

        mFragmentVp  = findViewById(R.id.mFragmentVp);

        mFragmentVp.setUserInputEnabled(false); // 禁止滑动

        ForgotFragment1 mForgotFragment1 = new ForgotFragment1();

        ForgotFragment2 mForgotFragment2 = new ForgotFragment2();

        ForgotFragment3 mForgotFragment3 = new ForgotFragment3();

        mForgotPwdFragment.add(mForgotFragment1);

        mForgotPwdFragment.add(mForgotFragment2);

        mForgotPwdFragment.add(mForgotFragment3);

        mFragmentVp.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(),getLifecycle(),mForgotPwdFragment));

        mFragmentVp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {

                String strHtml = null;
                // Shows "n/3 steps" with the step number coloured. Positions outside 0 to 2 leave
                // strHtml null.
                switch (position){

                    case 0:

                        strHtml = "<font color='#974DFF'>1</font>/3 steps";
                        break;

                    case 1:

                        strHtml = "<font color='#974DFF'>2</font>/3 steps";
                        break;

                    case 2:

                        strHtml = "<font color='#974DFF'>3</font>/3 steps";
                        break;
                }

                mRightTv.setText(Html.fromHtml(strHtml));
            }
        });

        mBackIv.setOnClickListener(v -> {

            int position = mFragmentVp.getCurrentItem();

            // Page 0 closes the screen, page 1 slides back to the email step, and page 2 jumps
            // straight to the email step without animation.
            switch (position){

                case 0:

                    finish();
                    break;

                case 1:

                    mFragmentVp.setCurrentItem(0);
                    break;

                case 2:

                    mFragmentVp.setCurrentItem(0,false);
                    break;
            }
        });
    }

    public void sendEmailVerifyCode(String email) {

        // Stored before the request so resend and verify have an email even before the presenter
        // replies.
        mEmail = email;

        showLoadingDialog(this,null);

        mPresenter.sendEmailVerifyCode(email,false);
    }

    public void resendEmailVerifyCode(){

        // An empty mEmail means no code was ever requested, so the call is ignored silently.
        if(StringUtils.isEmpty(mEmail)){

            return;
        }

        showLoadingDialog(this,null);

        mPresenter.sendEmailVerifyCode(mEmail,true);
    }

    public void verifyUserCode(String strVerifyCode){

        if(StringUtils.isEmpty(mEmail)){

            return;
        }

        showLoadingDialog(this,null);

        mPresenter.verifyUserCode(mEmail,strVerifyCode);
    }

    @Override
    public void onVerifyCodeSendSuccess(String email,boolean isResendVerifyCode) {

        dismissLoadingDialog();

        mEmail = email;

        // The cast relies on initFragment adding ForgotFragment2 at index 1.
        ForgotFragment2 forgotFragment2 = (ForgotFragment2) mForgotPwdFragment.get(1);

        // A first send tells the fragment only if it is attached, then slides to the code page. A
        // resend only notifies the fragment and stays on the current page.
        if(!isResendVerifyCode) {

            if(forgotFragment2.isAdded()){

                forgotFragment2.verifyCodeSendSuccess();
            }

            mFragmentVp.setCurrentItem(1, true);
        }else{

            forgotFragment2.resendVerifyCodeSuccess();
        }
    }

    @Override
    public void onVerifyCodeSendFailed() {

    }

    @Override
    public void onVerifyUserCodeSuccess(String verifiedUserCode) {

        dismissLoadingDialog();

        mVerifiedUserCode = verifiedUserCode;

        mFragmentVp.setCurrentItem(2, true);
    }

    @Override
    public void onVerifyUserCodeFailed(String errorMsg) {

        dismissLoadingDialog();

        ErrorToast.show(this,errorMsg);
    }

    @Override
    public void onResetPwdSuccess(String newPwd) {

        EventBus.getDefault().post(new ResetPwdSuccessEvent(newPwd,mEmail));

        finish();
    }

    public void resetPwd(String mNewPwd){

        // Both values must be present; a missing one shows an error toast and sends nothing.
        if(StringUtils.isEmpty(mVerifiedUserCode)) {

            ErrorToast.show(this, getString(R.string.enter_your_verify_code));

            return;
        }

        if(StringUtils.isEmpty(mEmail)){

            ErrorToast.show(this,getString(R.string.please_enter_your_email));

            return;
        }

        // Integer.parseInt expects a numeric verified code; the final argument is a fixed 2.
        ResetPwdReq resetPwdReq = new ResetPwdReq(mNewPwd,mEmail,Integer.parseInt(mVerifiedUserCode),2);

        showLoadingDialog(this,null);

        mPresenter.resetPwd(resetPwdReq);
    }

    @Override
    public void onBackPressed() {

        // Page 0 defers to the default back handling. Page 1 and page 2 return to page 0 through
        // the final jump below rather than stepping back one page. Positions outside 0 to 2 return
        // without changing the page.
        int position = mFragmentVp.getCurrentItem();

        switch (position){

            case 0:

                super.onBackPressed();
                mFragmentVp.setCurrentItem(0,true);
                break;

            case 1:

                mFragmentVp.setCurrentItem(0,true);
                break;

            case 2:

                break;

            default:

                return;
        }

        mFragmentVp.setCurrentItem(0,false);
    }
}
