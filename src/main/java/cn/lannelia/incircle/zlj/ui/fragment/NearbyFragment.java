/*
 * Shows nearby people as swipeable cards and gates that list behind location permission and VIP
 * status. Every load goes through NearbyPresenter.getNearbyData with the current mFilter. The
 * presenter's observable data list drives NearByAdapter through AdapterChangedNotifier, and
 * results come back through onNearByLoadSuccess or onNearByLoadFailed, which pick the
 * MultiStateView state. Most entry points (refresh, retry, filter change, the permission empty
 * view, first resume) pass through PermissionUtil.runAfterPermission. When permission is given it
 * runs getDataWhenPermissionGranted; otherwise it offers the settings dialog. Non-VIP users are
 * sent to the VIP page through mVipLauncher, and EventBus registration spans onCreate to
 * onDestroy.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.app.App;
import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.bean.InteractiveRecord;
import cn.lannelia.incircle.zlj.bean.Permission;
import cn.lannelia.incircle.zlj.bean.ProfilePlaceholderData;
import cn.lannelia.incircle.zlj.bean.req.FriendCardInfoReq;
import cn.lannelia.incircle.zlj.bean.resp.FriendBaseInfo;
import cn.lannelia.incircle.zlj.bean.resp.RecommendChatResp;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.chat.callback.SimpleMsgStatusCallback;
import cn.lannelia.incircle.zlj.common.AdapterChangedNotifier;
import cn.lannelia.incircle.zlj.event.GoPageTopEvent;
import cn.lannelia.incircle.zlj.event.NewMatchCheckEvent;
import cn.lannelia.incircle.zlj.event.RefreshConversationListEvent;
import cn.lannelia.incircle.zlj.event.UserDetailUpdateSuccessEvent;
import cn.lannelia.incircle.zlj.presenter.NearbyPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.NearbyContact;
import cn.lannelia.incircle.zlj.ui.activity.NewMatchSuccessActivity;
import cn.lannelia.incircle.zlj.ui.activity.ProfileDetailActivity;
import cn.lannelia.incircle.zlj.ui.activity.VipActivityDialogStyle;
import cn.lannelia.incircle.zlj.ui.adapter.NearByAdapter;
import cn.lannelia.incircle.zlj.ui.adapter.RecommendChatSuperLikeAdapter;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.ItemChildClickListener;
import cn.lannelia.incircle.zlj.utils.LocationService;
import cn.lannelia.incircle.zlj.utils.LocationServiceCNImpl;
import cn.lannelia.incircle.zlj.utils.PermissionUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;
import cn.lannelia.incircle.zlj.widget.DiscoverLikesItemDecoration;
import cn.lannelia.incircle.zlj.widget.SwipeItemTouchHelperCallback;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.noober.background.drawable.DrawableCreator;
import com.orhanobut.hawk.Hawk;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the MVP view for NearbyPresenter and as the listener a filter UI reports to:
 * filterIntercept decides whether that UI may open, and onFilterAdjusted receives the new request.
 */
public class NearbyFragment extends BaseDatingMvpFragment<NearbyContact.View, NearbyPresenter> implements NearbyContact.View, OnFilterAdjustedListener {
    /**
     * Switches between loading, content, empty and error; the empty state holds whichever of the
     * two lazily built views was set last.
     */
    private MultiStateView mMultiStateView;
    /**
     * Both views are inflated on first use and then kept for the fragment's life.
     */
    private View mPermissionEmptyView, mEmptyDataView;
    private RecyclerView mListDataRlv;

    /**
     * Default request used until a filter is applied; the same argument list is rebuilt in
     * onUserDetailUpdateEvent to reset the filter, so a change to one should be mirrored in the
     * other.
     */
    private FriendCardInfoReq mFilter = new FriendCardInfoReq("", "0", "", 0, 0, 1, 20, "", "", 0, 0, 0, 0, "", "", "", "", "", -1, 0);
    private SmartRefreshLayout mSrl;
    private TextView mOpenVipTv;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate and is undone in onDestroy; the subscribers
        // are onUserDetailUpdateEvent and goTopEvent.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Holds both location permissions in one comma-joined string, with the title, explanation and
     * icon that showPermissionRequestDialog displays.
     */
    private final Permission mLocationPermission = new Permission(
            Manifest.permission.ACCESS_FINE_LOCATION + "," + Manifest.permission.ACCESS_COARSE_LOCATION,
            "定位权限",
            "获取您的位置，为您精选更多合适的约会对象",
            R.drawable.icon_permission_location
    );

