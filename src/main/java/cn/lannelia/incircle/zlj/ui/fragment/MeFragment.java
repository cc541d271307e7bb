/*
 * Renders the signed-in user's "me" screen: avatar, nickname, verification state, coin balance,
 * VIP banner and visitor and like counts, with each row opening another screen. Data comes from
 * the cached user in FastUserUtil, from a red-dot notification observer, and from EventBus events
 * that ask for a redraw. Screens whose outcome matters are opened through ActivityResultLaunchers
 * held as fields, whose callbacks refresh the view or switch the host MainActivity's page.
 * refreshVipStatus runs on every resume and on VipStatusRefreshEvent, while showUserDetail runs on
 * load, after a successful verification and on UserDetailUpdateSuccessEvent.
 */
package cn.lannelia.incircle.zlj.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.RedDotNotification;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.constant.FinishAction;
import cn.lannelia.incircle.zlj.event.UserDetailUpdateSuccessEvent;
import cn.lannelia.incircle.zlj.event.VipStatusRefreshEvent;
import cn.lannelia.incircle.zlj.presenter.MePresenter;
import cn.lannelia.incircle.zlj.presenter.contact.MeContact;
import cn.lannelia.incircle.zlj.ui.activity.CoinsActivity;
import cn.lannelia.incircle.zlj.ui.activity.EditMeActivity;
import cn.lannelia.incircle.zlj.ui.activity.FAQActivity;
import cn.lannelia.incircle.zlj.ui.activity.FeedbackActivity;
import cn.lannelia.incircle.zlj.ui.activity.MainActivity;
import cn.lannelia.incircle.zlj.ui.activity.MeProfileActivity;
import cn.lannelia.incircle.zlj.ui.activity.MyLikeActivity;
import cn.lannelia.incircle.zlj.ui.activity.SettingsActivity;
import cn.lannelia.incircle.zlj.ui.activity.VerifyActivity;
import cn.lannelia.incircle.zlj.ui.activity.VipActivity;
import cn.lannelia.incircle.zlj.ui.activity.VisitorsActivity;
import cn.lannelia.incircle.zlj.ui.activity.WebActivity;
import cn.lannelia.incircle.zlj.utils.ChannelUtil;
import cn.lannelia.incircle.zlj.utils.CommonInfo;
import cn.lannelia.incircle.zlj.utils.ErrorToast;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MeFragment extends BaseDatingMvpFragment<MeContact.View, MePresenter> implements MeContact.View {

    /**
     * Shared by every VIP end-time render: abbreviated month, day and four-digit year in the
     * device's default locale.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());

    private CircleImageView mHeadCiv;
    private CircleImageView mVisitorsStatusCiv;

    private ImageView mVipIv;
    private ImageView mGuideTagIv;

    private TextView mTotalVisitorsTv;
    private TextView mTotalLikesTv;
    private TextView mGuideSubTitleTv;
    private TextView mConfirmTv;
    private TextView mCoinTv;
    private TextView mUserNameTv;
    private TextView mVerifyStateTv;

    @Override
    public MePresenter initPresenter() {
        return new MePresenter();
    }

    /**
     * Binds every view reference, wires the click handlers and draws the initial state from the
     * cached user, so the fields used by showUserDetail and refreshVipStatus must be assigned
     * before those methods run.
     */
    @Override
    public void initView(View parentView) {
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers below can fire
        // whenever this fragment exists, even while it is not resumed.
        EventBus.getDefault().register(this);
        ConstraintLayout mBaseDataCl = parentView.findViewById(R.id.mBaseDataCl);
        ConstraintLayout mMeRootCl = parentView.findViewById(R.id.mMeRootCl);
        mHeadCiv = parentView.findViewById(R.id.mHeadCiv);
        View mLine3 = parentView.findViewById(R.id.mLine3);
        mUserNameTv = parentView.findViewById(R.id.mUserNameTv);
        mVipIv = parentView.findViewById(R.id.mVipIv);
        ConstraintLayout mVipGuideCl = parentView.findViewById(R.id.mVipGuideCl);
        mGuideTagIv = parentView.findViewById(R.id.mGuideTagIv);
        mGuideSubTitleTv = parentView.findViewById(R.id.mGuideSubTitleTv);
        mConfirmTv = parentView.findViewById(R.id.mConfirmTv);
        mCoinTv = parentView.findViewById(R.id.mCoinTv);
        ConstraintLayout mVisitorsCl = parentView.findViewById(R.id.mVisitorsCl);
        mVisitorsStatusCiv = parentView.findViewById(R.id.mVisitorsStatusCiv);
        mTotalVisitorsTv = parentView.findViewById(R.id.mTotalVisitorsTv);
        ConstraintLayout mMyLikesCl = parentView.findViewById(R.id.mMyLikesCl);
        mTotalLikesTv = parentView.findViewById(R.id.mTotalLikesTv);
        LinearLayout mVerifyLl = parentView.findViewById(R.id.mVerifyLl);
        mVerifyStateTv = parentView.findViewById(R.id.mVerifyStateTv);
        LinearLayout mFaqLl = parentView.findViewById(R.id.mFaqLl);
        LinearLayout mMailUsLl = parentView.findViewById(R.id.mMailUsLl);
        LinearLayout mFeedbackLl = parentView.findViewById(R.id.mFeedbackLl);
        LinearLayout mSettingsLl = parentView.findViewById(R.id.mSettingsLl);
        LinearLayout mCoinLl = parentView.findViewById(R.id.mCoinLl);
        LinearLayout mContactUsLl = parentView.findViewById(R.id.mContactUsLl);

        // Posted so the change happens once the view is attached and has layout params; the status
        // bar height is added to the existing top margin so the coin row sits below the bar.
        mCoinLl.post(() -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mCoinLl.getLayoutParams();
            layoutParams.topMargin = layoutParams.topMargin + BarUtils.getStatusBarHeight();
            mCoinLl.setLayoutParams(layoutParams);
        });

        // Draws from the local cache straight away; showUserDetail returns early if no user is
        // cached yet.
        showUserDetail(FastUserUtil.getInstance().getUserDetail());

        mSettingsLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                startActivity(new Intent(getContext(), SettingsActivity.class));
            }
        });

        mBaseDataCl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                startActivity(new Intent(getContext(), EditMeActivity.class));
            }
        });

        mVipGuideCl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The integer is passed on as the FEATURE_ID extra by the VIP contract; a
                // RESULT_OK return triggers refreshVipStatus.
                mVIPLauncher.launch(1);
            }
        });

        mVerifyLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Reads the cached user at click time, so the choice follows the latest status
                // rather than the label drawn earlier; a status outside 0 to 3 does nothing.
                UserDetail userDetail = FastUserUtil.getInstance().getUserDetail();
                // 0: not verified, 1: under review, 2: verified, 3: rejected
                int verifyStatus = userDetail.getVerifyStatus();
                switch (verifyStatus) {
                    case 0:
                        showVerifyHintDialog();
                        break;
                    case 1:
                        ToastUtils.showShort(getString(R.string.wating_for_verify));
                        break;
                    case 2:
                        ToastUtils.showShort(R.string.verified_successfully);
                        break;
                    case 3:
                        // A rejected user goes straight to the verify screen, while an unverified
                        // user first sees the hint dialog.
                        mVerifyLauncher.launch(1);
                        break;
                }
            }
        });

        mCoinLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                startActivity(new Intent(getContext(), CoinsActivity.class));
            }
        });

        mFaqLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                startActivity(new Intent(getContext(), FAQActivity.class));
            }
        });

        mContactUsLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The customer service base URL gets the package name as c2, the literal "android"
                // as c3, the channel as c4 and the version name as c5.
                String url = String.format("%s?c2=%s&c3=android&c4=%s&c5=%s",
                        CommonInfo.getInstance().getCustomerServiceUrl(), AppUtils.getAppPackageName(),
                        ChannelUtil.getInstance().getChannel(),
                        AppUtils.getAppVersionName());

                Intent intent = new Intent(requireContext(), WebActivity.class);
                intent.putExtra("URL", url);
                startActivity(intent);
            }
        });

        mMailUsLl.setOnClickListener(new SingleClickListener() {
            @SuppressLint("QueryPermissionsNeeded")
            @Override
            public void onSingleClick(View v) {
                // If no app handles the mailto intent, startActivity throws, and the catch turns
                // that into an error toast instead of a crash.
                try {
                    // The address comes from CommonInfo, the subject is fixed, and only the body
                    // text is URI-encoded before it is appended.
                    Uri uri = Uri.parse("mailto:" + CommonInfo.getInstance().getMailUs()
                            + "?subject=Feedback&body=" + Uri.encode(CommonInfo.getInstance().getMailUsContent()));
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    ErrorToast.show(getContext(), getString(R.string.not_installed_email_app));
                }
            }
        });

        mFeedbackLl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                Intent intent = new Intent(getContext(), FeedbackActivity.class);
                intent.putExtra("KEY_OSS_TYPE", 2);
                startActivity(intent);
            }
        });

        mVisitorsCl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The input is ignored by the visitors contract; only the returned FinishAction
                // matters.
                mVisitorsLauncher.launch(0);
            }
        });

        mMyLikesCl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                mMyLikeLauncher.launch(0);
            }
        });

        // Each update from the notification source redraws the unread dot and both counts,
        // clamping negative totals to 0 and capping display at "999+", so 1500 shows "999+" and -3
        // shows "0".
        RedDotNotification.getInstance().observe(this, redDotNotification -> {
            int visitorMeUnreadTotal = redDotNotification.getVisitorMeUnreadTotal();
            mVisitorsStatusCiv.setVisibility(visitorMeUnreadTotal > 0 ? View.VISIBLE : View.INVISIBLE);

            int visitorMeTotal = Math.max(redDotNotification.getVisitorMeTotal(), 0);
            String visitedYouCount = visitorMeTotal > 999 ? "999+" : visitorMeTotal + "";
            mTotalVisitorsTv.setText(getString(R.string.people_visited_you, visitedYouCount));

            int myLikeTotal = Math.max(redDotNotification.getMyLikeTotal(), 0);
            String likedYouCount = myLikeTotal > 999 ? "999+" : myLikeTotal + "";
            mTotalLikesTv.setText(getString(R.string.people_liked_you, likedYouCount));
        });

        // Placeholder counts of 0 that stay on screen until the observer above delivers a value.
        mTotalVisitorsTv.setText(getString(R.string.people_visited_you, String.valueOf(0)));
        mTotalLikesTv.setText(getString(R.string.people_liked_you, String.valueOf(0)));

        mHeadCiv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The click can arrive after the fragment has detached, so a null activity ends
                // the handler without starting anything.
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Intent intent = new Intent(activity, MeProfileActivity.class);
                startActivity(intent);
            }
        });

        // The mail row and its divider mLine3 are shown or hidden together, so the list never
        // keeps a stray separator.
        boolean showMailUs = CommonInfo.getInstance().isShowMailUs();
        if (showMailUs) {
            mMailUsLl.setVisibility(View.VISIBLE);
            mLine3.setVisibility(View.VISIBLE);
        } else {
            mMailUsLl.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
        }

    }

    /**
     * Shown only for unverified users; it loads the cached avatar into the dialog and offers to
     * start verification or dismiss.
     */
    private void showVerifyHintDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_verify_first_hint) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView goToVerifyTv = v.findViewById(R.id.mGoToVerifyTv);
                TextView maybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                CircleImageView verifyHeadCiv = v.findViewById(R.id.mVerifyHeadCiv);

                // Uses the application context so the load is not bound to this fragment's
                // lifecycle; the appended query asks the image server to fill-resize to 250 by
                // 250, with the default head used while loading and on error.
                Glide.with(Utils.getApp()).load(FastUserUtil.getInstance().getUserDetail().getAvatar() + "?x-oss-process=image/resize,m_fill,h_250,w_250").error(R.drawable.icon_head_def).placeholder(R.drawable.icon_head_def).into(verifyHeadCiv);

                maybeLaterTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        dialog.dismiss();
                    }
                });
                goToVerifyTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // The dialog is dismissed before the verify screen launches, so it is
                        // already gone when the user comes back.
                        dialog.dismiss();
                        mVerifyLauncher.launch(1);
                    }
                });
            }
        })
                .setCancelable(true)
                .setMaskColor(getResources().getColor(R.color.C_8C262626))
                .setEnterAnimDuration(100L)
                .setExitAnimDuration(100L);
    }

    /**
     * Redraws the avatar, nickname, verification label and colour, and coin count from the given
     * user; a null user leaves every view as it was.
     */
    private void showUserDetail(UserDetail userDetail) {
        if (userDetail == null) {
            return;
        }
        // Same 250 by 250 resize query as the dialog, bound to this fragment so the load stops
        // when the fragment is destroyed.
        Glide.with(this).load(userDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_250,w_250").error(R.drawable.icon_head_def).placeholder(R.drawable.icon_head_def).into(mHeadCiv);
        mUserNameTv.setText(userDetail.getNickname());

        // 0: not verified, 1: under review, 2: verified, 3: rejected
        int verifyStatus = userDetail.getVerifyStatus();
        switch (verifyStatus) {
            case 0:
                mVerifyStateTv.setText(getString(R.string.verify_now));
                mVerifyStateTv.setTextColor(Utils.getApp().getColor(R.color.C_974DFF));
                break;
            case 1:
                mVerifyStateTv.setText(getString(R.string.processing));
                mVerifyStateTv.setTextColor(Utils.getApp().getColor(R.color.C_717171));
                break;
            case 2:
                mVerifyStateTv.setText(getString(R.string.verify_success));
                mVerifyStateTv.setTextColor(Utils.getApp().getColor(R.color.C_2BAAFF));
                break;
            case 3:
                mVerifyStateTv.setText(getString(R.string.verify_failed));
                mVerifyStateTv.setTextColor(Utils.getApp().getColor(R.color.C_EE4930));
                break;
        }

        // The cast to int drops any fractional part before the balance is shown.
        mCoinTv.setText(String.valueOf((int) userDetail.getCoin()));
    }


    /**
     * Launchers are created in field initializers because registerForActivityResult must run
     * before the fragment is created.
     */
    private final ActivityResultLauncher<Integer> mVIPLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            Intent intent = new Intent(getContext(), VipActivity.class);
            intent.putExtra("FEATURE_ID", input);
            return intent;
        }

        // Collapses the result to 1 for RESULT_OK and 0 for anything else, so any other code is
        // treated as a cancel.
        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    return 1;
                case Activity.RESULT_CANCELED:
                default:
                    return 0;
            }
        }
    }, integer -> {
        // Only a confirmed result refreshes the VIP UI; a cancel leaves it unchanged.
        switch (integer) {
            case 1:
                refreshVipStatus();
                break;
            case 0:
            default:
                break;
        }
    });

    /**
     * Reads VIP state and user detail from FastUserUtil at call time, so it shows whatever the
     * cache holds when it runs; the banner switches between the renew and try-now texts.
     */
    private void refreshVipStatus() {
        boolean vip = FastUserUtil.getInstance().isVip();
        mVipIv.setVisibility(vip ? View.VISIBLE : View.GONE);
        if (vip) {
            mConfirmTv.setText(getString(R.string.renewal));
            // The end time is multiplied by 1000 because the stored value is in seconds and
            // SimpleDateFormat expects milliseconds.
            mGuideSubTitleTv.setText(getString(R.string.vip_end_time_head, sdf.format(FastUserUtil.getInstance().getUserDetail().getVipEndTime() * 1000L)));
        } else {
            mConfirmTv.setText(getString(R.string.try_now));
            mGuideSubTitleTv.setText(getString(R.string.no_vip_end_time_head));
        }

        // The coin count is refreshed here as well, so it changes on every resume even when VIP
        // status has not changed.
        mCoinTv.setText(String.valueOf((int) FastUserUtil.getInstance().getUserDetail().getCoin()));
    }


    /**
     * Input is unused; on return the optional FinishAction parcel tells this fragment whether to
     * jump to the match page.
     */
    private final ActivityResultLauncher<Integer> mVisitorsLauncher = registerForActivityResult(new ActivityResultContract<Integer, FinishAction>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            return new Intent(getContext(), VisitorsActivity.class);
        }

        @Override
        public FinishAction parseResult(int resultCode, @Nullable Intent intent) {
            // A missing intent or any result other than RESULT_OK yields null, which the callback
            // treats as no action.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getParcelableExtra("KEY_FINISH_ACTION");
            }
            return null;
        }
    }, finishAction -> {
        if (finishAction == null) {
            return;
        }
        if (finishAction.hasAction("ACTION_GO_MATCH")) {
            // The cast requires the host activity to be MainActivity; a detached fragment returns
            // early.
            final MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity == null) {
                return;
            }
            // Posting with a 0 delay moves the page switch out of the result callback and onto a
            // later pass of the main thread; any exception from switchPage is caught and printed.
            ThreadUtils.runOnUiThreadDelayed(() -> {
                try {
                    mainActivity.switchPage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 0L);
        }
    });

    /**
     * Same contract and go-to-match handling as the visitors launcher, but for the liked-users
     * screen.
     */
    private final ActivityResultLauncher<Integer> mMyLikeLauncher = registerForActivityResult(new ActivityResultContract<Integer, FinishAction>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer input) {
            return new Intent(getContext(), MyLikeActivity.class);
        }

        @Override
        public FinishAction parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getParcelableExtra("KEY_FINISH_ACTION");
            }
            return null;
        }
    }, finishAction -> {
        if (finishAction == null) {
            return;
        }
        if (finishAction.hasAction("ACTION_GO_MATCH")) {
            final MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity == null) {
                return;
            }
            ThreadUtils.runOnUiThreadDelayed(() -> {
                try {
                    mainActivity.switchPage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 0L);
        }
    });

    /**
     * The requestCode argument is ignored; the result is 1 for RESULT_OK and 0 otherwise.
     */
    private final ActivityResultLauncher<Integer> mVerifyLauncher = registerForActivityResult(new ActivityResultContract<Integer, Integer>() {
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Integer requestCode) {
            return new Intent(getContext(), VerifyActivity.class);
        }

        @Override
        public Integer parseResult(int resultCode, @Nullable Intent intent) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    return 1;
                case Activity.RESULT_CANCELED:
                default:
                    return 0;
            }
        }
    }, integer -> {
        switch (integer) {
            case 1:
                // A successful verification reloads the user through the presenter's local lookup
                // and redraws, so the status label changes; a null user leaves the screen
                // unchanged.
                UserDetail userDetail = mPresenter.getUserDetailByLocal();
                if (userDetail != null) {
                    showUserDetail(userDetail);
                }
                break;
            case 0:
            default:
                break;
        }
    });

    /**
     * Runs on each return to this fragment, so VIP and coin changes made on other screens are
     * shown without waiting for an event.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshVipStatus();
    }

    /**
     * Lets VIP changes reach this screen while it is created but not resumed, for example while a
     * purchase screen covers it.
     */
    @Subscribe
    public void onVipStatusChangedEvent(VipStatusRefreshEvent event) {
        refreshVipStatus();
    }

    /**
     * Fetches the updated user through the presenter and redraws only if one is found.
     */
    @Subscribe
    public void onUserDetailUpdateEvent(UserDetailUpdateSuccessEvent event) {
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        if (userDetail != null) {
            // Loads the avatar without the resize query; showUserDetail then starts the resized
            // load into the same view.
            Glide.with(this).load(userDetail.getAvatar()).error(R.drawable.icon_head_def).placeholder(R.drawable.icon_head_def).into(mHeadCiv);
            showUserDetail(userDetail);
        }
    }

    /**
     * Unregisters after the superclass teardown, matching the register call in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Layout inflated for this fragment; every id looked up in initView must exist in it.
     */
    @Override
    public int layoutId() {
        return R.layout.fragment_me;
    }

}
