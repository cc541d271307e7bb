/*
 * Shows a full-screen pager for browsing a list of image URLs passed in the intent, with a
 * "current/total" counter in the title bar. onCreate reads the URL list, the start index and an
 * optional offscreen page limit, and closes at once when the list is missing or empty. It then
 * styles the dark title bar and hands the list to MultiBigImageAdapter. A page-change callback
 * keeps the counter in step as the user swipes.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.ui.adapter.MultiBigImageAdapter;

import com.blankj.utilcode.util.BarUtils;

import java.util.ArrayList;

/**
 * Describe:大图浏览页
 */
public class ShowMultiBigImageActivity extends com.library.zldbaselibrary.ui.activity.BaseActivity {

    /**
     * Intent extra holding the ArrayList of image URLs; a null or empty list finishes the page.
     */
    public static final String MULTI_BIG_IMAGE_KEY = "MULTI_BIG_IMAGE_KEY";
    /**
     * Zero-based index of the image to open first; when absent it reads as -1, which opens page 0.
     */
    public static final String PREVIEW_INDEX = "PREVIEW_INDEX";
    /**
     * Offscreen page limit for the pager; when absent (-1) the pager's default is kept.
     */
    public static final String PAGE_LIMIT = "PAGE_LIMIT";


    @Override
    public int layoutId() {
        return R.layout.activity_show_big_photo;
    }

    /**
     * The loading and message hooks from the base class do nothing here, so calls to them show
     * nothing.
     */
    @Override
    public void showLoadingDialog(Context ctx, String message) {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showMsg(String msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> allPhotoUrl = getIntent().getStringArrayListExtra(MULTI_BIG_IMAGE_KEY);
        //没有图片时直接关闭页面
        if (allPhotoUrl == null || allPhotoUrl.isEmpty()) {
            finish();
            return;
        }

        int previewIndex = getIntent().getIntExtra(PREVIEW_INDEX, -1);
        int pageLimit = getIntent().getIntExtra(PAGE_LIMIT, -1);
        setStatusBarLightMode(false);
        setStatusBarColor(ContextCompat.getColor(this, R.color.C_333333));
        ViewPager2 photoVp = findViewById(R.id.mPhotoVp);
        ImageView mBackIv = findViewById(R.id.mBackIv);
        mBackIv.setImageResource(R.drawable.icon_back_white);
        ConstraintLayout titleBar = findViewById(R.id.mTitleBarCl);
        titleBar.setBackgroundColor(ContextCompat.getColor(this,R.color.C_333333));
        // Posted so it runs after layout. It adds the status bar height to the current top padding
        // so the bar's content sits below the status bar, and it sets left and right padding to 0.
        titleBar.post(() -> {
            int paddingTop =titleBar.getPaddingTop() + BarUtils.getStatusBarHeight();
            titleBar.setPadding(0, paddingTop, 0, titleBar.getPaddingBottom());
        });

        MultiBigImageAdapter multiImageAdapter = new MultiBigImageAdapter(allPhotoUrl);
        photoVp.setAdapter(multiImageAdapter);
        // -1 maps to the first page; any other value is passed to the pager as given.
        photoVp.setCurrentItem(previewIndex==-1?0:previewIndex,false);

        mBackIv.setOnClickListener(view -> {
            finish();
        });
        mBackIv.setImageResource(R.drawable.icon_white_close);
        TextView mRightTv = findViewById(R.id.mRightTv);
        mRightTv.setTextColor(getColor(R.color.C_FFFFFF));
        // The counter is one-based: previewIndex 2 with 5 URLs shows "3/5". When no index is
        // given, the text is left for the page callback to fill.
        if (previewIndex != -1) {
            previewIndex++;
            mRightTv.setText(previewIndex + "/" + allPhotoUrl.size());
        }
        mRightTv.setVisibility(View.VISIBLE);
        photoVp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                int indexOf = position;
                indexOf++;
                mRightTv.setText(indexOf + "/" + allPhotoUrl.size());
            }
        });

        // Set only when the caller supplied a limit.
        if (pageLimit != -1) {
            photoVp.setOffscreenPageLimit(pageLimit);
        }
    }


}
