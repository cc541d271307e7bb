package cn.lannelia.incircle.zlj.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.req.FriendCardInfoReq;
import cn.lannelia.incircle.zlj.presenter.MeetPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.MeetContact;
import cn.lannelia.incircle.zlj.ui.activity.FilterActivity;

/**
 * MainActivity's page 0. It hosts one child page at a time, picked from its header: the card deck
 * (HotFragment), the people nearby (NearbyFragment) or the flip cards (FlipCardFragment, which has
 * its own filter). The header's filter button opens the search filter for the other two.
 */
public class MeetFragment extends BaseDatingMvpFragment<MeetContact.View, MeetPresenter> implements MeetContact.View {

    @Override
    public MeetPresenter initPresenter() {
        return new MeetPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_meet;
    }

    @Override
    public void initView(View view) {
        View filter = view.findViewById(R.id.mMeetFilterTv);
        filter.setOnClickListener(v -> adjustFilter());
        RadioGroup pages = view.findViewById(R.id.mMeetPagesRg);
        // Each page is made once, under its button's id as tag, then hidden and shown, so it keeps its state.
        pages.setOnCheckedChangeListener((group, checkedId) -> {
            Fragment page = getChildFragmentManager().findFragmentByTag(String.valueOf(checkedId));
            FragmentTransaction pick = getChildFragmentManager().beginTransaction().hide(shownPage());
            if (page == null) {
                page = checkedId == R.id.mMeetNearbyRb ? new NearbyFragment()
                        : checkedId == R.id.mMeetFlipRb ? new FlipCardFragment() : new HotFragment();
                pick.add(R.id.mMeetContainerFl, page, String.valueOf(checkedId));
            }
            filter.setVisibility(page instanceof OnFilterAdjustedListener ? View.VISIBLE : View.GONE);
            pick.show(page).commit();
        });
        // A restored child is kept; only a fresh page adds the deck.
        if (getChildFragmentManager().findFragmentById(R.id.mMeetContainerFl) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.mMeetContainerFl, new HotFragment(), String.valueOf(R.id.mMeetCardsRb)).commit();
        }
    }

    private Fragment shownPage() {
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page.getId() == R.id.mMeetContainerFl && !page.isHidden()) {
                return page;
            }
        }
        return null;
    }

    private OnFilterAdjustedListener currentPage() {
        return (OnFilterAdjustedListener) shownPage();
    }

    /**
     * Opens FilterActivity with the hosted page's current filter, unless the page intercepts the
     * tap. The edited filter comes back through onFilterAdjusted.
     */
    public void adjustFilter() {
        OnFilterAdjustedListener page = currentPage();
        if (page == null || page.filterIntercept()) {
            return;
        }
        mFilterLauncher.launch(page.currentFilter());
        requireActivity().overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.anim_activity_bottom_out);
    }

    private final ActivityResultLauncher<FriendCardInfoReq> mFilterLauncher = registerForActivityResult(new ActivityResultContract<FriendCardInfoReq, FriendCardInfoReq>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, FriendCardInfoReq input) {
            Intent intent = new Intent(requireContext(), FilterActivity.class);
            intent.putExtra(FilterActivity.FILTER_KEY, input);
            // FilterActivity closes at once without the page it was opened from.
            intent.putExtra(FilterActivity.EXT_ORIGIN, MeetFragment.class.getSimpleName());
            return intent;
        }

        @Override
        public FriendCardInfoReq parseResult(int resultCode, @Nullable Intent intent) {
            // A cancelled result or missing data yields null, which the callback ignores.
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return null;
            }
            return intent.getParcelableExtra(FilterActivity.FILTER_KEY);
        }
    }, req -> {
        OnFilterAdjustedListener page = currentPage();
        if (req == null || page == null) {
            return;
        }
        page.onFilterAdjusted(req);
    });
}
