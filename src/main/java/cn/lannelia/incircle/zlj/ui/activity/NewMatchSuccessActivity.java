/*
 * Shows a new-match screen for the ChatObjInfo passed under CHAT_OBJ_KEY: the match's avatar loads
 * first and then starts the Lottie animation, and the user can type a message or tap one of four
 * preset emoji. sendMsg is the one send path for both. A VIP's text goes straight out through the
 * presenter and the screen closes, while a non-VIP is sent to ChatActivity through mChatLauncher
 * with the text attached. When ChatActivity returns a FinishAction, an AlreadyChatEvent may be
 * posted and this screen finishes too. A global layout listener keeps the input area above the
 * soft keyboard.
 */
package cn.lannelia.incircle.zlj.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import cn.lannelia.incircle.zlj.R;
import cn.lannelia.incircle.zlj.bean.ChatObjInfo;
import cn.lannelia.incircle.zlj.bean.resp.LoginInfo;
import cn.lannelia.incircle.zlj.bean.resp.UserDetail;
import cn.lannelia.incircle.zlj.chat.callback.SimpleMsgStatusCallback;
import cn.lannelia.incircle.zlj.constant.FinishAction;
import cn.lannelia.incircle.zlj.db.DB;
import cn.lannelia.incircle.zlj.event.AlreadyChatEvent;
import cn.lannelia.incircle.zlj.event.NewMatchCheckEvent;
import cn.lannelia.incircle.zlj.event.RefreshConversationListEvent;
import cn.lannelia.incircle.zlj.presenter.NewMatchSuccessPresenter;
import cn.lannelia.incircle.zlj.presenter.contact.NewMatchSuccessContact;
import cn.lannelia.incircle.zlj.utils.CommonInfo;
import cn.lannelia.incircle.zlj.utils.FastUserUtil;
import cn.lannelia.incircle.zlj.utils.SingleClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hyphenate.chat.EMMessage;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class NewMatchSuccessActivity extends BaseDatingMvpActivity<NewMatchSuccessContact.View, NewMatchSuccessPresenter> implements NewMatchSuccessContact.View {
    public static final String ORIGIN_PAGE = "ORIGIN_PAGE";
    public static final String CHAT_OBJ_KEY = "CHAT_OBJ_KEY";
    private UserDetail userDetail;

    @Override
    public NewMatchSuccessPresenter initPresenter() {
        return new NewMatchSuccessPresenter();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Each guard finishes before any view is set up, so nothing below runs without a
        // ChatObjInfo. Every handler further down captures that same chatObjInfo.
        if (CommonInfo.getInstance().isCheckMode()) {
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        ChatObjInfo chatObjInfo = intent.getParcelableExtra(CHAT_OBJ_KEY);
        if (chatObjInfo == null) {
            finish();
            return;
        }

        setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));
        userDetail = FastUserUtil.getInstance().getUserDetail();
        ImageView photoIv = findViewById(R.id.mPhotoIv);
        ImageView closeIv = findViewById(R.id.mCloseIv);
        ImageView bottomBgIv = findViewById(R.id.mBottomBgIv);
        LottieAnimationView mLav = findViewById(R.id.mLav);
        ConstraintLayout messageAreaCl = findViewById(R.id.mInputAreaCl);
        EditText mMsgEt = findViewById(R.id.mMsgEt);
        TextView mSendTv = findViewById(R.id.mSendTv);
        ImageView mEmoji1Iv = findViewById(R.id.mEmoji1Iv);
        ImageView mEmoji2Iv = findViewById(R.id.mEmoji2Iv);
        ImageView mEmoji3Iv = findViewById(R.id.mEmoji3Iv);
        ImageView mEmoji4Iv = findViewById(R.id.mEmoji4Iv);
        ImageView mVipInterceptIv = findViewById(R.id.mVipInterceptIv);
        LinearLayout mEmojiLl = findViewById(R.id.mEmojiLl);
        ConstraintLayout mRootCl = findViewById(R.id.mRootCl);


        // Posted so that it runs after the view is laid out. The status bar height is added to the
        // margin set in the layout, which moves the close button below the transparent status bar.
        closeIv.post(() -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) closeIv.getLayoutParams();
            layoutParams.topMargin = BarUtils.getStatusBarHeight() + layoutParams.topMargin;
            closeIv.setLayoutParams(layoutParams);
        });

        closeIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                finish();
            }
        });

        mSendTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                String mInputContent = mMsgEt.getText().toString();
                // Only a zero-length string is ignored, so text made only of spaces is still sent.
                if (TextUtils.isEmpty(mInputContent)) {
                    return;
                }
                sendMsg(mInputContent, chatObjInfo);
            }
        });

        // Both callbacks return false, so Glide still shows the image, or keeps the placeholder on
        // failure. The animation plays only once the image is ready and never after a failed load.
        RequestListener<Drawable> requestListener = new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                mLav.playAnimation();
                return false;
            }
        };
        // A resize query (fill mode, h_450, w_375) is appended to the avatar URL, so a sized image
        // is requested instead of the full file.
        Glide.with(this)
                .load(chatObjInfo.getAvatar() + "?x-oss-process=image/resize,m_fill,h_450,w_375")
                .listener(requestListener)
                .placeholder(R.drawable.icon_interactive_def)
                .into(photoIv);

        // The overlay over the input is shown only to non-VIPs. Tapping it opens ChatActivity with
        // no initial message, unlike sendMsg, which attaches the text first.
        mVipInterceptIv.setVisibility(FastUserUtil.getInstance().isVip() ? View.GONE : View.VISIBLE);
        mVipInterceptIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mChatLauncher.launch(chatObjInfo);
            }
        });

        // Each emoji tap sends its fixed string through sendMsg, so the same VIP and non-VIP
        // branches apply as for typed text.
        mEmoji1Iv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                sendMsg("\uD83D\uDE03", chatObjInfo);
            }
        });

        mEmoji2Iv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                sendMsg("\uD83D\uDE0E", chatObjInfo);
            }
        });

        mEmoji3Iv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                sendMsg("\uD83D\uDC96", chatObjInfo);
            }
        });

        mEmoji4Iv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                sendMsg("\uD83D\uDE0D", chatObjInfo);
            }
        });

        photoIv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Hiding the keyboard raises the visible frame again, and the layout listener
                // below then scrolls the root back to 0.
                KeyboardUtils.hideSoftInput(NewMatchSuccessActivity.this);
            }
        });

        // Scroll the root up so the input area stays above the soft keyboard
        mRootCl.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int decorViewHeight = getWindow().getDecorView().getHeight();
            int visibleHeight = rect.bottom;
            // At this point the value is everything hidden below the visible frame, including the
            // navigation bar.
            int softInputHeight = decorViewHeight - visibleHeight;
            int navBarHeight = getNavBarHeight();
            int editHeight = messageAreaCl.getHeight() - mMsgEt.getHeight();
            // The nav bar and the part of the input area outside the EditText are subtracted, and
            // 20 px is added. For example: decor 2400, visible bottom 1500, nav bar 120, area 200
            // with an EditText of 100 gives 900 - 120 - 100 + 20 = 700. With the keyboard closed,
            // a bottom of 2280 gives -80, which is clamped to 0.
            softInputHeight = softInputHeight - navBarHeight - editHeight + 20;
            softInputHeight = Math.max(softInputHeight, 0);
            mRootCl.scrollTo(0, softInputHeight);
        });

    }

    /**
     * Returns 0 unless the device supports a navigation bar and the bar is currently shown, so the
     * keyboard offset subtracts only a bar that actually takes screen space.
     */
    public int getNavBarHeight() {
        boolean support = BarUtils.isSupportNavBar();
        boolean visible = BarUtils.isNavBarVisible(this);
        if (support && visible) {
            return BarUtils.getNavBarHeight();
        } else {
            return 0;
        }
    }

    @Override
    public int layoutId() {
        return R.layout.activity_new_match_success;
    }

    @Override
    public int nativeBarColor() {
        return ContextCompat.getColor(this, R.color.black);
    }


    /**
     * Deletes the no-show conversation row for the pair (own hx user name from the Hawk login,
     * chatWithId). With no stored login, it does nothing.
     */
    private void deleteNoShowConversation(String chatWithId) {
        LoginInfo loginInfo = Hawk.get("O_LOGIN_INFO", null);
        if (loginInfo == null) {
            return;
        }

        DB.getInstance().getAppDB().noShowHxConversationDao().delete(loginInfo.getHxUserName(), chatWithId);
    }

    /**
     * In the VIP branch, the message goes to the presenter and the screen finishes at once without
     * waiting. The success callback's events and presenter.chat therefore run after this activity
     * has closed. In the non-VIP branch, the content is stored on chatObjInfo as the initial
     * message and ChatActivity is opened; this screen stays until a result comes back.
     */
    public void sendMsg(String content, ChatObjInfo chatObjInfo) {
        if (FastUserUtil.getInstance().isVip()) {
            EMMessage txtMsg = EMMessage.createTxtSendMessage(content, chatObjInfo.getHxUserId());
            // The no-show row is cleared before sending, whether or not the send later succeeds.
            deleteNoShowConversation(chatObjInfo.getHxUserId());
            mPresenter.sendMsg(txtMsg, chatObjInfo.getAvatar(), new SimpleMsgStatusCallback() {
                @Override
                public void onSuccess() {
                    EventBus.getDefault().post(new NewMatchCheckEvent(chatObjInfo.getSysUserId()));
                    EventBus.getDefault().post(new RefreshConversationListEvent());
                    mPresenter.chat(chatObjInfo.getSysUserId());
                }
            });

            EventBus.getDefault().post(new RefreshConversationListEvent());
            finish();
        } else {
            chatObjInfo.setInitMsgContent(content);
            mChatLauncher.launch(chatObjInfo);
        }
    }


    /**
     * Registered in a field initializer, which runs during construction and so before initView, as
     * registerForActivityResult requires. Each launch opens ChatActivity with the ChatObjInfo and
     * with KEY_IS_SYNC_CHAT_BY_MATCHED set to true.
     */
    private final ActivityResultLauncher<ChatObjInfo> mChatLauncher = registerForActivityResult(new ActivityResultContract<ChatObjInfo, FinishAction>() {
        @Override
        public Intent createIntent(@NonNull Context context, ChatObjInfo input) {
            Intent intent = new Intent(NewMatchSuccessActivity.this, ChatActivity.class);
            intent.putExtra("CHAT_OBJ_KEY", input);
            intent.putExtra("KEY_IS_SYNC_CHAT_BY_MATCHED", true);
            return intent;
        }

        @Override
        public FinishAction parseResult(int resultCode, @Nullable Intent intent) {
            // Any result other than RESULT_OK with data becomes null, and the callback below
            // treats null as staying on this screen.
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getParcelableExtra("KEY_FINISH_ACTION");
            } else {
                return null;
            }
        }
    }, action -> {
        if (action == null) {
            return;
        }

        String hxUserId = action.getStringExtra("KEY_HX_USER_ID");
        // The event carries the sent-message count (0 when absent) and is posted only for a
        // non-empty hx user id. The screen finishes whenever any action came back.
        int mSendHxMsgCount = action.getInt("KEY_SEND_HX_MSG_COUNT", 0);
        if (!TextUtils.isEmpty(hxUserId)) {
            EventBus.getDefault().post(new AlreadyChatEvent(mSendHxMsgCount, hxUserId));
        }
        finish();
    });


}
