package com.library.zldbaselibrary.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.library.zldbaselibrary.ui.dialog.ILoading;

/**
 * Sets layoutId() as the content view in onCreate, so subclasses find their views right after
 * super.onCreate(). The loading hooks of ILoading are left to subclasses.
 */
public abstract class BaseActivity extends AppCompatActivity implements ILoading {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
    }

    public abstract int layoutId();

    public void setStatusBarColor(int color) {
        BarUtils.setStatusBarColor(this, color);
    }

    public void setStatusBarLightMode(boolean isLightMode) {
        BarUtils.setStatusBarLightMode(this, isLightMode);
    }

    public void setStatusBarVisibility(boolean isVisible) {
        BarUtils.setStatusBarVisibility(this, isVisible);
    }
}
