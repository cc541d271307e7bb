/*
 * Shows a swipeable, full-screen preview of a friend's public photos, opened at a chosen index
 * with a "current/total" counter in the title bar. onCreate reads the URL list, start index,
 * preload limit, OSS suffix and lock flag from the intent and passes them to
 * FriendPublicPhotoLockAdapter. Tapping the adapter's add-photos view opens PublicPicActivity. An
 * OK result from that screen unlocks the adapter and reports RESULT_OK back to this screen's
 * caller. The lock flag is a static field, so it is shared by every instance and is overwritten
 * each time the screen is created.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.ui.adapter.FriendPublicPhotoLockAdapter;

import com.blankj.utilcode.util.BarUtils;

import java.util.ArrayList;

/**
 * 查看好友公共相册大图预览
 */
public class FriendPublicPhotoPreviewActivity extends com.library.zldbaselibrary.ui.activity.BaseActivity {
    public static final String KEY_OSS_SUFFIX = "KEY_OSS_SUFFIX";
    /**
     * Static, so the value read by the last onCreate is visible to all instances until the next
     * onCreate overwrites it.
     */
    public static boolean lock;
    private String ossSuffix;
    private FriendPublicPhotoLockAdapter friendPublicPhotoLockAdapter;
    private long lastClickTime = 0L;

    /**
     * The Integer input is ignored; the intent always targets PublicPicActivity, and the result
     * collapses to 1 for RESULT_OK and 0 for anything else.
     */
    private final ActivityResultLauncher<Integer> mCompletePublicPicLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @Override
        public Intent createIntent(Context context, Integer integer) {
            return new Intent(FriendPublicPhotoPreviewActivity.this, PublicPicActivity.class);
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode != RESULT_OK) {
                return 0;
            }
            return 1;
        }
    }, integer -> {
        // Only acts when the launched screen returned OK and the adapter holds at least two items;
        // then it unlocks the items and sets RESULT_OK so the caller can refresh its own state.
        if (integer != 1) return;
        if (friendPublicPhotoLockAdapter != null && friendPublicPhotoLockAdapter.getData().size() >= 2) {
            friendPublicPhotoLockAdapter.updateLockStatus(false);
            setResult(RESULT_OK);
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> allPhotoUrl = getIntent().getStringArrayListExtra(MULTI_BIG_IMAGE_KEY);
        // A missing or empty list leaves nothing to page through, so the screen closes before any
        // view is touched.
        if (allPhotoUrl == null || allPhotoUrl.isEmpty()) {
            finish();
            return;
        }
        final int previewIndex = getIntent().getIntExtra(PREVIEW_INDEX, -1);//预览下标
        int pageLimit = getIntent().getIntExtra(PAGE_LIMIT, -1);//预加载页数
        ossSuffix = getIntent().getStringExtra(KEY_OSS_SUFFIX);
        lock = getIntent().getBooleanExtra(LOCK, false);
        setStatusBarLightMode(false);
        setStatusBarColor(ContextCompat.getColor(this, R.color.C_333333));
        ViewPager2 pager = findViewById(R.id.mPhotoVp);
        ImageView backIv = findViewById(R.id.mBackIv);
        backIv.setImageResource(R.drawable.icon_back_white);
        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);
        mTitleBarCl.setBackgroundColor(ContextCompat.getColor(this, R.color.C_333333));
        // Posted so it runs after layout; it adds the status bar height to the existing top
        // padding, pushing the title content below the status bar.
        mTitleBarCl.post(() -> mTitleBarCl.setPadding(0, mTitleBarCl.getPaddingTop() + BarUtils.getStatusBarHeight()
                , 0, mTitleBarCl.getPaddingBottom()));
        friendPublicPhotoLockAdapter = new FriendPublicPhotoLockAdapter(allPhotoUrl, lock, ossSuffix);
        pager.setAdapter(friendPublicPhotoLockAdapter);
        friendPublicPhotoLockAdapter.addChildClickViewIds(R.id.mAddPhotosTv);
        friendPublicPhotoLockAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            long nowTime = System.currentTimeMillis();
            // Debounce of 700 ms: with a click at 1000 ms, a click at 1500 ms is dropped and
            // lastClickTime stays 1000, while a click at 1800 ms is accepted.
            if (nowTime - lastClickTime < 700) return;
            lastClickTime = nowTime;
            int id = view.getId();
            if (id == R.id.mAddPhotosTv) {
                mCompletePublicPicLauncher.launch(0);
            }
        });
        // The default of -1 means no index was supplied, so paging starts at the first photo.
        pager.setCurrentItem(previewIndex == -1 ? 0 : previewIndex, false);
        backIv.setOnClickListener(v -> finish());
        backIv.setImageResource(R.drawable.icon_white_close);
        TextView mRightTv = findViewById(R.id.mRightTv);
        mRightTv.setTextColor(getColor(R.color.C_FFFFFF));
        // The counter is 1-based, so index 2 of 5 photos shows "3/5". With no index, it is filled
        // only by the page callback below.
        if (previewIndex != -1) mRightTv.setText((previewIndex + 1) + "/" + allPhotoUrl.size());
        mRightTv.setVisibility(View.VISIBLE);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                mRightTv.setText((position + 1) + "/" + allPhotoUrl.size());
            }
        });
        // Only applied when supplied; ViewPager2 rejects values below 1 other than its default of
        // -1 with an IllegalArgumentException.
        if (pageLimit != -1) pager.setOffscreenPageLimit(pageLimit);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_show_big_photo;
    }

    /**
     * The loading and message hooks required by the base class are no-ops on this screen.
     */
    @Override
    public void showLoadingDialog(Context context, String msg) {

    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    public void showMsg(String msg) {

    }

    /**
     * Intent extra keys read in onCreate.
     */
    public static final String MULTI_BIG_IMAGE_KEY = "MULTI_BIG_IMAGE_KEY";
    public static final String PREVIEW_INDEX = "PREVIEW_INDEX";
    public static final String PAGE_LIMIT = "PAGE_LIMIT";
    public static final String KEY_PLACEHOLDER_DATA = "KEY_PLACEHOLDER_DATA";
    public static final String LOCK = "LOCK";
}
