/*
 * Hosts the Likes and Top Picks pages in a ViewPager2 with swiping turned off, switched by a
 * RadioGroup on top. The radio listener moves the pager and the page callback checks the matching
 * button and bolds its label, so both stay in step whichever side changes; DiscoverPageChangeEvent
 * and changePageByPosition move the pager too. In check mode only Likes is added and the switcher
 * and line image are hidden. The Likes label shows the red-dot like count, and resumes keep asking
 * the child LikeMeFragment's presenter for Likes data until one request has gone out.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.event.DiscoverPageChangeEvent;
import cn.lannelia.incircle.zlj.presenter.SearchPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.SearchContact;
import cn.lannelia.incircle.zlj.ui.adapter.ViewPagerFragmentAdapter;
import cn.lannelia.incircle.zlj.utils.CommonInfo;

import com.blankj.utilcode.util.BarUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverFragment extends BaseDatingMvpFragment<SearchContact.View, SearchPresenter>
        implements SearchContact.View {

    private RadioGroup mRg;
    private RadioButton mLikesRb;
    private RadioButton mTopPicksRb;
    private ViewPager2 mVp;
    /**
     * Page fragments in pager order: Likes at 0, and Top Picks at 1 only outside check mode.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Turns true once a LikeMeFragment child was found and asked to load, which stops
     * firstLoadLikeMeData from repeating.
     */
    private boolean isLoadData = false;
    @Override
    public int layoutId() {
        return R.layout.fragment_discover;
    }

    @Override
    public SearchPresenter initPresenter() {
        return new SearchPresenter();
    }

    @Override
    public void initView(View view) {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mRg = view.findViewById(R.id.mRg);
        ConstraintLayout mRootCl = view.findViewById(R.id.mRootCl);
        mLikesRb = view.findViewById(R.id.mLikesRb);
        mTopPicksRb = view.findViewById(R.id.mTopPicksRb);
        ImageView mLineIv = view.findViewById(R.id.mLineIv);
        // Posted so the padding is read after layout; the status bar height is added to the top
        // padding and left and right padding become 0.
        mRootCl.post(() -> {
            mRootCl.setPadding(0, mRootCl.getPaddingTop() + BarUtils.getStatusBarHeight(), 0, mRootCl.getPaddingBottom());
        });

        mVp = view.findViewById(R.id.mVp);
        // Runs after mRg and mVp are found, since the pager setup and its callbacks use them.
        initViewPagerFragment();
        //顶部切换
        mRg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.mLikesRb) {
                mVp.setCurrentItem(0);
            } else if (checkedId == R.id.mTopPicksRb) {
                mVp.setCurrentItem(1);
            }
        });
        // The line image follows the same check-mode rule as the switcher.
        mLineIv.setVisibility(CommonInfo.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);
    }

    /**
     * 审核模式下只显示Likes页、隐藏顶部切换
     */
    private void initViewPagerFragment() {
        //Likes
        LikeMeFragment likeMeFragment = new LikeMeFragment();
        fragmentList.add(likeMeFragment);
        //Top Picks
        if (!CommonInfo.getInstance().isCheckMode()) {
            fragmentList.add(new TopPicksFragment());
        }
        mRg.setVisibility(CommonInfo.getInstance().isCheckMode() ? View.GONE : View.VISIBLE);
        // Pages live in the child fragment manager, which is where firstLoadLikeMeData later looks
        // for the LikeMeFragment.
        mVp.setAdapter(new ViewPagerFragmentAdapter(getChildFragmentManager(), getLifecycle(), fragmentList));
        mVp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Only positions 0 and 1 are mapped; checking a button here fires the RadioGroup
                // listener, which asks for the page already shown.
                if (position == 0) {
                    mRg.check(R.id.mLikesRb);
                    mLikesRb.setTypeface(Typeface.DEFAULT_BOLD);
                    mTopPicksRb.setTypeface(Typeface.DEFAULT);
                } else if (position == 1) {
                    mRg.check(R.id.mTopPicksRb);
                    mLikesRb.setTypeface(Typeface.DEFAULT);
                    mTopPicksRb.setTypeface(Typeface.DEFAULT_BOLD);
                }
            }
        });
        //禁止左右滑动
        mVp.setUserInputEnabled(false);
        //Likes数量
        RedDotNotification.getInstance().observe(this, notification -> {
            // Negative totals show as 0 and anything over 99 as "99+ ": 150 gives "99+ " and 7
            // gives "7 ", each followed by the likes string.
            int count = Math.max(notification.getLikeMeTotal(), 0);
            String countStr = count > 99 ? "99+ " : count + " ";
            mLikesRb.setText(countStr + getString(R.string.likes));
        });
    }

    public void changePageByPosition(int position) {
        // Jumps straight to the page without a scroll animation.
        mVp.setCurrentItem(position, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChanged(DiscoverPageChangeEvent event) {
        //只接受0、1
        int targetPosition = event.getIndex();
        if (targetPosition < 0) {
            return;
        } else if (targetPosition > 1) {
            return;
        }
        // Delivered on the main thread per the subscription, so the pager is touched from the UI
        // thread.
        mVp.setCurrentItem(targetPosition, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        //第一次加载Likes数据
        firstLoadLikeMeData();
    }

    /**
     * Searches the child fragments because the pager creates them itself; if no LikeMeFragment
     * exists yet, isLoadData stays false and the next onResume tries again.
     */
    public void firstLoadLikeMeData() {
        if(isLoadData) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof LikeMeFragment) {
                LikeMeFragment likeMeFragment = (LikeMeFragment) fragment;
                likeMeFragment.mPresenter.getLikedMeInfo(false);
                isLoadData = true;
            }
        }
    }

    /**
     * Reads the pager, so initView must have run first.
     */
    public int currentPageIndex(){
        return mVp.getCurrentItem();
    }

    /**
     * 第一次是否加载Like数据
     */
    public boolean isLoadData() {
        return isLoadData;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
