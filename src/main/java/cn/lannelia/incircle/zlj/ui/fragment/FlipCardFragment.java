/*
 * Shows a page of randomly chosen profiles as flippable cards and lets the user reload, filter,
 * open a profile or like back. Loads go through mRandomProfileReq: setting its page triggers the
 * callback installed in initView, and the presenter answers with getRandomMeetCardInfoLoadSuccess
 * or getRandomFriendListInfoFailed, which fill the adapter or swap in a cached empty or
 * network-error view. A search-limit failure opens a dialog, deferred through delayShowDialog to
 * onResume while the main screen shows another page. Like-back events go to the presenter, and
 * matchedSuccess opens the match screen.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.bean.InteractiveBean;
import cn.lannelia.incircle.zlj.bean.ProfilePlaceholderData;
import cn.lannelia.incircle.zlj.bean.req.FriendCardInfoReq;
import cn.lannelia.incircle.zlj.bean.req.RandomProfileReq;
import cn.lannelia.incircle.zlj.bean.resp.FriendBaseInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.event.LikeBackEvent;
import cn.lannelia.incircle.zlj.presenter.FlipCardPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.FlipCardContact;
import cn.lannelia.incircle.zlj.ui.activity.FilterActivity;
import cn.lannelia.incircle.zlj.ui.activity.MainActivity;
import cn.lannelia.incircle.zlj.ui.activity.NewMatchSuccessActivity;
import cn.lannelia.incircle.zlj.ui.activity.ProfileDetailActivity;
import cn.lannelia.incircle.zlj.ui.adapter.FlipCardAdapter;
import cn.lannelia.incircle.zlj.widget.FlipCardItemDecoration;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.kennyc.view.MultiStateView;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;
import com.wajahatkarim3.easyflipview.EasyFlipView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FlipCardFragment extends BaseDatingMvpFragment<FlipCardContact.View, FlipCardPresenter>
        implements FlipCardContact.View {

    private RandomProfileReq mRandomProfileReq = new RandomProfileReq(1, 9);
    private MultiStateView mMultiStateView;
    /**
     * Starts without data; each success replaces the list, and failures that show an empty or
     * error view clear it.
     */
    private FlipCardAdapter mAdapter = new FlipCardAdapter(null);
    /**
     * Inflated lazily by buildEmptyView and reused, so its click listeners are attached once.
     */
    private View emptyView;
    /**
     * Inflated lazily by buildNetWorkErrorPage and reused the same way.
     */
    private View netWorkError;
    private CircleImageView mUserHeadCiv;
    private TextView mSubtitleTv;
    private ImageView mFilterIv;
    /**
     * Set when the search-limit dialog is requested while the main screen shows another page;
     * onResume then shows it.
     */
    private boolean delayShowDialog = false;

    private int getRandomPage() {
        //随机页码1或2
        int randomInt = new Random().nextInt(3);
        // nextInt(3) gives 0, 1 or 2 and 0 is raised to 1, so page 1 comes from two of the three
        // values and page 2 from one.
        return randomInt < 1 ? 1 : randomInt;
    }

    @Override
    public FlipCardPresenter initPresenter() {
        return new FlipCardPresenter();
    }


    @Override
    public int layoutId() {
        return R.layout.activity_flip_card;
    }

    @Override
    public void initView(View rootView) {
        // Paired with the unregister in onDestroyView, so a recreated view can register again.
        EventBus.getDefault().register(this);
        // Every load path here (start, retry, empty view, filter result) only sets a new random
        // page on this shared request, which hands each page on to the presenter's randSquare fetch.
        mRandomProfileReq.setOnPageSet(req -> mPresenter.getRandomFriendListInfo(req, false));
        // The callback is installed first so that this initial page is handed on as well.
        mRandomProfileReq.setPage(getRandomPage());
        mMultiStateView = rootView.findViewById(R.id.mMultiStateView);
        RecyclerView mCardRlv = rootView.findViewById(R.id.mCardRlv);
        TextView mStartMatchTv = rootView.findViewById(R.id.mStartMatchTv);
        mSubtitleTv = rootView.findViewById(R.id.mSubtitleTv);
        mFilterIv = rootView.findViewById(R.id.mFilterIv);
        TextView mRetryTv = rootView.findViewById(R.id.mRetryTv);
        mUserHeadCiv = rootView.findViewById(R.id.mUserHeadCiv);
        // Posted so the layout params are read after layout; the status bar height is added to the
        // top margin to push the avatar below it.
        mUserHeadCiv.post(() -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mUserHeadCiv.getLayoutParams();
            layoutParams.topMargin = layoutParams.topMargin + BarUtils.getStatusBarHeight();
            mUserHeadCiv.setLayoutParams(layoutParams);
        });
        //头像
        UserDetail userDetailByLocal = mPresenter.getUserDetailByLocal();
        // The avatar only loads when a locally stored user detail exists.
        if (userDetailByLocal != null) {
            Glide.with(this)
                    .load(userDetailByLocal.getAvatar())
                    .error(R.drawable.icon_head_def)
                    .placeholder(R.drawable.icon_head_def)
                    .into(mUserHeadCiv);
        }
        mUserHeadCiv.setOnClickListener(v -> {
            // The cast expects MainActivity as host; a detached fragment does nothing, otherwise
            // the main screen switches to page 3.
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity == null) {
                return;
            }
            mainActivity.switchPage(3);
        });
        mCardRlv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((adapter, rootCl, position) -> {
            EasyFlipView mFlipView = ((CardView) rootCl).findViewById(R.id.mFlipView);
            // A card showing its front flips on tap; a card already showing its back opens the
            // profile detail screen.
            if (mFlipView.getCurrentFlipState() == EasyFlipView.FlipState.BACK_SIDE) {
                Intent intent = new Intent(requireContext(), ProfileDetailActivity.class);
                FriendBaseInfo card = mAdapter.getItem(position);
                // The profile page opens from the card's placeholder data, as from the other lists.
                intent.putExtra(ProfileDetailActivity.KEY_PLACEHOLDER_DATA, new ProfilePlaceholderData(card.getNickname(), card.getAge(), "",
                        card.getProvince(), card.getDistrict(), card.getCity(), card.getId(), card.getAvatar(), card.getHxUserName()));
                startActivity(intent);
            } else {
                mFlipView.flipTheView();
            }
        });
        // Spacing between cards is 9dp, converted to pixels for the decoration.
        mCardRlv.addItemDecoration(new FlipCardItemDecoration(SizeUtils.dp2px(9)));
        //开始匹配
        mStartMatchTv.setOnClickListener(v -> {
            //正在加载时、不让加载
            if (mMultiStateView.getViewState() != MultiStateView.ViewState.LOADING) {
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                // The loading state is set before the request, so a second tap during the fetch
                // finds LOADING and is ignored.
                mRandomProfileReq.setPage(getRandomPage());
            }
        });
        mFilterIv.setOnClickListener(v -> {
            // Sends the current filter into FilterActivity; the result handler below replaces
            // mFilter and reloads.
            mFilterLauncher.launch(mFilter);
            // Replaces the default transition with a bottom slide for the filter screen.
            requireActivity().overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.anim_activity_bottom_out);
        });

        mRetryTv.setOnClickListener(v -> {
            // This retry reloads without entering the loading state, unlike the start button.
            mRandomProfileReq.setPage(getRandomPage());
        });
        // Shows a count of 0 until the first load succeeds.
        mSubtitleTv.setText(getString(R.string.users_have_been_matched, 0));
    }

    @Override
    public void getRandomMeetCardInfoLoadSuccess(List<FriendBaseInfo> friendBaseInfo, boolean isLoadMoreMode) {
        // Replaces the whole card list with this page, and the subtitle then reports its size,
        // e.g. a list of 9 shows 9.
        mAdapter.setList(friendBaseInfo);
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        //匹配用户个数
        mSubtitleTv.setText(getString(R.string.users_have_been_matched, friendBaseInfo.size()));
    }

    /**
     * Shows the search-limit dialog that was deferred while another main page was visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (delayShowDialog) {
            showCountLimitDialog();
            delayShowDialog = false;
        }
    }

    @Override
    public void getRandomFriendListInfoFailed(int responseErrorCode, boolean isLoadMoreMode) {
        switch (responseErrorCode) {
            //未筛选到符合条件的用户
            case 1:
                // Code 1 clears the cards and shows the reusable empty view, even if cards were on
                // screen.
                View emptyContentView = buildEmptyView();
                mAdapter.setList(null);
                mAdapter.setEmptyView(emptyContentView);
                break;
            //搜索次数到限制
            case 101:
                // Code 101 swaps in the empty view only when no cards are shown, so existing cards
                // stay behind the limit dialog.
                if (mAdapter.getData().isEmpty()) {
                    View emptyView = buildEmptyView();
                    mAdapter.setList(null);
                    mAdapter.setEmptyView(emptyView);
                }
                showCountLimitDialog();
                break;
            //网络错误
            case -10086:
                // Code -10086 likewise keeps existing cards and shows the network-error view only
                // on an empty list; other codes leave the list as it is.
                if (mAdapter.getData().isEmpty()) {
                    View networkErrorView = buildNetWorkErrorPage();
                    mAdapter.setList(null);
                    mAdapter.setEmptyView(networkErrorView);
                }
                break;
        }
        // Each failure leaves the loading state, so the adapter's empty or error view, or the old
        // cards, become visible.
        if (mMultiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    private View buildNetWorkErrorPage() {
        if (netWorkError == null) {
            // Inflated once with no parent and cached for later failures.
            netWorkError = LayoutInflater.from(requireContext()).inflate(R.layout.view_network_error, null);
            netWorkError.findViewById(R.id.mRetryTv)
                    .setOnClickListener(view -> {
                        // The state check skips setting LOADING again, but the reload below runs
                        // either way.
                        if (mMultiStateView.getViewState() != MultiStateView.ViewState.LOADING) {
                            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                        }
                        mRandomProfileReq.setPage(getRandomPage());
                    });
        }
        return netWorkError;
    }

    /**
     * 当前不在首页时、延迟到onResume时显示
     */
    private void showCountLimitDialog() {
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }
        // The dialog shows now only while the main screen is on page 0; otherwise delayShowDialog
        // defers it to onResume.
        if (mainActivity.getCurrentPageIndex() != 0) {
            delayShowDialog = true;
        } else {
            // Built from layout_search_count_limit with setMargin(40) on the parent fragment
            // manager; its OK button just dismisses it.
            NiceDialog.init()
                    .setLayoutId(R.layout.layout_search_count_limit)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                            holder.setOnClickListener(R.id.mOkTv, view -> {
                                dialog.dismiss();
                            });
                        }
                    }).setMargin(40)
                    .show(getParentFragmentManager());
        }
    }

    private View buildEmptyView() {
        if (emptyView == null) {
            // Built once; the upgrade-filter button reuses the filter icon's click path, and the
            // option button reloads a random page in the loading state.
            emptyView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_empty_profile_list, null);
            TextView mOptionTv = emptyView.findViewById(R.id.mOptionTv);
            TextView mUpgradeFilterTv = emptyView.findViewById(R.id.mUpgradeFilterTv);
            mUpgradeFilterTv.setOnClickListener(v -> {
                mFilterIv.performClick();
            });
            mOptionTv.setOnClickListener(v -> {
                if (mMultiStateView.getViewState() != MultiStateView.ViewState.LOADING) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                }
                mRandomProfileReq.setPage(getRandomPage());
            });
        }
        return emptyView;
    }

    /**
     * No thread mode is given, so EventBus delivers on the posting thread; the user id goes to the
     * presenter's likeBack.
     */
    @Subscribe
    public void onLikeBack(LikeBackEvent event) {
        mPresenter.likeBack(event.getUserId());
    }

    @Override
    public void matchedSuccess(InteractiveBean interactiveBean) {
        // Copies the matched user's fields into a ChatObjInfo and passes it to
        // NewMatchSuccessActivity under CHAT_OBJ_KEY.
        ChatObjInfo info = new ChatObjInfo();
        info.setSysUserId(interactiveBean.getUserId());
        info.setGender(interactiveBean.getGender());
        info.setNickName(interactiveBean.getNickName());
        info.setAvatar(interactiveBean.getAvatar());
        info.setProvince(interactiveBean.getProvince());
        info.setDistrict(interactiveBean.getDistrict());
        info.setCity(interactiveBean.getCity());
        info.setAge(interactiveBean.getAge());
        info.setHxUserId(interactiveBean.getHxUserId());

        Intent intent = new Intent(requireContext(), NewMatchSuccessActivity.class);
        intent.putExtra("CHAT_OBJ_KEY", info);
        startActivity(intent);
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity == null) {
            return;
        }
    }

    /**
     * 筛选实体类、外部持有引用
     */
    private FriendCardInfoReq mFilter =
            new FriendCardInfoReq("", "0", "", 0, 0
                    , 1, 15, "", "", 0L
                    , 0L, 0L, 0L, "", ""
                    , "", "");

    /**
     * 筛选页返回结果
     */
    private final ActivityResultLauncher<FriendCardInfoReq> mFilterLauncher = registerForActivityResult(new ActivityResultContract<FriendCardInfoReq, FriendCardInfoReq>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, FriendCardInfoReq input) {
            // Builds the intent from the fragment's context rather than the given one, and passes
            // this class's simple name under EXT_ORIGIN.
            Intent intent = new Intent(requireContext(), FilterActivity.class);
            intent.putExtra("FILTER_KEY", input);
            intent.putExtra(FilterActivity.EXT_ORIGIN, FlipCardFragment.class.getSimpleName());
            return intent;
        }

        @Override
        public FriendCardInfoReq parseResult(int resultCode, @Nullable Intent intent) {
            // A cancelled result or missing intent gives null, which the callback below ignores,
            // keeping the current filter.
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return null;
            }
            FriendCardInfoReq req = intent.getParcelableExtra("FILTER_KEY");
            return req;
        }
    }, req -> {
        if (req == null) {
            return;
        }
        // The returned filter replaces mFilter, so the next filter launch starts from it, and a
        // new random page is requested.
        mFilter = req;
        mRandomProfileReq.setPage(getRandomPage());
    });

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
