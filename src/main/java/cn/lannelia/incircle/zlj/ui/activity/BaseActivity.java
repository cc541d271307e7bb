/*
 * Base activity whose onCreate runs a fixed order: set the content view from contentView(), style
 * the status and navigation bars, create the loading dialog, then call initView. Because of that
 * order, initView can already use the inflated views and mLoading. Subclasses change the look by
 * overriding the color, light-mode and visibility hooks.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.ui.dialog.CommonLoadingImpl;
import cn.lannelia.incircle.zlj.ui.dialog.ILoading;

import com.blankj.utilcode.util.BarUtils;

public abstract class BaseActivity extends AppCompatActivity {

    protected ILoading mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView());
        initBar();
        initDialog();
        initView(savedInstanceState);
    }

    /**
     * Uses the overridable hooks; by default the status bar is transparent with dark icons and the
     * navigation bar is white and visible.
     */
    private void initBar() {
        BarUtils.setStatusBarColor(this, statusBarColor());
        BarUtils.setNavBarColor(this, navBarColor());
        BarUtils.setNavBarVisibility(this, isVisibleNavBar());
        BarUtils.setStatusBarLightMode(this, isLightMode());
    }

    public int statusBarColor() {
        return ContextCompat.getColor(this, android.R.color.transparent);
    }

    public int navBarColor() {
        return ContextCompat.getColor(this, android.R.color.white);
    }

    protected abstract int contentView();

    public abstract void initView(Bundle savedInstanceState);

    /**
     * Subclasses may replace this; observers in BaseMvvmActivity skip their work when mLoading is
     * left null.
     */
    public void initDialog() {
        mLoading = new CommonLoadingImpl();
    }

    public boolean isLightMode() {
        return true;
    }

    public boolean isVisibleNavBar() {
        return true;
    }
}