    /**
     * Started on each getDataWhenPermissionGranted call to fetch the location and sync it to the
     * server.
     */
    private final LocationService mLocationService = new LocationServiceCNImpl();

    /**
     * Set by onRequestPermissionsResult when both permissions end up granted and cleared by the
     * next getDataWhenPermissionGranted, so only the first load after a fresh grant is delayed.
     */
    private boolean mNeedDelay;
    private NearByAdapter mNearByAdapter;
    /**
     * Makes the first-load branch in onResume run once per fragment instance.
     */
    private boolean isLoaded;
    /**
     * Shared with the ItemTouchHelper built in initView, which also sets its delete listener.
     */
    private final SwipeItemTouchHelperCallback itemTouchHelperCallback = new SwipeItemTouchHelperCallback(15, 15);
    /**
     * Set when the permission dialog sends the user to app settings; the next onResume reads it,
     * clears it and reloads if permission was given.
     */
    private boolean isGoSettingPageOpenPermission;

    @Override
    public NearbyPresenter initPresenter() {
        return new NearbyPresenter();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_nearby;
    }

    /**
     * Wires the views, the refresh and load-more gate, the adapter over the presenter's list,
     * swipe handling and the retry button. It reads mPresenter, so the presenter must already
     * exist when this runs.
     */
    @Override
    public void initView(View rootView) {
        mMultiStateView = rootView.findViewById(R.id.mMultiStateView);
        mSrl = rootView.findViewById(R.id.mSrl);
        mListDataRlv = rootView.findViewById(R.id.mListDataRlv);
        mOpenVipTv = rootView.findViewById(R.id.mOpenVipTv);
        TextView mRetryTv = rootView.findViewById(R.id.mRetryTv);

        mSrl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // A non-VIP user with at least one card cannot page further. Both animations are
                // stopped so header and footer do not keep spinning, and the VIP page opens with
                // feature id 1. With an empty list the request goes through.
                if (!FastUserUtil.getInstance().isVip() && !mNearByAdapter.getData().isEmpty()) {
                    mSrl.finishLoadMore();
                    mSrl.finishRefresh();
                    mVipLauncher.launch(1);
                    return;
                }
                // false marks a load-more request; the refresh paths pass true.
                mPresenter.getNearbyData(false, mFilter);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Same VIP gate as load-more.
                if (!FastUserUtil.getInstance().isVip() && !mNearByAdapter.getData().isEmpty()) {
                    mSrl.finishLoadMore();
                    mSrl.finishRefresh();
                    mVipLauncher.launch(1);
                    return;
                }
                // Refresh goes through the permission check, and the granted path starts the
                // location sync before requesting the first page. Every non-granted callback stops
                // both animations, and two of them also offer the settings dialog.
                PermissionUtil.getInstance().runAfterPermission(NearbyFragment.this::getDataWhenPermissionGranted,
                        () -> {
                            mSrl.finishLoadMore();
                            mSrl.finishRefresh();
                            showPermissionRequestDialog(mLocationPermission);
                        },
                        () -> {
                            mSrl.finishLoadMore();
                            mSrl.finishRefresh();
                            showPermissionRequestDialog(mLocationPermission);
                        },
                        () -> {
                            mSrl.finishLoadMore();
                            mSrl.finishRefresh();
                        },
                        mLocationPermission);
            }
        });

        mOpenVipTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mVipLauncher.launch(1);
            }
        });

        // The adapter is built over the presenter's list, and the callback on the next line turns
        // list changes into adapter notifications, so presenter updates reach the screen without
        // calls from here.
        mNearByAdapter = new NearByAdapter(mPresenter.data);
        mPresenter.data.addOnListChangedCallback(new AdapterChangedNotifier<>(mNearByAdapter));

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        // Lets the adapter start a swipe on one of its holders itself, through the same touch
        // helper that is attached below.
        mNearByAdapter.setOnDragStartListener(itemTouchHelper::startSwipe);

        itemTouchHelper.attachToRecyclerView(mListDataRlv);

        mNearByAdapter.setItemChildClickListener(new ItemChildClickListener() {
            @Override
            public void onSingleClick(View view1, int positon) {
                // Guards against a click arriving after the list was cleared, for example by a
                // filter change.
                List<FriendBaseInfo> data = mNearByAdapter.getData();
                if (data == null || data.isEmpty()) {
                    return;
                }
                FriendBaseInfo item = data.get(positon);
                // Only two child views react. The photo opens the profile detail and the
                // super-like icon calls the presenter, both only for VIP users; non-VIP users get
                // the VIP page with feature id 1 or 9 respectively.
                if (view1.getId() == R.id.mPhotoCiv) {
                    if (FastUserUtil.getInstance().isVip()) {
                        Intent intent = buildSeeDetailPlaceholderData(item);
                        mDetailLauncher.launch(intent);
                    } else {
                        mVipLauncher.launch(1);
                    }
                } else if (view1.getId() == R.id.mSuperLikeIv) {
                    if (FastUserUtil.getInstance().isVip()) {
                        mPresenter.superLike(item);
                    } else {
                        mVipLauncher.launch(9);
                    }
                }
            }
        });

        itemTouchHelperCallback.setListener(new SwipeItemTouchHelperCallback.OnDeleteListener() {
            @Override
            public void onDelete(int position, int direction) {
                if (FastUserUtil.getInstance().isVip()) {
                    // The item is read before deleteItem, because afterwards the same position
                    // holds the next card.
                    FriendBaseInfo friendModel = mNearByAdapter.getData().get(position);
                    mNearByAdapter.deleteItem(position);
                    // A left or start swipe counts as nope; any other direction counts as like.
                    if (direction == ItemTouchHelper.LEFT || direction == ItemTouchHelper.START) {
                        mPresenter.nope(friendModel);
                    } else {
                        mPresenter.like(friendModel);
                    }
                    // When the last card is swiped away the screen switches to loading instead of
                    // showing an empty list.
                    if (mNearByAdapter.getData().isEmpty()) {
                        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
                    }
                } else {
                    // A non-VIP swipe is undone, and onCancelSwipe then opens the VIP page, so the
                    // page is launched once.
                    onCancelSwipe(position);
                }
            }

            @Override
            public void onCancelSwipe(int position) {
                // Puts the swiped card back in its place before the VIP check.
                mNearByAdapter.resetSwipedItem(position);
                if (!FastUserUtil.getInstance().isVip()) {
                    mVipLauncher.launch(1);
                }
            }
        });
        mListDataRlv.addItemDecoration(new DiscoverLikesItemDecoration(SizeUtils.dp2px(8), SizeUtils.dp2px(9), SizeUtils.dp2px(8)));
        mListDataRlv.setAdapter(mNearByAdapter);

        // Retry from the error state reruns the permission-gated load; unlike refresh there are no
        // animations to stop.
        mRetryTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                PermissionUtil.getInstance().runAfterPermission(NearbyFragment.this::getDataWhenPermissionGranted,
                        () -> {
                            showPermissionRequestDialog(mLocationPermission);
                        },
                        () -> {
                            showPermissionRequestDialog(mLocationPermission);
                        },
                        mLocationPermission);
            }
        });
    }

    /**
     * Registered as a field initializer because AndroidX requires activity-result launchers to be
     * registered before the fragment is created. The input is a feature id passed as FEATURE_ID;
     * the result is 1 for RESULT_OK and 0 otherwise.
     */
    private final ActivityResultLauncher<Integer> mVipLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer integer) {
            Intent intent = new Intent(getActivity(), VipActivityDialogStyle.class);
            intent.putExtra("FEATURE_ID", integer);
            return intent;
        }

        @Override
        public Integer parseResult(int i, @Nullable Intent intent) {
            if (i != Activity.RESULT_OK) return 0;
            return 1;
        }
    }, integer -> {
        // Only a successful VIP page result rebinds every card and re-evaluates the banner from
        // the current VIP status; a user who just bought VIP sees mOpenVipTv hidden.
        if (integer != 1) return;
        mNearByAdapter.notifyDataSetChanged();
        mOpenVipTv.setVisibility(FastUserUtil.getInstance().isVip() ? View.GONE : View.VISIBLE);
    });

    /**
     * Passes the intent from buildSeeDetailPlaceholderData through unchanged and returns the
     * InteractiveRecord stored under KEY_INTERACTIVE_RECORD, or null when the result is not OK or
     * carries no data.
     */
    private final ActivityResultLauncher<Intent> mDetailLauncher = registerForActivityResult(new ActivityResultContract<Intent, InteractiveRecord>() {
        @Nullable
        @Override
        public InteractiveRecord parseResult(int i, @Nullable Intent intent) {
            if (i != Activity.RESULT_OK || intent == null) return null;
            return intent.getParcelableExtra("KEY_INTERACTIVE_RECORD");
        }

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Intent intent) {
            return intent;
        }
    }, interactiveRecord -> {
        // Null records and records without a hx user id leave the list untouched.
        if (interactiveRecord == null) return;
        String hxuserId = interactiveRecord.hxUserId;
        if (TextUtils.isEmpty(hxuserId)) return;

        boolean like = interactiveRecord.like;
        boolean superLike = interactiveRecord.superLike;
        boolean nope = interactiveRecord.nope;
        boolean matched = interactiveRecord.matched;
        boolean block = interactiveRecord.block;
        // Any of the five actions removes that person's card. For example, a record with like=true
        // and hxUserId "a1" drops the card whose hx user name is "a1" before preLoadCheck runs; a
        // record with all five flags false changes nothing.
        if (like || superLike || nope || matched || block) {
            mNearByAdapter.removeItemByUserHxUserName(hxuserId);
            mPresenter.preLoadCheck();
        }
    });

    /**
     * Packs the card's basic fields into a ProfilePlaceholderData extra for ProfileDetailActivity,
     * which mDetailLauncher then starts.
     */
    private Intent buildSeeDetailPlaceholderData(FriendBaseInfo datum) {
        Intent intent = new Intent(requireContext(), ProfileDetailActivity.class);
        // Gender 1 picks the boy string; any other value, including 0, picks the girl string.
        String tmpDes = getString(datum.getGender() == 1 ? R.string.boy : R.string.girl);
        int relationship = datum.getRelationship();
        // Relationship is a 1-based index into the relationship string array, and 0 or less adds
        // nothing. For example, relationship 2 appends " • " plus array entry 1.
        if (relationship > 0) {
            tmpDes += " • " + getResources().getStringArray(R.array.relationship)[relationship - 1];
        }
        ProfilePlaceholderData data = new ProfilePlaceholderData(datum.getNickname(), datum.getAge(), tmpDes, datum.getProvince(), datum.getDistrict(), datum.getCity(),
                datum.getId(), datum.getAvatar(), datum.getHxUserName());
        // Resize query appended to the avatar URL, asking for a 450 by 540 fill crop.
        data.setOssSuffix("?x-oss-process=image/resize,m_fill,h_540,w_450");
        intent.putExtra("KEY_PLACEHOLDER_DATA", data);
        return intent;
    }


    @Override
    public void onFilterAdjusted(FriendCardInfoReq mReq) {
        // Stores the new request so that later refresh, load-more and currentFilter use it. It
        // then clears the current cards and shows loading before the permission-gated reload.
        mFilter = mReq;
        mNearByAdapter.getData().clear();
        mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        PermissionUtil.getInstance().runAfterPermission(this::getDataWhenPermissionGranted,
                () -> {
                    showPermissionRequestDialog(mLocationPermission);
                },
                () -> {
                    showPermissionRequestDialog(mLocationPermission);
                },
                mLocationPermission);
    }

    @Override
    public FriendCardInfoReq currentFilter() {
        return mFilter;
    }

    @Override
    public void superLikeSuccess(FriendBaseInfo friendModel) {
        // Removes the card by object equality straight from the adapter's list.
        mNearByAdapter.getData().remove(friendModel);
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        CircleImageView mFriendCiv = v.findViewById(R.id.mFriendCiv);
                        RecyclerView mRecommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);
                        EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
                        TextView mSendTv = v.findViewById(R.id.mSendTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                        // Loads a 120 by 120 thumbnail; the default profile icon shows while
                        // loading and on error.
                        Glide.with(NearbyFragment.this).load(friendModel.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                                .error(R.drawable.icon_def_profile)
                                .placeholder(R.drawable.icon_def_profile)
                                .into(mFriendCiv);
                        // Suggestions come from the Hawk-cached list, and only entries whose level
                        // is "matched" are kept. The list view is hidden when nothing is cached or
                        // no entry qualifies.
                        List<RecommendChatResp> hawk = Hawk.get("LIST_RECOMMEND_CHAT", null);
                        List<RecommendChatResp> mList = new ArrayList<>();
                        if (hawk != null && !hawk.isEmpty()) {
                            for (int i = 0; i < hawk.size(); i++) {
                                RecommendChatResp recommendChatResp = hawk.get(i);
                                if (recommendChatResp.getLevel().equals("matched")) {
                                    mList.add(recommendChatResp);
                                }
                            }
                        }
                        if (!mList.isEmpty()) {
                            RecommendChatSuperLikeAdapter recommendChatAdapter = new RecommendChatSuperLikeAdapter(mList, friendModel.getNickname());
                            mRecommendContentRlv.setAdapter(recommendChatAdapter);
                            // Tapping a suggestion replaces the typed text with that suggestion
                            // filled in with the friend's nickname; the cursor moves to the end
                            // only when the field has focus.
                            recommendChatAdapter.setOnItemClickListener((adapter, view, position) -> {
                                RecommendChatResp item = recommendChatAdapter.getItem(position);
                                String content = item.getContent(friendModel.getNickname());
                                mChatContentEt.setText(content);
                                if (mChatContentEt.hasFocus()) {
                                    mChatContentEt.setSelection(mChatContentEt.getText().toString().length());
                                }
                            });
                            mRecommendContentRlv.setVisibility(View.VISIBLE);
                        } else {
                            mRecommendContentRlv.setVisibility(View.GONE);
                        }

                        // Rounded gradient background for the send button when text is present,
                        // flat grey when empty; the text watcher below swaps them in.
                        Drawable enableDrawable = new DrawableCreator.Builder().setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                                .setCornersRadius(SizeUtils.dp2px(30)).setSolidColor(ColorUtils.getColor(R.color.C_974DFF)).setGradientColor(ColorUtils.getColor(R.color.C_D559FF), ColorUtils.getColor(R.color.C_974DFF)).build();
                        Drawable unEnableDrawable = new DrawableCreator.Builder().setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF)).setSolidColor(ColorUtils.getColor(R.color.C_C2C2C2)).setCornersRadius(SizeUtils.dp2px(30)).build();


                        mSendTv.setOnClickListener(v1 -> {
                            String content = mChatContentEt.getText().toString();
                            // Empty input does nothing and keeps the dialog open.
                            if (TextUtils.isEmpty(content)) return;
                            EMMessage message = EMMessage.createTxtSendMessage(content, friendModel.getHxUserName());
                            mPresenter.deleteNoShowHxConversation(friendModel.getHxUserName());
                            mPresenter.sendMsg(message, friendModel.getAvatar(), new SimpleMsgStatusCallback() {
                                @Override
                                public void onSuccess() {
                                }
                            });
                            // The conversation-list refresh is posted right away rather than after
                            // the send result, and the dialog closes at once; the send callback
                            // above does nothing on success.
                            EventBus.getDefault().post(new RefreshConversationListEvent());
                            dialog.dismiss();
                        });

                        mChatContentEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Reads the field rather than s; both hold the current text.
                                String mContent = mChatContentEt.getText().toString();
                                if (TextUtils.isEmpty(mContent)) {
                                    mSendTv.setBackground(unEnableDrawable);
                                } else {
                                    mSendTv.setBackground(enableDrawable);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        // Cancel and send are the only ways out, because the dialog is not
                        // cancelable.
                        mCancelTv.setOnClickListener(v12 -> dialog.dismiss());
                    }
                }).setAutoUnsafePlacePadding(true)
                .setCancelable(false).setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.C_EC262626)).setEnterAnimDuration(100).setExitAnimDuration(100)
                .show();
    }

    @Override
    public void superLikeMatchedSuccess(FriendBaseInfo friendModel) {
        mNearByAdapter.deleteItemByMatched(friendModel);
        CustomDialog.build().setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_super_like_result) {
                    @Override
                    public void onBind(final CustomDialog dialog, View v) {
                        CircleImageView mFriendCiv = v.findViewById(R.id.mFriendCiv);
                        RecyclerView mRecommendContentRlv = v.findViewById(R.id.mRecommendContentRlv);
                        EditText mChatContentEt = v.findViewById(R.id.mChatContentEt);
                        TextView mSendTv = v.findViewById(R.id.mSendTv);
                        TextView mCancelTv = v.findViewById(R.id.mCancelTv);

                        Glide.with(NearbyFragment.this).load(friendModel.getAvatar() + "?x-oss-process=image/resize,m_fill,h_120,w_120")
                                .error(R.drawable.icon_def_profile)
                                .placeholder(R.drawable.icon_def_profile)
                                .into(mFriendCiv);
                        List<RecommendChatResp> hawk = Hawk.get("LIST_RECOMMEND_CHAT", null);
                        List<RecommendChatResp> mList = new ArrayList<>();
                        if (hawk != null && !hawk.isEmpty()) {
                            for (int i = 0; i < hawk.size(); i++) {
                                RecommendChatResp recommendChatResp = hawk.get(i);
                                if (recommendChatResp.getLevel().equals("matched")) {
                                    mList.add(recommendChatResp);
                                }
                            }
                        }
                        if (!mList.isEmpty()) {
                            RecommendChatSuperLikeAdapter recommendChatAdapter = new RecommendChatSuperLikeAdapter(mList, friendModel.getNickname());
                            mRecommendContentRlv.setAdapter(recommendChatAdapter);
                            recommendChatAdapter.setOnItemClickListener((adapter, view, position) -> {
                                RecommendChatResp item = recommendChatAdapter.getItem(position);
                                String content = item.getContent(friendModel.getNickname());
                                mChatContentEt.setText(content);
                                if (mChatContentEt.hasFocus()) {
                                    mChatContentEt.setSelection(mChatContentEt.getText().toString().length());
                                }
                            });
                            mRecommendContentRlv.setVisibility(View.VISIBLE);
                        } else {
                            mRecommendContentRlv.setVisibility(View.GONE);
                        }

                        Drawable enableDrawable = new DrawableCreator.Builder().setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF))
                                .setCornersRadius(SizeUtils.dp2px(30)).setSolidColor(ColorUtils.getColor(R.color.C_974DFF)).setGradientColor(ColorUtils.getColor(R.color.C_D559FF), ColorUtils.getColor(R.color.C_974DFF)).build();
                        Drawable unEnableDrawable = new DrawableCreator.Builder().setRipple(true, ColorUtils.getColor(R.color.C_FFFFFF)).setSolidColor(ColorUtils.getColor(R.color.C_C2C2C2)).setCornersRadius(SizeUtils.dp2px(30)).build();


                        mSendTv.setOnClickListener(v1 -> {
                            String content = mChatContentEt.getText().toString();
                            if (TextUtils.isEmpty(content)) return;
                            EMMessage message = EMMessage.createTxtSendMessage(content, friendModel.getHxUserName());
                            mPresenter.deleteNoShowHxConversation(friendModel.getHxUserName());
                            mPresenter.sendMsg(message, friendModel.getAvatar(), new SimpleMsgStatusCallback() {
                                @Override
                                public void onSuccess() {
                                    // Only after a successful send does it post the new-match
                                    // check for this user id, refresh the conversation list a
                                    // second time and call chatByMatched.
                                    EventBus.getDefault().post(new NewMatchCheckEvent(friendModel.getId()));
                                    EventBus.getDefault().post(new RefreshConversationListEvent());
                                    mPresenter.chatByMatched(friendModel.getId());
                                }
                            });
                            EventBus.getDefault().post(new RefreshConversationListEvent());
                            dialog.dismiss();
                        });

                        mChatContentEt.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                String mContent = mChatContentEt.getText().toString();
                                if (TextUtils.isEmpty(mContent)) {
                                    mSendTv.setBackground(unEnableDrawable);
                                } else {
                                    mSendTv.setBackground(enableDrawable);
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                        mCancelTv.setOnClickListener(v12 -> dialog.dismiss());
                    }
                }).setAutoUnsafePlacePadding(true)
                .setCancelable(false).setAlign(CustomDialog.ALIGN.BOTTOM)
                .setMaskColor(getResources().getColor(R.color.C_EC262626)).setEnterAnimDuration(100).setExitAnimDuration(100).setDialogLifecycleCallback(
                        new DialogLifecycleCallback<CustomDialog>() {
                            @Override
                            public void onDismiss(CustomDialog dialog) {
                                super.onDismiss(dialog);
                                matchedSuccess(friendModel);
                            }
                        }
                )
                .show();
    }

    @Override
    public void matchedSuccess(FriendBaseInfo friendModel) {
        ChatObjInfo info = new ChatObjInfo();
        info.setSysUserId(friendModel.getId());
        // Gender and region ids are set to -1 rather than copied; only id, nickname, avatar, age
        // and hx user id come from the card.
        info.setGender(-1);
        info.setNickName(friendModel.getNickname());
        info.setAvatar(friendModel.getAvatar());
        info.setProvince(-1L);
        info.setDistrict(-1L);
        info.setCity(-1L);
        info.setAge(friendModel.getAge());
        info.setHxUserId(friendModel.getHxUserName());

        Intent intent = new Intent(requireContext(), NewMatchSuccessActivity.class);
        intent.putExtra("CHAT_OBJ_KEY", info);
        startActivity(intent);
        mNearByAdapter.deleteItemByMatched(friendModel);
    }


    @Override
    public void onNearByLoadSuccess() {
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        if (mPresenter.data.isEmpty()) {
            boolean granted = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!granted) {
                mMultiStateView.setViewForState(buildPermissionEmptyView(), MultiStateView.ViewState.EMPTY, true);
            } else {
                mMultiStateView.setViewForState(buildEmptyDataView(), MultiStateView.ViewState.EMPTY, true);
            }
        } else {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
        // The banner shows only for non-VIP users.
        mOpenVipTv.setVisibility(FastUserUtil.getInstance().isVip() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onNearByLoadFailed(int code) {
        mSrl.finishLoadMore();
        mSrl.finishRefresh();
        switch (code) {
            case -10023:
                if (mPresenter.data.isEmpty()) {
                    mMultiStateView.setViewForState(buildPermissionEmptyView(), MultiStateView.ViewState.EMPTY, true);
                }
                break;
            case 1:
                if (mPresenter.data.isEmpty()) {
                    mMultiStateView.setViewForState(buildEmptyDataView(), MultiStateView.ViewState.EMPTY, true);
                }
                break;
            case 101:
                if (mPresenter.data.isEmpty()) {
                    mMultiStateView.setViewForState(buildEmptyDataView(), MultiStateView.ViewState.EMPTY, true);
                }
                mVipLauncher.launch(1);
                break;
            case 404:
                if (mPresenter.data.isEmpty()) {
                    mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs once permission is granted: it starts the location sync, shows loading only when
     * nothing is on screen and requests the first page with the current filter.
     */
    public void getDataWhenPermissionGranted() {
        mLocationService.locationAndSyncToServer();
        if (mPresenter.data.isEmpty()) {
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
        }
        // Right after a fresh grant the request is deferred by 1500 ms on the UI thread. The flag
        // is cleared first, so the delay applies once.
        if (mNeedDelay) {
            mNeedDelay = false;
            ThreadUtils.runOnUiThreadDelayed(() -> {
                mPresenter.getNearbyData(true, mFilter);
            }, 1500);
        } else {
            mPresenter.getNearbyData(true, mFilter);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Sets the delay flag only if both permissions are now granted;
        // getDataWhenPermissionGranted is the only reader.
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            mNeedDelay = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume loads directly when permission is already granted, skipping the
        // location sync in getDataWhenPermissionGranted. Otherwise it shows the permission empty
        // view and asks for permission.
        if (!isLoaded) {
            isLoaded = true;
            boolean granted = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (granted) {
                mPresenter.getNearbyData(true, mFilter);
            } else {
                mMultiStateView.setViewForState(buildPermissionEmptyView(), MultiStateView.ViewState.EMPTY, true);
                PermissionUtil.getInstance().runAfterPermission(this::getDataWhenPermissionGranted,
                        () -> showPermissionRequestDialog(mLocationPermission),
                        () -> showPermissionRequestDialog(mLocationPermission),
                        mLocationPermission);
            }
        }
        // Returning from app settings reloads only if both permissions are now granted; the flag
        // is cleared either way, so later resumes do not reload.
        if (isGoSettingPageOpenPermission) {
            isGoSettingPageOpenPermission = false;
            boolean granted = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (granted) {
                getDataWhenPermissionGranted();
            }
        }
    }

    /**
     * Shows a non-cancelable dialog that describes the permission. Its open button sends the user
     * to this app's system settings page and sets isGoSettingPageOpenPermission so onResume can
     * reload.
     */
    private void showPermissionRequestDialog(Permission permission) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_permission_request) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                LinearLayout mContainer = v.findViewById(R.id.mPermissionContainerLl);
                TextView mOpenPermissionTv = v.findViewById(R.id.mOpenPermissionTv);
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                // With a parent given, inflate attaches the row to mContainer and returns
                // mContainer, so the lookups below search inside the container.
                View rootView = LayoutInflater.from(v.getContext()).inflate(R.layout.layout_permission_desc, mContainer);
                TextView mPermissionNameTv = rootView.findViewById(R.id.mPermissionNameTv);
                TextView mPermissionUseDesc = rootView.findViewById(R.id.mPermissionUseDesc);
                mPermissionNameTv.setText(permission.getTitle());
                mPermissionNameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(permission.getIcon(), 0, 0, 0);
                mOpenPermissionTv.setText("手动开启");
                mPermissionUseDesc.setText(permission.getUseDesc());
                mOpenPermissionTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        isGoSettingPageOpenPermission = true;
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });
                mCancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setCancelable(false).setMaskColor(App.getInstance().getColor(R.color.C_8C262626)).setEnterAnimDuration(100).setExitAnimDuration(100);
    }


    /**
     * Built once and cached, and inflated without a parent because MultiStateView adds it. Its
     * button reruns the permission-gated load.
     */
    private View buildPermissionEmptyView() {
        if (mPermissionEmptyView == null) {
            mPermissionEmptyView = LayoutInflater.from(requireContext()).inflate(R.layout.view_no_gps_permission, null);
            TextView mOkTv = mPermissionEmptyView.findViewById(R.id.mOkTv);
            mOkTv.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    PermissionUtil.getInstance().runAfterPermission(NearbyFragment.this::getDataWhenPermissionGranted,
                            () -> {
                                showPermissionRequestDialog(mLocationPermission);
                            },
                            () -> {
                                showPermissionRequestDialog(mLocationPermission);
                            },
                            mLocationPermission);

                }
            });
        }
        return mPermissionEmptyView;
    }

    /**
     * Built once and cached; it has no handlers, so a refresh is the only way out of this state.
     */
    private View buildEmptyDataView() {
        if (mEmptyDataView == null) {
            mEmptyDataView = LayoutInflater.from(requireContext()).inflate(R.layout.emptyview_nearby, null);
        }
        return mEmptyDataView;
    }

    /**
     * A change of interest preference restarts from the default filter, but only when location
     * permission is granted. Any other update hides the banner and rebinds the cards, and only for
     * a locally stored VIP user with cards on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserDetailUpdateEvent(UserDetailUpdateSuccessEvent event) {
        // 是否修改性别偏好
        if (event.isChangeInterested()) {
            boolean granted = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (!granted) return;

            mNearByAdapter.getData().clear();
            mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            mFilter = new FriendCardInfoReq("", "0", "", 0, 0, 1, 20, "", "", 0, 0, 0, 0, "", "", "", "", "", -1, 0);   // 重置mFilter
            mPresenter.getNearbyData(true, mFilter);
        } else {
            UserDetail userDetail = mPresenter.getUserDetailByLocal();
            if (userDetail == null) return;
            boolean vip = userDetail.isVip();
            if (!vip) return;
            if (mPresenter.data.isEmpty()) return;
            mOpenVipTv.setVisibility(View.GONE);
            mNearByAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean filterIntercept() {
        boolean granted = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!granted) {
            PermissionUtil.getInstance().runAfterPermission(NearbyFragment.this::getDataWhenPermissionGranted,
                    () -> {
                        showPermissionRequestDialog(mLocationPermission);
                    },
                    () -> {
                        showPermissionRequestDialog(mLocationPermission);
                    },
                    mLocationPermission);
            return true;
        }

        if (!FastUserUtil.getInstance().isVip()) {
            mVipLauncher.launch(1);
        }
        return !FastUserUtil.getInstance().isVip();
    }

    @Override
    public void onDestroy() {
        // Unregisters the subscriber registered in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void goTopEvent(GoPageTopEvent event) {
        mListDataRlv.scrollToPosition(0);
    }
}
