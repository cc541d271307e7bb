/*
 * Base screen with a shared title bar. initView binds five title bar views by id, styles the
 * status bar through initTitleBarColor, pushes the bar below the status bar, makes the back icon
 * close the screen and fills the title from titleBarText. Subclasses change the colors or the
 * title by overriding those two hooks.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.widget.CommonLoadingMsgImpl;

import com.blankj.utilcode.util.BarUtils;
import com.library.zldbaselibrary.presenter.BasePresenter;
import com.library.zldbaselibrary.ui.dialog.ILoading;
import com.library.zldbaselibrary.view.BaseView;

/**
 * 操作页面基类
 */
public abstract class BaseTitleBarActivity<V extends BaseView, P extends BasePresenter<V>>
        extends BaseDatingMvpActivity<V, P>
        implements BaseView {

    /**
     * These views are bound in initView and stay null until it runs; mTitleBarCl and mBackIv are
     * used without a null check, so subclass layouts need those ids.
     */
    public ConstraintLayout mTitleBarCl;
    public ImageView mBackIv;
    public TextView mTitleTv;
    public ImageView mRightIv;
    public TextView mRightTv;

    @Override
    public void initView(Bundle savedInstanceState) {
        mTitleBarCl = findViewById(R.id.mTitleBarCl);
        mBackIv = findViewById(R.id.mBackIv);
        mTitleTv = findViewById(R.id.mTitleTv);
        mRightIv = findViewById(R.id.mRightIv);
        mRightTv = findViewById(R.id.mRightTv);

        // Status bar styling runs first. The posted block then adds the status bar height to the
        // bar's existing top padding once the view is laid out, and sets the left and right
        // padding to zero.
        initTitleBarColor();

        //修改最外层布局距离status bar的距离
        mTitleBarCl.post(() -> mTitleBarCl
                .setPadding(
                        0,
                        mTitleBarCl.getPaddingTop() + BarUtils.getStatusBarHeight(),
                        0,
                        mTitleBarCl.getPaddingBottom()));

        mBackIv.setOnClickListener(v -> finish());

        if (mTitleTv != null) {
            mTitleTv.setText(titleBarText());
        }
    }

    /**
     * Default hook for a white status bar in light mode; override it for a different color.
     */
    public void initTitleBarColor() {
        setStatusBarColor(getResources().getColor(R.color.white));
        setStatusBarLightMode(true);
    }

    @Override
    public ILoading initLoading() {
        return new CommonLoadingMsgImpl();
    }

    /**
     * An empty default leaves the title blank; subclasses return their own text.
     */
    public String titleBarText() {
        return "";
    }
}
